package com.selvoro.talking.TalkingBirdsOnAWireAdFree;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Shows preferences_main. Its values are stored in <package>_preferences, where Voice, Audio,
 * Vibration and Friends read them.
 */
public class UserPreferences extends PreferenceActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences_main);
	}
}
