/*
 * Dialog preference whose slider sets the music stream volume live while it moves. Opening the
 * dialog records a starting level, taken from the stored "Volume" string or, failing that, from
 * the current stream volume. OK persists the slider value as a string; any other close restores
 * the starting level.
 */
package com.selvoro.talking;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class SeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {
	private AudioManager audioManager;
	private Context context;
	private SeekBar seekBar;
	private SharedPreferences preferences;
	/**
	 * Level when the dialog opened, restored if the dialog closes without OK.
	 */
	private Integer volumeLevel;

	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	protected View onCreateDialogView() {
		LinearLayout layout = new LinearLayout(context);
		layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		layout.setPadding(20, 20, 20, 20);
		audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		// Same file and "Volume" key that Audio reads on startup, with the level stored as text.
		preferences = context.getSharedPreferences(context.getPackageName()
				+ "_preferences", Context.MODE_PRIVATE);
		volumeLevel = Integer.valueOf(preferences.getString(
				"Volume", "-1"));
		if (volumeLevel == -1)
			volumeLevel = audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
		seekBar = new SeekBar(context);
		seekBar.setOnSeekBarChangeListener(this);
		// Max is set before progress, so the stored level is clamped to the stream's real range.
		seekBar.setMax(audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		seekBar.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		seekBar.setProgress(volumeLevel);
		layout.addView(seekBar);
		return layout;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (positiveResult)
			persistString(String.valueOf(seekBar.getProgress()));
		else
			audioManager.setStreamVolume(
					AudioManager.STREAM_MUSIC, volumeLevel,
					AudioManager.FLAG_PLAY_SOUND);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Also fires for the setProgress call in onCreateDialogView whenever the level differs
		// from 0.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
				seekBar.getProgress(), AudioManager.FLAG_PLAY_SOUND);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

}
