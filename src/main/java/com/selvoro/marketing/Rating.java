/*
 * Asks for a star rating and, if it is low, a follow-up comment, and reports each one to a per-app
 * host. Every Send tap reports first and then branches on the shared ratingType. Four stars or
 * more offers the store page. Fewer stars turn the same views into comment mode, where the next
 * Send reports and closes. Close finishes without reporting.
 */
package com.selvoro.marketing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.openfeint.api.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public class Rating extends Activity {
	
	public static final String PREFERENCES_RATING_SHOW = "ShowRating";
	
	private TextView textViewIntro, textViewComment;
	/**
	 * Starts at 1 and is changed to 2 only after a send with under four stars; nothing in this
	 * class sets it back to 1.
	 */
	private int ratingType = 1; // 1 is rating (stars), 2 is comment (text)
	private RatingBar ratingBar;
	private EditText editText;
	private Button button, buttonClose;
	private String appNameUrl;
	private StringBuilder paramUrl;
	private Context context = this;
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rating);
        
        textViewIntro = (TextView) findViewById(R.id.TextViewRatingIntro);
        ratingBar = (RatingBar) findViewById(R.id.RatingBarRating);
        editText = (EditText) findViewById(R.id.EditTextRating);
        button = (Button) findViewById(R.id.ButtonRatingSend);
        buttonClose = (Button) findViewById(R.id.ButtonRatingClose);
        textViewComment = (TextView) findViewById(R.id.TextViewRatingComment);
        
        paramUrl = UserInfos.UserParams(this);
		// Lowercases the app name and drops every character outside a-z and 0-9, so "My App 2!"
		// becomes "myapp2", which becomes the first label of the request host.
		appNameUrl = getString(R.string.app_name).toLowerCase().replaceAll("[^a-z0-9]", "");
        
        button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Runs before the branch, so a low star rating is still reported with type 1
				// before the view switches to comments.
				sendRating(ratingType);
				if (ratingType == 1) {
					if (ratingBar.getRating() >= 4.0) {
						AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
						builder.setMessage(getString(R.string.rating_text_market));
						builder.setCancelable(true);
						builder.setPositiveButton(getString(R.string.all_yes), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id)
							{
								startActivity(new Intent(Intent.ACTION_VIEW,
										Uri.parse("market://details?id="
												+ context.getPackageName())));
							}
						});
						builder.setNegativeButton(getString(R.string.all_no), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id)
							{
								dialog.cancel();
								finish();
							}
						});
						AlertDialog alert = builder.create();
						alert.show();
					} else {
						// Hides the stars and clears the text; the next Send takes the outer else
						// branch and finishes after reporting type 2.
						ratingType = 2;
						ratingBar.setVisibility(View.GONE);
						textViewComment.setVisibility(View.GONE);
						textViewIntro.setText(R.string.rating_text_intro2);
						editText.setText("");
					}
				} else
					finish();
			}
		});
        buttonClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
	
    /**
     * The text and rating are read when the thread runs, not at the call. The response body is
     * ignored and every exception is swallowed, so the caller never learns the outcome.
     */
    protected void sendRating(final int paramType)
    {
    	Thread thread = new Thread() {
    		@Override
    		public void run() {
    			try {
    				// Ratings are cut to int, so 3.5 is sent as 3.
    				URL url = new URL("http://" + appNameUrl + ".android.appfeedback.example/android/rating/talking.pl?" +
    						"type=" + paramType +
    						"&text=" + URLEncoder.encode(editText.getText().toString()) +
    						"&rating=" + (int) ratingBar.getRating() +
    						"&" + paramUrl);
    				final URLConnection conn = url.openConnection();
    				conn.setConnectTimeout(3000);
    				conn.setUseCaches(false);
    				conn.connect();
    				// Asking for the input stream makes the connection fetch the response; the
    				// stream is closed unread.
    				final InputStream is = conn.getInputStream();
    				is.close();
    			} catch (MalformedURLException e) {
    			} catch (IOException e) {
    			} catch (Exception e) {
    				// Catch all other exceptions
    			}
    		}
    	};
    	thread.start();
    }
	
}
