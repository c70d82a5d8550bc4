/*
 * Start screen activity. In the ad build it fills two web views with pages and launches Pread,
 * then FirstAd. While the screen is visible, a background thread samples the microphone and
 * records the peak amplitude. Tapping the start image turns that peak into a sensitivity value
 * passed to Main. The back key shows the Rating screen once, remembered in shared preferences, and
 * then finishes.
 */
package com.selvoro.talking.TalkingBirdsOnAWireAdFree;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selvoro.marketing.FirstAd;
import com.selvoro.marketing.Pread;
import com.selvoro.marketing.Rating;
import com.selvoro.marketing.UserInfos;

public class Start extends Activity implements View.OnClickListener {

	private int voiceSensity;
	private volatile boolean isRecording;
	private boolean ads = true;
	private Thread recordingThread;
	private String appNameUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.start);

		// The package name alone decides the mode. A name ending in "AdFree" hides the ad bar and
		// scroll view and skips every ad step below.
		if (getPackageName().endsWith("AdFree"))
			ads = false;

		if (!ads) {

			// Disattivazione gestione pubblicità
			findViewById(R.id.ImageViewStartBarOtherApps).setVisibility(View.GONE);
			findViewById(R.id.ScrollViewStart).setVisibility(View.GONE);

		}

		findViewById(R.id.ImageViewStart).setOnClickListener(this);

		if (ads) {

			// Gestione pubblicità
			StringBuilder paramUrl = UserInfos.UserParams(this);

			// Lowercases the app name and strips everything but letters and digits, so "Talking
			// Birds!" becomes "talkingbirds". The result is the host prefix used for the loaded
			// pages and for the link check in LinkWebViewClient.
			appNameUrl = getString(R.string.app_name).toLowerCase().replaceAll("[^a-z0-9]", "");

			WebView[] webView = new WebView[2];

			for (int i = 0; i < 2; i++) {

				// The views are looked up by a built name, so the layout must hold the ids
				// WebViewAdStart1 and WebViewAdStart2.
				webView[i] = (WebView)findViewById(getResources().getIdentifier("WebViewAdStart" + (i + 1), "id", getPackageName()));
				webView[i].setBackgroundColor(Color.BLACK);
				webView[i].setWebViewClient(new LinkWebViewClient());
				webView[i].getSettings().setJavaScriptEnabled(true);

				switch (i) {

				case 0:
					webView[i].loadUrl("http://" + appNameUrl + ".android.ads.example/android/ad_inside.pl?" + paramUrl + "&ad_show=all");
					break;

				case 1:
					webView[i].loadUrl("http://" + appNameUrl + ".android.ads.example/android/marketing/" + appNameUrl + "/default.pl?" + paramUrl);
					break;

				}

			}

		}

		// Se attiva la pubblicità
		if (ads) {
			Intent i = new Intent(this, Pread.class);
			startActivityForResult(i, Pread.ACTIVITY_PREAD);
		}

	}

	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any result from Pread, including a cancel, leads on to FirstAd.
		if (requestCode == Pread.ACTIVITY_PREAD) {
			Intent i = new Intent(this, FirstAd.class);
			startActivity(i);
		}
	}

	@Override
	public void onStart() {

		super.onStart();

		voiceSensity = 0;
		isRecording = true;

		// A new thread is created on each start, and onStop ends the old one by clearing
		// isRecording and interrupting it.
		recordingThread = new Thread() {

			public void run() {

				int buffersizebytes = AudioRecord.getMinBufferSize(Voice.AUDIO_FREQUENCY_DEFAULT, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
				// Each thread owns its recorder and releases it when it ends.
				AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, Voice.AUDIO_FREQUENCY_DEFAULT, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, buffersizebytes);

				if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {

					audioRecord.startRecording();

					short[] buffer = new short[buffersizebytes];
					// This first buffer is read but not scanned, so the peak comes only from reads
					// inside the loop.
					audioRecord.read(buffer, 0, buffersizebytes);

					// A restart starts a new thread and sets isRecording again; this one was interrupted at stop.
					while (isRecording && !isInterrupted()) {

						int bufferReadResult = audioRecord.read(buffer, 0,
								buffersizebytes);

						for (int i = 0; i < bufferReadResult; i++) {

							// voiceSensity keeps the largest positive sample seen since it was
							// last set to 0.
							if (buffer[i] > voiceSensity) {
								voiceSensity = buffer[i];
							}
						}

					}
					audioRecord.stop();

				}
				audioRecord.release();
			}
		};

		recordingThread.start();

	}

	@Override
	public void onStop() {

		super.onStop();
		isRecording = false;
		recordingThread.interrupt();
	}

	public void checkout() {

		SharedPreferences sharedPreferences = getSharedPreferences(getPackageName() + "_preferences", Context.MODE_PRIVATE);
		
		// if ratings are still not shown
		if (sharedPreferences.getBoolean(Rating.PREFERENCES_RATING_SHOW, true)) {
			// show rating
			Intent rate = new Intent (this, Rating.class);
			// NO_HISTORY keeps the rating activity out of the back stack once the user leaves it.
			rate.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity (rate);
			
			// remember it so the rating dialog is not shown again
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean(Rating.PREFERENCES_RATING_SHOW, false);
			editor.commit ();
		}
		
		// checkout finishes the activity itself, and onBackPressed still calls the default back
		// handling afterwards.
		finish();
		
	}
	
	@Override

	public void onBackPressed() {

		checkout();

		super.onBackPressed();

	}

	@Override

	public void onClick(View v) {

		// The peak is raised to at least AMPLITUDE_VERY_QUIET. Then a tenth of the headroom up to
		// Short.MAX_VALUE is added, dividing before multiplying. For a value of 1000 after the
		// floor, (32767 - 1000) / 100 = 317, times 10 gives 3170, so the value becomes 4170 before
		// the cap at AMPLITUDE_MAXIMUM.
		if (voiceSensity < Voice.AMPLITUDE_VERY_QUIET)
			voiceSensity = Voice.AMPLITUDE_VERY_QUIET;

		voiceSensity += ((Short.MAX_VALUE - voiceSensity) / 100 * 10);

		if (voiceSensity > Voice.AMPLITUDE_MAXIMUM)
			voiceSensity = Voice.AMPLITUDE_MAXIMUM;

		Intent i = new Intent(v.getContext(), Main.class);
		i.putExtra(Voice.INTENT_EXTRA_AUTO, voiceSensity);
		startActivity(i);

		// Clearing isRecording ends the sampling loop after its current read, and the next onStart
		// begins a fresh thread.
		voiceSensity = 0;
		isRecording = false;

	}

	public class LinkWebViewClient extends WebViewClient {

		@Override

		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Links outside the app's own host prefix open in an external app through ACTION_VIEW,
			// and links on it load in the same view. Returning true stops the WebView from loading
			// the URL itself.
			if (!url.startsWith("http://" + appNameUrl + ".")) {

				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));

			} else {

				view.loadUrl(url);

			}

			return true;

		}

		// Gestione errori di caricamento url pubblicità

		@Override

		public void onReceivedError(WebView view, int errorCode,

				String description, String failingUrl) {

			// The first view is hidden on error, while the second shows a black page with the
			// no_conn text and no scroll bars.
			switch (view.getId()) {
			case R.id.WebViewAdStart1:
				view.setVisibility(View.GONE);
				break;

			case R.id.WebViewAdStart2:

				view
						.loadData(
								"<html><body bgcolor='#000000'><div style=\"text-align:center;\"><br><font color='#FFFFFF'>"
										+ getString(R.string.no_conn)
										+ "</font></div></body></html>",
								"text/html", "utf-8");
				view.setVerticalScrollBarEnabled(false);
				view.setHorizontalScrollBarEnabled(false);

				break;

			}

		}

	}

}
