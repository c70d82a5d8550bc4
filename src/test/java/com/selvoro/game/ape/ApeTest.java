/*
 * Drives the ape memory game through its level menu and game screen. The menu activity Level and
 * GameApe share stored progress under Level.PREFERENCE_LEVEL, the highest unlocked level, and some
 * tests seed it before opening a game directly by intent. Each round, Start reveals numbers on
 * nine fields that must be tapped in ascending order. The helpers resolve views by resource entry
 * name, find a field by the number it shows, and close the result dialog after checking its title.
 */
package com.selvoro.game.ape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.openfeint.api.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ApeTest {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * This file name is the platform's default preferences name for the package; the tests seed
	 * and read stored progress through it.
	 */
	private final SharedPreferences preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);

	@Test
	public void clearingLevel3FromTheMenuUnlocksLevel4() {
		ActivityController<Level> controller = Robolectric.buildActivity(Level.class).setup();
		Level menu = controller.get();
		assertLevelImage(menu, 3, "active");
		assertLevelImage(menu, 4, "locked");
		// Level 4 is locked, so tapping it must start no activity.
		view(menu, "ImageViewLevelLevel4").performClick();
		assertNull(shadowOf(menu).getNextStartedActivity());

		view(menu, "ImageViewLevelLevel3").performClick();
		// The game is built from the intent the menu fired, so it gets whatever level extra the
		// menu put in.
		GameApe game = Robolectric.buildActivity(GameApe.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		for (int round = 1; round <= GameApe.ROUNDS; round++) {
			// The expected text has 3 written in as the total, so it matches only while ROUNDS is
			// 3.
			assertEquals(round + "/3", ((TextView) game.findViewById(R.id.TextViewGameApeRound)).getText().toString());
			game.findViewById(R.id.ImageViewGameApeStart).performClick();
			// field() finds each number by its text wherever it landed, so the taps follow the
			// numbers 1, 2, 3 and not fixed positions.
			field(game, 1).performClick();
			// 1 stays, the others fade out until tapped.
			assertNull(field(game, 1).getAnimation());
			assertNotNull(field(game, 2).getAnimation());
			field(game, 2).performClick();
			assertNull(field(game, 2).getAnimation());
			field(game, 3).performClick();
		}
		// After the last round, the cleared dialog must appear, and its button must finish the
		// game.
		closeDialog(game, R.string.game_ape_game_ape_alertdialog_level_cleared_title);

		// Pausing and resuming the menu makes it show the level images again from the progress
		// that the cleared level stored.
		controller.pause().resume();
		assertLevelImage(menu, 3, "clear");
		assertLevelImage(menu, 4, "active");
		assertLevelImage(menu, 5, "locked");
	}

	@Test
	public void tapsOutOfOrderMissTheLevel() {
		// Seeding progress at 4 makes level 4 the active, highest level.
		preferences.edit().putInt(Level.PREFERENCE_LEVEL, 4).commit();
		GameApe game = game(4);
		// No round runs yet, so the tap does nothing.
		view(game, "TextViewGameApeField1").performClick();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		game.findViewById(R.id.ImageViewGameApeStart).performClick();
		// Tapping 2 before 1 is out of order and misses the level at once.
		field(game, 2).performClick();
		closeDialog(game, R.string.game_ape_game_ape_alertdialog_level_missed_title);

		game = game(4);
		game.findViewById(R.id.ImageViewGameApeStart).performClick();
		// 1 then 3 skips 2, which is also a miss even though the first tap was right.
		field(game, 1).performClick();
		field(game, 3).performClick();
		closeDialog(game, R.string.game_ape_game_ape_alertdialog_level_missed_title);
		// A missed level leaves the stored progress as it was.
		assertEquals(4, preferences.getInt(Level.PREFERENCE_LEVEL, 0));
	}

	@Test
	public void replayingALowerLevelKeepsTheProgress() {
		preferences.edit().putInt(Level.PREFERENCE_LEVEL, 5).commit();
		GameApe game = game(3);
		for (int round = 1; round <= GameApe.ROUNDS; round++) {
			game.findViewById(R.id.ImageViewGameApeStart).performClick();
			for (int n = 1; n <= 3; n++)
				field(game, n).performClick();
		}
		closeDialog(game, R.string.game_ape_game_ape_alertdialog_level_cleared_title);
		// Clearing level 3 while progress is 5 must not lower the stored level to 4.
		assertEquals(5, preferences.getInt(Level.PREFERENCE_LEVEL, 0));
	}

	private GameApe game(int level) {
		// Opens GameApe directly at the given level, bypassing the menu and its lock check.
		return Robolectric.buildActivity(GameApe.class, new Intent(context, GameApe.class).putExtra(GameApe.EXTRA_LEVEL, level)).setup().get();
	}

	private static View view(Activity activity, String name) {
		// Resolves the view id from its resource entry name, which suits views numbered in a
		// series such as ImageViewLevelLevel4.
		return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
	}

	private static TextView field(Activity game, int number) {
		// Scans TextViewGameApeField1 to 9 and returns the first whose text equals the number. It
		// fails the test if none shows it, for example before Start has been tapped.
		for (int i = 1; i <= 9; i++) {
			TextView field = (TextView) view(game, "TextViewGameApeField" + i);
			if (field.getText().toString().equals(String.valueOf(number)))
				return field;
		}
		throw new AssertionError("no field shows " + number);
	}

	private static void assertLevelImage(Activity menu, int level, String state) {
		ImageView image = (ImageView) view(menu, "ImageViewLevelLevel" + level);
		// The shadow keeps the resource id that the drawable was made from, so the check compares
		// entry names such as game_ape_level_level4_locked.
		int resId = shadowOf(image.getDrawable()).getCreatedFromResId();
		assertEquals("game_ape_level_level" + level + "_" + state, menu.getResources().getResourceEntryName(resId));
	}

	private static void closeDialog(Activity game, int title) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(game.getString(title), shadowOf(dialog).getTitle().toString());
		// Idling the main looper after the click lets the dialog's handler run before the test
		// checks that the game is finishing.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(game.isFinishing());
	}
}
