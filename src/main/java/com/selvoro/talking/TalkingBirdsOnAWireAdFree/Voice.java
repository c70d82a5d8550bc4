/*
 * Records microphone audio into memory at one input rate and plays it back at a chosen output
 * rate, driven by touches on an ImageView and by a sound-level trigger. listen() opens an
 * AudioRecord and starts a Timer worker thread that reads samples, switches from listening to
 * recording when a sample reaches amplitudeLimit (or at once for a touch recording), and collects
 * samples until isListening is cleared by touch release, stop(), the 15-second limit or the
 * quiet-time timer. The finished recording replaces a slot in voices, and image changes and
 * OnVoiceListener callbacks are posted through handler. play() copies a slot into a new
 * AudioTrack, ending early at a marker when the slot's quiet tail is cut. setOnVoiceListener must
 * be called before listen or play, because the callbacks are invoked without a null check.
 */
package com.selvoro.talking.TalkingBirdsOnAWireAdFree;

import android.content.SharedPreferences;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.AudioTrack.OnPlaybackPositionUpdateListener;
import android.media.MediaRecorder.AudioSource;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Also the touch listener of the image: a press starts a touch recording and a release ends it.
 */
public class Voice implements OnTouchListener {

	
	/**
	 * True while a quiet-time timer is pending; the worker resets it when it starts.
	 */
	private boolean quietMode;
	private static final int STATUS_LISTEN=0;
	private static final int STATUS_RECORDING=1;
	private static final int STATUS_STOP=2;
	/**
	 * Indexed by status, so the order must match STATUS_LISTEN 0, STATUS_RECORDING 1 and
	 * STATUS_STOP 2.
	 */
	private static final int[] imagePool = new int[] { R.drawable.btn_talk_listening, R.drawable.btn_talk_recording, R.drawable.btn_talk_talking};
	/**
	 * Read and written by the worker thread, posted runnables and the caller's thread.
	 */
	private int status;
	private static final int VOICE_MAXIMUM=1; //limit amount of voices stored in memory, to save memory
	public static final int AMPLITUDE_MAXIMUM=22000;
	public static final int AMPLITUDE_MEDIUM=10000;
	public static final int AMPLITUDE_VERY_QUIET=2500;
	
	public static final int CHANNEL_CONFIGURATION=AudioFormat.CHANNEL_CONFIGURATION_MONO;
	public static final int AUDIO_ENCODING=AudioFormat.ENCODING_PCM_16BIT;
	private static final int[] AUDIO_FREQUENCIES = new int[]{8000,11025,16000,22050,24000,32000,40000,44100,48000}; 
	public static final int AUDIO_FREQUENCY_DEFAULT=AUDIO_FREQUENCIES[0];
	public static final int[] AUDIO_FREQUENCY_IN=new int[]{AUDIO_FREQUENCIES[2]}; //allowed input frequencies
	/**
	 * updateFrequencies overwrites unsupported entries with the default rate, in place on this
	 * static array.
	 */
	public static final int[] AUDIO_FREQUENCY_OUT=new int[]{AUDIO_FREQUENCIES[1],AUDIO_FREQUENCIES[1],AUDIO_FREQUENCIES[3],AUDIO_FREQUENCIES[4]}; //allowed output frequencies
	
	public static final String INTENT_EXTRA_AUTO="auto";
	public static final String PREFERENCES_VOICE_LISTEN="VoiceListen";
	public static final String PREFERENCES_VOICE_SENSITY="VoiceSensity";
	/**
	 * Multiplied by voiceQuietTime to get the samples dropped from a cut voice: 1000 ms times 4
	 * gives 4000 samples.
	 */
	private static final int VOICE_TOO_LONG_CUTTER=4; //in 4th of second
	/**
	 * Default preference value in quarters of a second: 4 becomes 1000 ms in readPreferences.
	 */
	private static final int VOICE_QUIET_TIME_DEFAULT=4; //in 4th of second

	private static final int RECORD_MAX_TIME=15000; //duration of recording by one key touch, in milliseconds

