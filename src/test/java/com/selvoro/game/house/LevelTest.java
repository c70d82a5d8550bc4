/*
 * Checks that setLevelByScore gives one plus the whole thousands in the score, capped at 7 (5900
 * gives 6, 50000 gives 7), and that reset goes back to 1.
 */
package com.selvoro.game.house;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LevelTest {

	@Test
	public void levelRisesEveryThousandPointsFromOneToSeven() {
		Level level = new Level();
		assertEquals(1, level.getCurrentLevel());
		assertEquals(1, level.setLevelByScore(900));
		assertEquals(2, level.setLevelByScore(1000));
		assertEquals(6, level.setLevelByScore(5900));
		assertEquals(7, level.setLevelByScore(6000));
		// The cap keeps any larger score at 7.
		assertEquals(7, level.setLevelByScore(50000));
		level.reset();
		assertEquals(1, level.getCurrentLevel());
	}
}
