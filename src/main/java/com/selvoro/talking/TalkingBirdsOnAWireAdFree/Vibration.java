/*
 * Plays a vibration pattern chosen by animation index when the user setting allows it.
 * readPreferences must run before vibrate, because the setting starts false until read; once read,
 * an absent setting counts as true.
 */
package com.selvoro.talking.TalkingBirdsOnAWireAdFree;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Vibrator;

public class Vibration {

	private Vibrator vibrator;
	private SharedPreferences sharedPreferences;
	private boolean setVibration;
	
	public static final String PREFERENCES_VIBRATOR = "VibrationSet";

	Vibration(Context context, SharedPreferences sharedPreferences) {

		this.sharedPreferences = sharedPreferences;

		context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);

		vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);

	}

	void readPreferences () {

		setVibration = sharedPreferences.getBoolean(PREFERENCES_VIBRATOR, true);
		
	}
	
	void vibrate (int animation) {
		
		if (animation < Options.VIBRATOR_POOL.length && setVibration) {
			
			// A repeat index of -1 plays the pattern once, and indices past the end of
			// VIBRATOR_POOL are ignored.
			vibrator.vibrate(Options.VIBRATOR_POOL[animation], -1);
			
		}

	}

	void stop () {

		vibrator.cancel();

	}

}