	/**
	 * Zero until the first listen; the AudioRecord created then is reused by later calls.
	 */
	private int buffersizebytes;
	private AudioRecord audioRecord;
	private AudioTrack audioTrack;
	/**
	 * Volatile because timer threads and the touch handler clear it while the worker polls it.
	 */
	protected volatile boolean isListening;
	
	private SharedPreferences sharedPreferences;
	private int amplitudeLimitAutomatically; //in case preferences are set to default
	/**
	 * Compared with the signed sample value itself, not with its magnitude.
	 */
	public int amplitudeLimit;
	public int voiceQuietTime; //in milliseconds //time of quietness, after this the recording stops
	
	/**
	 * One sample list per slot; each starts with a single zero sample, so isVoiceIDValid accepts a
	 * slot before anything is recorded.
	 */
	private ArrayList<ArrayList<Short>> voices=new ArrayList<ArrayList<Short>>();
	private HashMap<Integer , Boolean> voicesCut=new HashMap<Integer , Boolean>(); //whether the voice ends with a quiet tail that is cut off on playback
	private int voiceId=1; //increase before use, therefore starting from 0

	private OnVoiceListener onVoiceListener;
	
	//timers
	private Handler handler=new Handler();
	private Timer[] timerListen = new Timer[3]; //0 current voice, 1 recording length, 2 quiet time
	private int lastStatus=-1; //for drawing image only when changed
	private ImageView imageView;
	private Timer timerPlay[]=new Timer[1]; //for playing
	
	private HashMap<Integer,Boolean> audioFrequencyInWorking=new HashMap<Integer, Boolean>(); //whether particular input frequency is working
	private HashMap<Integer,Boolean> audioFrequencyOutWorking=new HashMap<Integer, Boolean>(); //same as above, for output


	/**
	 * The steps run in order: read settings, fill the slots, probe the rates, then replace
	 * unsupported ones. Probing leaves audioRecord and audioTrack null.
	 */
	Voice(int amplitudeLimitAutomatically, SharedPreferences sharedPreferences, ImageView imageView) {
		this.amplitudeLimitAutomatically=amplitudeLimitAutomatically;
		this.sharedPreferences=sharedPreferences;
		this.imageView=imageView;
		
		readPreferences();
		
		for (int i=0; i<VOICE_MAXIMUM; i++) {
			ArrayList<Short> temp = new ArrayList<Short>(1);
			temp.add((short) 0);
			voices.add(temp);
			voicesCut.put(i, true);
		}
		
		checkFrequencies();
		updateFrequencies();
		
		imageView.setOnTouchListener(this);
	}
	
	void readPreferences() {
		// The stored quarter count is turned into milliseconds: "4" gives 4*1000/4 = 1000 ms, and
		// "2" gives 500 ms. Text that is not a number throws NumberFormatException.
		voiceQuietTime=(Integer.valueOf(sharedPreferences.getString(PREFERENCES_VOICE_LISTEN, String.valueOf(VOICE_QUIET_TIME_DEFAULT))))*1000/4; //quiet time is set to miliseconds
		amplitudeLimit=Integer.valueOf(sharedPreferences.getString(PREFERENCES_VOICE_SENSITY, String.valueOf(AMPLITUDE_LIMIT_AUTOMATICALLY)));
		// A stored -1, or a missing key, selects the value passed to the constructor.
		if (amplitudeLimit==AMPLITUDE_LIMIT_AUTOMATICALLY) amplitudeLimit=amplitudeLimitAutomatically;
	}
	
	private static final int AMPLITUDE_LIMIT_AUTOMATICALLY=-1; //if value of limit in preferences is this, then set automatic value
	
