/*
 * Extends the platform sound pool so sounds play by animation index, loading raw resources named
 * "a0" upward at construction, one per index.
 */
package com.selvoro.talking.TalkingBirdsOnAWireAdFree;

import android.content.Context;

import java.util.ArrayList;

public class SoundPool extends android.media.SoundPool {

	private ArrayList<Integer> soundFile = new ArrayList<Integer>();

	private int animationTotal, lastStreamId;

	public SoundPool(Context context, int animationTotal, int maxStreams,
			int streamType, int srcQuality) {

		super(maxStreams, streamType, srcQuality);
		this.animationTotal = animationTotal;
		loadResource(context);

	}

	private void loadResource(Context context) {

		// Caricamento risorse
		for (int i = 0; i < animationTotal; i++) {

			int soundId = context.getResources().getIdentifier("a" + i, "raw",
					context.getPackageName());
			if (soundId > 0)
				soundFile.add(load(context, soundId, 1));
			else
				soundFile.add(-1);

		}

	}

	void play (int animation, boolean loop) {

		if (animation < animationTotal && soundFile.get(animation) >= 0) {

			// Only the newest stream id is kept, so stop halts just that stream.
			lastStreamId = play(soundFile.get(animation), 1, 1, 1, loop ? -1 : 0, 1);

		}

	}

	void stop () {

		stop (lastStreamId);

	}
}
