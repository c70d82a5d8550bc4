/*
 * On construction, brings the music stream volume in line with the saved "Volume" preference. If
 * nothing is saved, it raises the volume to 80% of the maximum and never lowers it.
 */
package com.selvoro.talking.TalkingBirdsOnAWireAdFree;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;

public class Audio
{

    public final static String PREFERENCES_VOLUME = "Volume";
    private AudioManager audioManager;

    /**
     * Reads the file and key that SeekBarPreference writes; a stored non-numeric string makes
     * Integer.valueOf throw.
     */
    Audio(final Context context, final SharedPreferences preferences)
    {
        final SharedPreferences sharedPreferences = context
                .getSharedPreferences(context.getPackageName()
                        + "_preferences", Context.MODE_PRIVATE);
        audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);

        final int volume = Integer.valueOf(sharedPreferences.getString(
                PREFERENCES_VOLUME, "-1"));
        if (volume == -1)
        {
            // Uses integer math, so a maximum of 15 gives 15 * 80 / 100 = 12.
            final int level = audioManager
                    .getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                    * 80 / 100;
            // Raise the volume to at least the standard level
            if (level > audioManager
                    .getStreamVolume(AudioManager.STREAM_MUSIC))
            {
                setVolume(level);
            }
        } else
        {
            // Only if it's different adjust the volume
            if (volume != audioManager
                    .getStreamVolume(AudioManager.STREAM_MUSIC))
            {
                setVolume(volume);
            }
        }
    }

    /**
     * FLAG_PLAY_SOUND plays a feedback tone with each change.
     */
    private void setVolume(final int volume)
    {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                volume, AudioManager.FLAG_PLAY_SOUND);
    }
}