	void listen(final boolean record) {
		// stop() nulls timerListen[0] and sets STATUS_STOP, so an earlier worker returns without
		// saving its voice.
		stop();
		if (buffersizebytes==0) {
			buffersizebytes=AudioRecord.getMinBufferSize(AUDIO_FREQUENCY_IN[0], CHANNEL_CONFIGURATION, AUDIO_ENCODING);
			audioRecord = new AudioRecord(AudioSource.DEFAULT,AUDIO_FREQUENCY_IN[0], CHANNEL_CONFIGURATION, AUDIO_ENCODING, buffersizebytes); 
		}
		
		
		// If the recorder failed to initialize, OnRecordStop is reported at once on the caller's
		// thread.
		if (audioRecord.getState()==AudioRecord.STATE_INITIALIZED) {
			audioRecord.startRecording();
			status=STATUS_LISTEN;
			// A touch recording keeps the previous image here; the recording image is set when the
			// first sample switches the status.
			if (!record) setImage();
			// Set here, not in the worker, so that a release before the worker starts is kept.
			isListening=true;
			// The worker's own timer marks it as the current one; stop() and a newer listen replace it.
			final Timer timer=timerListen[0]=new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					quietMode=false;
					short[] buffer = new short[buffersizebytes];
					ArrayList <Short> voice = new ArrayList <Short>();
					int bufferReadResult;
					// The result of this read is discarded.
					audioRecord.read(buffer, 0, buffersizebytes); //first reading usually contains junk
					while (isListening) {
						bufferReadResult = audioRecord.read(buffer, 0, buffersizebytes);
						if (timerListen[0]!=timer) return; //stopped or replaced during the read
						for (int i = 0; i < bufferReadResult; i++) {
							// Only the first qualifying sample switches the status. With record,
							// every sample qualifies, so recording starts at the first sample of
							// the second read.
							if (status==STATUS_LISTEN && (buffer[i]>=amplitudeLimit || record)) { //sound detected
								status=STATUS_RECORDING;
								// The image, the callback and the 15-second limit timer run on
								// handler's thread, not on the worker.
								handler.post(new Runnable() {
									@Override
									public void run() {
										setImage();
										onVoiceListener.OnRecordStart();
										timerListen[1]=new Timer(); //start maximum recording limit
										timerListen[1].schedule(new TimerTask() {
											@Override
											public void run() {
												isListening=false;
											}
										}, RECORD_MAX_TIME);
									}
								});
							}
							// The first sample below the limit arms the quiet timer, and any
							// sample at or above it cancels the timer, so only voiceQuietTime of
							// unbroken quiet ends the loop.
							if (status==STATUS_RECORDING) { //recording voice
								voice.add(buffer[i]);
								// A touch recording ignores quiet and ends only on release, stop()
								// or the time limit.
								if (!record) {
									if (buffer[i]<amplitudeLimit) {
										quietMode(true);
									}
									else {
										quietMode(false);
									}
								}
							}
						}
					}
					 
					// Skips saving after stop() or after a newer listen has replaced the timer.
					if (status!=STATUS_STOP && timerListen[0]==timer) {
						if (status==STATUS_RECORDING) {
							if (timerListen[1]!=null) timerListen[1].cancel(); //canceling recording length limit
							voiceId++;
							// With one slot the index always ends at 0: 1 becomes 2, then 0, and 0
							// becomes 1, then 0.
							if (voiceId>=VOICE_MAXIMUM) voiceId=0;
							voices.get(voiceId).clear();
							voices.set(voiceId, voice);
							// A touch recording is played whole; a sound-triggered one has its
							// trailing quiet cut.
							if (record) {
								voicesCut.put(voiceId, false);
							}
							else {
								voicesCut.put(voiceId, true);
							}
						}
						status=STATUS_STOP;
						handler.post(new Runnable() {
							@Override
							public void run() {
								setImage();
								onVoiceListener.OnRecordStop();
							}
						});
					}
				}
			}, 0);
		}
		else {
			onVoiceListener.OnRecordStop();
		}
	}
	
	/**
	 * Acts only on a change of state: it arms one timer when quiet begins and cancels it when
	 * sound returns.
	 */
	private void quietMode(boolean begin) {
		if (begin && !quietMode) {
			quietMode=true;
			timerListen[2]=new Timer();
			timerListen[2].schedule(new TimerTask() {
				@Override
				public void run() {
					isListening=false;
				}
			}, voiceQuietTime);
		}
		else if (!begin && quietMode) {
			if (timerListen[2]!=null) timerListen[2].cancel();
			quietMode=false;
		}
	}
	
	private void checkFrequencies() { //check which frequencies are supported
		for (int i=0; i<AUDIO_FREQUENCIES.length; i++) {
			try {
				// Only IllegalArgumentException marks a rate unsupported; any other exception
				// leaves the constructor. Each probe object is released at once.
				audioRecord=new AudioRecord(AudioSource.DEFAULT, AUDIO_FREQUENCIES[i], CHANNEL_CONFIGURATION, AUDIO_ENCODING, AudioRecord.getMinBufferSize(AUDIO_FREQUENCIES[i], CHANNEL_CONFIGURATION, AUDIO_ENCODING));
				audioFrequencyInWorking.put(AUDIO_FREQUENCIES[i], true);
				audioRecord.release();
			} catch (IllegalArgumentException e) {
				audioFrequencyInWorking.put(AUDIO_FREQUENCIES[i], false);
			}
			// Nulled after each probe so that stopListening and release skip it.
			audioRecord=null;
			try {
				audioTrack=new AudioTrack(AudioManager.STREAM_MUSIC, AUDIO_FREQUENCIES[i], CHANNEL_CONFIGURATION, AUDIO_ENCODING, AudioTrack.getMinBufferSize(AUDIO_FREQUENCIES[i], CHANNEL_CONFIGURATION, AUDIO_ENCODING), AudioTrack.MODE_STREAM);
				audioFrequencyOutWorking.put(AUDIO_FREQUENCIES[i], true);
				audioTrack.release();
			} catch (IllegalArgumentException e) {
				audioFrequencyOutWorking.put(AUDIO_FREQUENCIES[i], false);
			}
			audioTrack=null;
		}
	}
	
	private void updateFrequencies() { //select default frequency, if not supported by hardware
		for (int i=0; i<AUDIO_FREQUENCY_IN.length; i++) {
			// Each rate in these arrays comes from AUDIO_FREQUENCIES, so checkFrequencies has an
			// entry for it and get never returns null.
			if (!audioFrequencyInWorking.get(AUDIO_FREQUENCY_IN[i])) {
				AUDIO_FREQUENCY_IN[i]=AUDIO_FREQUENCY_DEFAULT;
			}
		}
		for (int i=0; i<AUDIO_FREQUENCY_OUT.length; i++) {
			if (!audioFrequencyOutWorking.get(AUDIO_FREQUENCY_OUT[i])) {
				AUDIO_FREQUENCY_OUT[i]=AUDIO_FREQUENCY_DEFAULT;
			}
		}
	}
	
	void play(final int voiceId, final int frequencyOut) {
		stop();
		// For an invalid id or an empty slot, OnPlayStop is reported at once on the caller's
		// thread.
		if (voiceId<VOICE_MAXIMUM && voices.get(voiceId).size()!=0) {
			timerPlay[0] = new Timer();
			timerPlay[0].schedule(new TimerTask(){
				@Override
				public void run() {
					if (audioTrack!=null) audioTrack.release(); //the previous track was only stopped
					audioTrack=new AudioTrack(AudioManager.STREAM_MUSIC, frequencyOut, CHANNEL_CONFIGURATION, AUDIO_ENCODING, AudioTrack.getMinBufferSize(frequencyOut, CHANNEL_CONFIGURATION, AUDIO_ENCODING), AudioTrack.MODE_STREAM);					
					audioTrack.setStereoVolume(AudioTrack.getMaxVolume(),AudioTrack.getMaxVolume()); //maximum media channel volume
					// For a cut voice of 20000 samples with 1000 ms quiet time, the marker is
					// 20000-1000*4 = 16000, so the last 4000 samples are not heard.
					audioTrack.setNotificationMarkerPosition(voices.get(voiceId).size()-(voicesCut.get(voiceId)?(voiceQuietTime*VOICE_TOO_LONG_CUTTER):0));
					audioTrack.setPlaybackPositionUpdateListener(new OnPlaybackPositionUpdateListener() {
						@Override public void onPeriodicNotification(AudioTrack track) {}
						@Override
						public void onMarkerReached(AudioTrack track) {
							track.pause(); //flush is ignored while the track plays
							track.flush();
							handler.post(new Runnable() {
								@Override
								public void run() {
									onVoiceListener.OnPlayStop();
								}
							});
						}
					});
					// Unboxes the slot into a primitive array, which write needs.
					short[] voicePlay=new short [voices.get(voiceId).size()];
					for (int i=0; i<voices.get(voiceId).size(); i++) {
						voicePlay[i]=voices.get(voiceId).get(i);
					}
					if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
						audioTrack.play();
						audioTrack.write(voicePlay, 0, voicePlay.length);
						// Posted only after write returns.
						handler.post(new Runnable() {
							@Override
							public void run() {
								onVoiceListener.OnPlayStart(frequencyOut);
							}
						});
					}
					else {
						// The uninitialized track stays in audioTrack; stopPlaying catches the
						// IllegalStateException from stopping it, and the next play releases it.
						handler.post(new Runnable() {
							@Override
							public void run() {
								onVoiceListener.OnError();
							}
						});
					}
				}
			}, 0);
		}
		else {
			onVoiceListener.OnPlayStop();
		}
	}
	
	void stop() {
		stopListening();
		stopPlaying();
	}
	
	private void stopListening() {
		status=STATUS_STOP;
		isListening=false;
		setImage();
		if (audioRecord!=null) {
			try {
				audioRecord.stop();
			} catch (IllegalStateException e) {}
		}
		for (Timer t : timerListen) {
			if (t!=null) t.cancel();
		}
		// The worker compares its own timer with this slot, so nulling it makes the worker exit
		// and skip saving.
		timerListen[0]=null;
	}

	private void stopPlaying() {
		for (Timer t : timerPlay) {
			if (t!=null) t.cancel();
		}
		if (audioTrack!=null) {
			try {
				audioTrack.stop();
			} catch (IllegalStateException e) {} //a track that failed to initialize or was released
			audioTrack.flush(); //discard pending audio data
		}
	}
	
	/**
	 * Frees the native resources of both objects; the fields keep their references.
	 */
	void release() {
		if (audioRecord!=null) {
			audioRecord.release();
		}
		if (audioTrack!=null) {
			audioTrack.release();
		}
	}
	
	private void setImage() {
		// Uses lastStatus so the image resource is set only when the status changes.
		if (status!=lastStatus) {
			lastStatus=status;
			imageView.setImageResource(imagePool[status]);
		}
	}
	
	/**
	 * Starts at 1, which isVoiceIDValid rejects, and becomes 0 once a voice is saved.
	 */
	int getLastVoiceID() {
		return voiceId;
	}
	
	/**
	 * Returns the number of slots, not a length in samples.
	 */
	int getVoiceLength() {
		return VOICE_MAXIMUM;
	}
	
	boolean isVoiceIDValid(int voiceId) {
		return (voiceId<VOICE_MAXIMUM && voices.get(voiceId).size()>0);
	}

	public void setOnVoiceListener(OnVoiceListener onVoiceListener) {
		this.onVoiceListener = onVoiceListener;
	}

	/**
	 * Callbacks posted through handler run on its thread; the OnRecordStop and OnPlayStop from the
	 * failure branches run on the caller's thread.
	 */
	public interface OnVoiceListener {
		public void OnPlayStart(int rate);
		public void OnPlayStop();
		public void OnRecordStart();
		public void OnRecordStop();
		public void OnError();
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			listen(true);
			break;
		case MotionEvent.ACTION_UP:
			isListening=false;
			break;
		}
		return true;
	}
}
