/*
 * Checks FrameAnimation, which sets numbered frame resources on an ImageView from a real-time
 * timer and reports an ending through setOnFinished. The interstitial plays once and then reports
 * its end; an animal's animation loops until stop(). An ImageView subclass records the entry name
 * of each frame set, and GameHouseActivityTest.waitFor idles the main looper while real time
 * passes.
 */
package com.selvoro.game.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FrameAnimationTest {

	@Test
	public void framesAreFoundByAnimalAndAnimationAndOnlyTheInterstitialFinishes() throws Exception {
		final Context context = RuntimeEnvironment.getApplication();
		final FrameAnimation frameAnimation = new FrameAnimation(context);
		// A one-element array lets the lambda count the calls.
		final int[] finished = new int[1];
		frameAnimation.setOnFinished(() -> finished[0]++);
		// The expected counts are 8 entries, 3 interstitial animations, one animation for animal 1
		// and 3 for the birds.
		assertEquals(8, frameAnimation.length());
		assertEquals(3, frameAnimation.getAnimalLength(GameHouseActivity.GAME_INTERSTITIAL));
		assertEquals(1, frameAnimation.getAnimalLength(1));
		assertEquals(3, frameAnimation.getAnimalLength(GameHouseActivity.GAME_ID_BIRDS_ON_A_WIRE));

		final List<String> shown = new ArrayList<String>();
		ImageView view = new ImageView(context) {
			@Override
			public void setImageResource(int resId) {
				// The names follow game_house_<animal>_<animation>_<frame>, with the frame as two
				// digits, for example game_house_0_1_19.
				shown.add(context.getResources().getResourceEntryName(resId));
			}
		};

		// The interstitial shows its 20 frames once, then reports its end.
		frameAnimation.play(GameHouseActivity.GAME_INTERSTITIAL, 1, view);
		assertTrue(GameHouseActivityTest.waitFor(() -> finished[0] == 1, 10000));
		assertEquals(20, shown.size());
		assertEquals("game_house_0_1_00", shown.get(0));
		assertEquals("game_house_0_1_19", shown.get(19));

		// An animal of 14 frames starts again after its last one, never finishing, until stop().
		shown.clear();
		frameAnimation.play(1, 0, view);
		// More than 15 frames means the 14-frame loop has wrapped at least once.
		assertTrue(GameHouseActivityTest.waitFor(() -> shown.size() > 15, 10000));
		frameAnimation.stop();
		// Index 13 is the last frame, and index 14 is frame 00 again, which shows the wrap.
		assertEquals("game_house_1_0_13", shown.get(13));
		assertEquals("game_house_1_0_00", shown.get(14));
		int frames = shown.size();
		// Lets 300 ms pass. The count must not grow, so stop() halted the timer, and finished
		// stays 1 because a loop never reports an end.
		GameHouseActivityTest.waitFor(() -> false, 300);
		assertEquals(frames, shown.size());
		assertEquals(1, finished[0]);
	}
}
