/*
 * Checks GameField's timer. A field that is given a status and started with a time, then left
 * alone, calls its expiry listener once and falls back to status 0. Calling reset() before expiry
 * clears the status at once, and that field's listener is never called.
 */
package com.selvoro.game.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameFieldTest {

	@Test
	public void fieldLeftAloneExpiresAndFreesItselfButNotOnceHit() throws Exception {
		// expired[0] counts the field left alone and expired[1] counts the field that is reset.
		final int[] expired = new int[2];
		GameField alone = new GameField();
		alone.setOnTimeExpired(() -> expired[0]++);
		GameField hit = new GameField();
		hit.setOnTimeExpired(() -> expired[1]++);
		alone.setStatus(1);
		hit.setStatus(2);
		alone.start(100);
		hit.start(100);
		hit.reset();
		assertEquals(0, hit.getStatus());

		assertTrue(GameHouseActivityTest.waitFor(() -> expired[0] > 0, 10000));
		// An extra 200 ms confirms that the expiry fires only once.
		GameHouseActivityTest.waitFor(() -> false, 200);
		assertEquals(1, expired[0]);
		assertEquals(0, alone.getStatus());
		assertEquals(0, expired[1]);
	}
}
