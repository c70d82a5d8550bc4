/*
 * Plays the house game, reached from the hub, with real-time timers. waitFor and frame are shared
 * by the other house tests: waitFor sleeps in 20 ms steps and idles the main looper until a
 * condition holds or time runs out, and frame names the resource an ImageView shows. The test
 * waits out the first interstitial and taps shown fields until it has hit a bird and another
 * animal, checking the score and vibration. It then rebuilds the activity to see the saved
 * highscore.
 */
package com.selvoro.game.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.openfeint.api.R;
import com.selvoro.talking.TalkingBirdsOnAWireAdFree.Hub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class GameHouseActivityTest {

	interface Condition { boolean holds(); }

	/** Lets the real-time timers act until the condition holds or the time is up. */
	static boolean waitFor(Condition condition, long ms) throws InterruptedException {
		long deadline = System.currentTimeMillis() + ms;
		// The condition is checked once more after the loop, so a condition met right at the
		// deadline still counts.
		while (!condition.holds() && System.currentTimeMillis() < deadline) {
			Thread.sleep(20);
			// Idling runs the messages that the timers posted to the main looper in the meantime.
			shadowOf(Looper.getMainLooper()).idle();
		}
		return condition.holds();
	}

	/** The frame's entry name shown in the view, or null when it shows nothing. */
	static String frame(ImageView view) {
		// A missing drawable, or one without a bitmap, counts as an empty field, as after a hit.
		BitmapDrawable drawable = (BitmapDrawable) view.getDrawable();
		if (drawable == null || drawable.getBitmap() == null)
			return null;
		return view.getResources().getResourceEntryName(shadowOf(drawable).getCreatedFromResId());
	}

	/**
	 * fieldShown sets this, so its lambda can return a boolean while the test reads the view it
	 * found.
	 */
	private ImageView field;

	private boolean fieldShown(Activity activity) {
		// Fields are tagged with the strings "0" to "14", and the first one showing a frame is
		// taken.
		for (int i = 0; i < 15; i++) {
			ImageView view = (ImageView) activity.getWindow().getDecorView().findViewWithTag(String.valueOf(i));
			if (frame(view) != null) {
				field = view;
				return true;
			}
		}
		return false;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void houseFromHubScoresBirdsVibratesOnOthersAndKeepsHighscore() throws Exception {
		Activity hub = Robolectric.buildActivity(Hub.class).setup().get();
		// Hub tiles carry Integer tags, unlike the string tags of the fields, and 3 opens the
		// house game.
		hub.getWindow().getDecorView().findViewWithTag(3).performClick();
		Intent intent = shadowOf(hub).getNextStartedActivity();
		assertEquals(GameHouseActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<GameHouseActivity> controller = Robolectric.buildActivity(GameHouseActivity.class, intent).setup();
		final GameHouseActivity house = controller.get();
		Vibrator vibrator = (Vibrator) house.getSystemService(Context.VIBRATOR_SERVICE);

		// The first interstitial plays and ends by itself.
		final ImageView interstitial = (ImageView) house.findViewById(R.id.ImageViewGameHouseInterstitial);
		// Both checks are needed, because the view can be visible before its first frame is set.
		assertTrue(waitFor(() -> interstitial.getVisibility() == View.VISIBLE && frame(interstitial) != null, 10000));
		assertTrue(frame(interstitial).startsWith("game_house_0_0_"));
		assertTrue(waitFor(() -> interstitial.getVisibility() == View.GONE, 10000));

		// Tap fields until one bird and one other animal have been hit.
		int score = 0;
		boolean black = false;
		while (score == 0 || !black) {
			assertTrue(waitFor(() -> fieldShown(house), 10000));
			// Frames of animal 7 are birds, worth 100 points; any other animal counts as the black
			// case.
			boolean bird = frame(field).startsWith("game_house_7_");
			field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
			// A hit must clear the field's image at once.
			assertEquals(null, frame(field));
			if (bird)
				score += 100;
			else
				black = true;
			// Only a non-bird hit vibrates, for 300 ms; resetting the shadow after each tap keeps
			// one hit's value from leaking into the next check.
			assertEquals(bird ? 0 : 300, shadowOf(vibrator).getMilliseconds());
			assertEquals("Your score: " + score, text(house, R.id.TextViewGameHouseYourscore));
			ShadowVibrator.reset();
		}

		// Leaving saves the highscore, which the next run shows.
		controller.pause().stop().destroy();
		controller = Robolectric.buildActivity(GameHouseActivity.class, intent).setup();
		// The highscore shown equals the score just played, so destroying the activity must have
		// stored it, and the new run starts at 0.
		assertEquals("Highscore: " + score, text(controller.get(), R.id.TextViewGameHouseHighscore));
		assertEquals("Your score: 0", text(controller.get(), R.id.TextViewGameHouseYourscore));
		controller.pause().stop().destroy();
	}
}
