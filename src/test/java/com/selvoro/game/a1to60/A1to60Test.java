/*
 * Robolectric tests for the 1-to-60 game and its Chronometer. The game's timers run on Timer
 * threads and post to the main looper, so the helpers sleep and idle the looper until a condition
 * holds, while idleFor advances the shadowed clock. startLevel1 goes through the Start menu and
 * the countdown. The tests then play a full level, check the feedback for a wrong tap, and time a
 * Chronometer on its own.
 */
package com.selvoro.game.a1to60;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.openfeint.api.R;
import com.openfeint.api.resource.Leaderboard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class A1to60Test {

	private static TextView view(Activity activity, String name) {
		return (TextView) activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
	}

	/** Lets the real-time timers run until the condition holds, for at most 5 s. */
	private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
		// Idling the main looper after each 50 ms sleep runs what the Timer threads posted
		// meanwhile. The final assert makes a timeout fail the test.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	private static TextView field(Activity activity, String item) {
		// Field view ids run from 1 to 25. The result is null while no field shows the item, which
		// is what waitFor polls on.
		for (int i = 1; i <= 25; i++)
			if (view(activity, "TextViewGame1to60GameField" + i).getText().toString().equals(item))
				return view(activity, "TextViewGame1to60GameField" + i);
		return null;
	}

	private static void tap(View view) {
		// Sends only ACTION_DOWN at (1, 1), with no matching ACTION_UP.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
	}

	/** Opens level 1 from the menu and waits for the countdown's end. */
	private static GameActivity startLevel1() throws InterruptedException {
		Start start = Robolectric.buildActivity(Start.class).setup().get();
		view(start, "ViewGame1to60StartLevel1").performClick();
		Intent intent = shadowOf(start).getNextStartedActivity();
		// The level 1 button sends extra 0. The default of -1 makes a missing extra fail.
		assertEquals(0, intent.getIntExtra(GameActivity.EXTRA_LEVEL, -1));
		final GameActivity game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
		// Each countdown digit must show in turn before play begins.
		for (final String count : new String[] {"3", "2", "1"})
			waitFor(() -> view(game, "TextViewGame1to60GameCountdown").getText().toString().equals(count));
		waitFor(() -> game.findViewById(R.id.LinearLayoutGame1to60GameInfo).getVisibility() == View.GONE);
		return game;
	}

	@Test
	public void level1IsTappedInOrderAndItsTimeSubmitted() throws Exception {
		final GameActivity game = startLevel1();
		Set<String> board = new HashSet<String>();
		// Collecting 25 field texts into a set and finding all of 1 to 25 in it proves that each
		// number shows exactly once.
		for (int i = 1; i <= 25; i++)
			board.add(view(game, "TextViewGame1to60GameField" + i).getText().toString());
		for (int i = 1; i <= 25; i++)
			assertTrue(board.contains(String.valueOf(i)));

		// Advances the clock by 12345 ms before the first tap, which gives the submitted time a
		// known floor.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(12345));
		for (int item = 1; item <= 60; item++) {
			final String value = String.valueOf(item);
			waitFor(() -> field(game, value) != null);
			TextView field = field(game, value);
			tap(field);
			// After tapping 30, the field refills with "55". After tapping 40, 65 exceeds 60, so
			// the field is left empty.
			if (item < 60) {
				assertEquals(String.valueOf(item + 1), view(game, "TextViewGame1to60GameItemPreview1").getText().toString());
				// The cleared field takes the item 25 places on, or nothing near the end.
				final String refill = item + 25 <= 60 ? String.valueOf(item + 25) : "";
				waitFor(() -> field.getText().toString().equals(refill));
			}
		}
		assertTrue(game.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(game).getResultCode());
		// Reads the first score submitted to the first leaderboard in Start.OPENFEINT_LEADERBOARD.
		long time = Leaderboard.SCORES.get(Start.OPENFEINT_LEADERBOARD[0]).get(0).score;
		assertTrue(time >= 12345);

		Start start = Robolectric.buildActivity(Start.class).setup().get();
		// Highscore shows beside Back, so a user can tap it.
		View highscore = start.findViewById(R.id.ViewGame1to60StartHighscore);
		// A height above 0 shows that the view was laid out with room, not hidden or collapsed.
		assertTrue(highscore.getHeight() > 0);
		highscore.performClick();
		// Formatted as the Chronometer shows it. For example, 12400 ms gives "012.400".
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
				.contains(new java.text.DecimalFormat("000.000").format((float) time / 1000)));
	}

	@Test
	public void wrongTapShakesAndAHintMarksTheNextItem() throws Exception {
		GameActivity game = startLevel1();
		TextView wrong = field(game, "2");
		// A tap on "2" while "1" is due counts as wrong.
		tap(wrong);
		assertEquals(1, shadowOf(wrong).getAnimations().size());
		assertEquals(100, shadowOf((Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		assertEquals("1", view(game, "TextViewGame1to60GameItemPreview1").getText().toString());

		// After 3 s the hint marks the field of the next item, and only that one.
		final TextView next = field(game, "1");
		// After 2 s of real time no hint may show yet. waitFor then allows up to 5 s more for it
		// to appear.
		Thread.sleep(2000);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(next).getAnimations().isEmpty());
		waitFor(() -> !shadowOf(next).getAnimations().isEmpty());
		for (int i = 1; i <= 25; i++) {
			TextView field = view(game, "TextViewGame1to60GameField" + i);
			// The wrongly tapped field still holds its shake animation, so it is the only field
			// besides the hinted one that has an animation.
			assertEquals(field == next || field == wrong, !shadowOf(field).getAnimations().isEmpty());
		}
	}

	@Test
	public void chronometerShowsAndReturnsTheElapsedTime() throws Exception {
		final TextView text = new TextView(Robolectric.buildActivity(Activity.class).get());
		Chronometer chronometer = new Chronometer(text);
		chronometer.reset();
		chronometer.start();
		// format.format(1.5f) gives "001.500", so the display must begin with "001.5".
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		// The running display follows the clock.
		final java.text.DecimalFormat format = new java.text.DecimalFormat("000.000");
		waitFor(() -> text.getText().toString().startsWith(format.format(1.5f).substring(0, 5)));
		long time = chronometer.stop();
		// Allows up to 99 ms beyond the 1500 ms advanced.
		assertTrue(time >= 1500 && time < 1600);
		// After stop the display shows exactly the returned time. For example, 1532 ms gives
		// "001.532".
		assertEquals(format.format((float) time / 1000), text.getText().toString());
	}
}
