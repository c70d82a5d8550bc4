/*
 * Checks that Main's hub icon opens Hub, that each hub tile starts the activity at the same index
 * of Hub.INTENT_POOL, and that the started activity sets some content. It also checks that the
 * hub's backdrop and close button finish it without starting anything. Each activity built is
 * paused, stopped and destroyed before the next one.
 */
package com.selvoro.talking.TalkingBirdsOnAWireAdFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HubTest {

	@Test
	public void eachIconOpensItsGame() throws Exception {
		ActivityController<Main> main = Robolectric.buildActivity(Main.class).setup();
		main.get().findViewById(R.id.ImageViewMainGameHub).performClick();
		assertEquals(Hub.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
		// Stopping the activities ends their timers, which would otherwise act in later tests.
		main.pause().stop().destroy();

		// Tile i is taken from row i / 3, column i % 3, so with six entries tile 4 sits in row 1,
		// column 1.
		for (int i = 0; i < Hub.INTENT_POOL.length; i++) {
			Hub hub = Robolectric.buildActivity(Hub.class).setup().get();
			ViewGroup grid = (ViewGroup) hub.findViewById(R.id.LinearLayoutHub);
			// Two rows of three, the second padded with a blank.
			assertEquals(2, grid.getChildCount());
			assertEquals(3, ((ViewGroup) grid.getChildAt(1)).getChildCount());
			((ViewGroup) grid.getChildAt(i / 3)).getChildAt(i % 3).performClick();
			assertTrue(hub.isFinishing());
			Intent game = shadowOf(hub).getNextStartedActivity();
			assertEquals(Hub.INTENT_POOL[i], game.getComponent().getClassName());
			// The target class is loaded by the name that the intent pool holds.
			ActivityController<? extends Activity> activity = Robolectric.buildActivity(Class.forName(Hub.INTENT_POOL[i]).asSubclass(Activity.class), game).setup();
			// A non-empty content frame shows that the game set its layout on creation.
			assertTrue(((ViewGroup) activity.get().findViewById(android.R.id.content)).getChildCount() > 0);
			activity.pause().stop().destroy();
		}
	}

	@Test
	public void backdropAndCloseOnlyClose() {
		for (int id : new int[] {R.id.FrameLayoutHub, R.id.ButtonHubClose}) {
			Hub hub = Robolectric.buildActivity(Hub.class).setup().get();
			hub.findViewById(id).performClick();
			assertTrue(hub.isFinishing());
			assertNull(shadowOf(hub).getNextStartedActivity());
		}
	}
}
