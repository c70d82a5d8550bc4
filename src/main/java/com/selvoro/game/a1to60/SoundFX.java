/*
 * Loads six sound resources into one SoundPool and plays them by SOUND_* index. The stream of each
 * sound's latest play is remembered so that it can be stopped later.
 */
package com.selvoro.game.a1to60;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.openfeint.api.R;

public class SoundFX {

	/**
	 * Each constant is an index into SOUND_POOL, so their order must match.
	 */
	public static final int SOUND_COUNTDOWN = 0;
	public static final int SOUND_CLICK = 1;
	public static final int SOUND_MARK = 2;
	public static final int SOUND_OKAY = 3;
	public static final int SOUND_RIGHT = 4;
	public static final int SOUND_WRONG = 5;

	private static final int[] SOUND_POOL = {
		  R.raw.game_1to60_countdown
		, R.raw.game_1to60_click
		, R.raw.game_1to60_mark
		, R.raw.game_1to60_okay
		, R.raw.game_1to60_right
		, R.raw.game_1to60_wrong
	};
	private static final int SOUND_POOL_LENGTH = SOUND_POOL.length;

	private int[] soundId = new int[SOUND_POOL_LENGTH];
	private int[] streamId = new int[SOUND_POOL_LENGTH];

	private SoundPool soundPool;

	SoundFX(final Context CONTEXT) {
		// Allows one simultaneous stream per sound, on the music stream.
		soundPool = new SoundPool(SOUND_POOL_LENGTH, AudioManager.STREAM_MUSIC, 100);
		for (int i = 0; i < SOUND_POOL_LENGTH; i++)
			soundId[i] = soundPool.load(CONTEXT, SOUND_POOL[i], 1);
	}

	protected void play(final int ITEM) {
		// Plays once at full volume and normal rate, overwriting the stream id of any earlier play
		// of the same sound.
		streamId[ITEM] = soundPool.play(soundId[ITEM], 1.0f, 1.0f, 1, 0, 1.0f);
	}

	protected void stop(final int ITEM) {
		soundPool.stop(streamId[ITEM]);
	}

	protected void stopAll() {
		for (int i = 0; i < SOUND_POOL_LENGTH; i++)
			soundPool.stop(streamId[i]);  
	}

	/**
	 * Called from GameActivity.onDestroy; the pool cannot play after it is released.
	 */
	protected void destroy() {
		soundPool.release();
	}

}
