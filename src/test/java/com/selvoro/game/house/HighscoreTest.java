/*
 * Checks Highscore. increase adds to the current score and lifts the highscore when it is passed,
 * setYourscore resets only the current score, and only save() makes the highscore visible to a new
 * instance. Trace: increasing by 300, resetting to 0 and then increasing by 100 leaves your score
 * at 100 and the highscore at 300.
 */
package com.selvoro.game.house;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HighscoreTest {

	@Test
	public void highscoreFollowsTheScoreUpAndIsKeptOnlyBySave() {
		Context context = RuntimeEnvironment.getApplication();
		Highscore highscore = new Highscore(context);
		highscore.increase(300);
		highscore.setYourscore(0);
		highscore.increase(100);
		assertEquals(100, highscore.getYourscore());
		assertEquals(300, highscore.getHighscore());
		// Before save, a fresh instance still reads 0.
		assertEquals(0, new Highscore(context).getHighscore());

		highscore.save();
		assertEquals(300, new Highscore(context).getHighscore());
	}
}
