/*
 * Plays short sounds by index through one SoundPool of at most four simultaneous streams. play
 * records the stream each item last started, stopAll stops those recorded streams, and destroy
 * releases the pool.
 */
package com.selvoro.game.funnysounds;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.ArrayList;

/**
 * Loads game_funnysounds_1, _2, ... into one SoundPool, up to the first missing one. Item i plays
 * game_funnysounds_(i+1).
 */
public class SoundFX {

	private ArrayList<Integer> soundId = new ArrayList<Integer>();
	/**
	 * Parallel to soundId: one entry per loaded sound, 0 until that item is played.
	 */
	private ArrayList<Integer> streamId = new ArrayList<Integer>();

	private SoundPool soundPool;

	SoundFX(final Context context) {
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
		// Caps the scan at 98 sounds.
		for (int i = 1; i < 99; i++) {
			int resourceID = context.getResources().getIdentifier("game_funnysounds_" + i, "raw", context.getPackageName());
			if (resourceID == 0)
				break;
			soundId.add(soundPool.load(context, resourceID, 1));
			streamId.add(0);
		}
	}

	protected void play(final int item) {
		// Overwrites the item's previous stream id, so stopAll reaches only the newest stream of
		// each item.
		streamId.set(item, soundPool.play(soundId.get(item), 1.0f, 1.0f, 1, 0, 1.0f));
	}

	protected void stopAll() {
		for (int stream : streamId)
			soundPool.stop(stream);
	}

	protected void destroy() {
		soundPool.release();
	}

}
