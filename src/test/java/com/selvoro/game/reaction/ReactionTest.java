/*
 * Drives the reaction game. The hub's tile 0 opens the Level menu, a level opens GameReaction, and
 * its twelve fields show white or black images for a while. play() polls the fields every 20 ms of
 * real time, taps or ignores each one according to its flags, and counts misses until a result
 * dialog appears; the dialog's button finishes the game. Progress is kept under
 * Level.PREFERENCE_LEVEL, which the menu reads to mark each level clear, active or locked.
 */
package com.selvoro.game.reaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ReactionTest {

	@Test
	public void hittingEveryWhiteOnLevel1ClearsItAndUnlocksLevel2() throws Exception {
		Hub hub = Robolectric.buildActivity(Hub.class).setup().get();
		// Tile 0 of the hub is the reaction game.
		hub.getWindow().getDecorView().findViewWithTag(0).performClick();
		ActivityController<Level> controller = Robolectric.buildActivity(Level.class, shadowOf(hub).getNextStartedActivity()).setup();
		Level level = controller.get();
		assertLevel(level, 1, "active");
		assertLevel(level, 2, "locked");

		levelView(level, 2).performClick();
		// Level 2 is locked, so tapping it starts nothing.
		assertNull(shadowOf(level).getNextStartedActivity());
		levelView(level, 1).performClick();
		Intent intent = shadowOf(level).getNextStartedActivity();
		// The menu passes the chosen level in EXTRA_LEVEL.
		assertEquals(1, intent.getIntExtra(GameReaction.EXTRA_LEVEL, 0));
		ActivityController<GameReaction> gameController = Robolectric.buildActivity(GameReaction.class, intent).setup();
		GameReaction game = gameController.get();
		assertEquals("Level 1", ((TextView) game.findViewById(R.id.TextViewGameReactionLevel)).getText().toString());

		// Hitting every white and no black must end with no misses and the cleared dialog.
		assertEquals(0, play(game, 1, true, false));
		// Coming back with the dialog up keeps the level ended: no countdown, no field, no second dialog.
		AlertDialog cleared = ShadowAlertDialog.getLatestAlertDialog();
		// Runs a full stop and restart cycle while the dialog is up.
		gameController.pause().stop().restart().start().resume();
		// Fifty polls, about a second, must show no field at all.
		for (int i = 0; i < 50; i++)
			assertNull(shownField(game));
		assertEquals(View.GONE, game.findViewById(R.id.TextViewGameReactionCountdown).getVisibility());
		assertEquals(cleared, ShadowAlertDialog.getLatestAlertDialog());
		// Here the score is 10; in the other test a single hit shows 1, so the score follows the
		// whites that were hit.
		assertEquals("10", ((TextView) game.findViewById(R.id.TextViewGameReactionScore)).getText().toString());
		assertDialog(game, R.string.game_reaction_game_reaction_alertdialog_level_cleared_title);

		// Resuming the menu makes it show the level images again from the new progress.
		controller.pause().resume();
		assertLevel(level, 1, "clear");
		assertLevel(level, 2, "active");
	}

	@Test
	public void tappedBlackAndExpiredWhiteAreMissesAndThreeLoseTheLevel() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Stored progress is 1, yet the game is opened at level 2 directly by intent.
		context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit().putInt(Level.PREFERENCE_LEVEL, 1).commit();
		GameReaction game = Robolectric.buildActivity(GameReaction.class, new Intent().putExtra(GameReaction.EXTRA_LEVEL, 2)).setup().get();

		// One white is hit, one black is tapped and the later whites expire. Blacks left alone
		// are no misses, so the dialog comes with exactly the third of these.
		assertEquals(3, play(game, 2, false, true));
		assertEquals("1", ((TextView) game.findViewById(R.id.TextViewGameReactionScore)).getText().toString());
		assertDialog(game, R.string.game_reaction_game_reaction_alertdialog_level_missed_title);
		assertEquals(1, context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE).getInt(Level.PREFERENCE_LEVEL, 0));
	}

	/**
	 * Plays until a dialog shows and returns the misses made: every white is hit if hitAll, else
	 * only the first; one black is tapped if tapBlack. Other fields are left alone.
	 */
	private static int play(GameReaction game, int level, boolean hitAll, boolean tapBlack) throws Exception {
		// Whites are recognised by the level's own white drawable id; any other image counts as
		// black.
		int white = drawable(game, "game_reaction_white_level" + level);
		int hits = 0;
		int misses = 0;
		// A one-minute cap fails the test if no dialog ever appears.
		long deadline = System.currentTimeMillis() + 60000;
		while (ShadowAlertDialog.getLatestAlertDialog() == null) {
			assertTrue(System.currentTimeMillis() < deadline);
			ImageView field = shownField(game);
			if (field == null)
				continue;
			boolean isWhite = shadowOf(field.getDrawable()).getCreatedFromResId() == white;
			// Trace with hitAll false and tapBlack true: the first white is tapped (hits becomes
			// 1), the first black is tapped (misses becomes 1, tapBlack cleared), and later whites
			// are left to expire.
			if (isWhite ? hitAll || hits == 0 : tapBlack) {
				field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
				if (isWhite)
					hits++;
				else {
					misses++;
					// Clearing the flag means only one black is ever tapped.
					tapBlack = false;
				}
			} else {
				// Waits in 20 ms steps until the ignored field clears. A white that clears
				// untapped counts as a miss, and an ignored black does not.
				while (field.getDrawable() != null)
					shownField(game);
				if (isWhite)
					misses++;
			}
		}
		return misses;
	}

	/**
	 * Lets 20 ms pass and returns the field that shows an image, if any.
	 */
	private static ImageView shownField(Activity game) throws Exception {
		// The sleep gives the game's real-time timers time to post before the looper runs them.
		Thread.sleep(20);
		shadowOf(Looper.getMainLooper()).idle();
		// Scans fields 1 to 12 and returns the lowest-numbered field with any drawable, so when
		// several are shown, the others wait for later polls.
		for (int i = 1; i <= 12; i++) {
			ImageView field = (ImageView) game.findViewById(game.getResources().getIdentifier("ImageViewGameReactionField" + i, "id", game.getPackageName()));
			if (field.getDrawable() != null)
				return field;
		}
		return null;
	}

	private static void assertDialog(Activity game, int title) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(game.getString(title), shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(game.isFinishing());
	}

	private static ImageView levelView(Activity level, int n) {
		return (ImageView) level.findViewById(level.getResources().getIdentifier("ImageViewLevelLevel" + n, "id", level.getPackageName()));
	}

	private static void assertLevel(Activity level, int n, String state) {
		// Compares resource ids directly, for example that of game_reaction_level_level2_locked.
		assertEquals(drawable(level, "game_reaction_level_level" + n + "_" + state), shadowOf(levelView(level, n).getDrawable()).getCreatedFromResId());
	}

	private static int drawable(Activity activity, String name) {
		return activity.getResources().getIdentifier(name, "drawable", activity.getPackageName());
	}
}
