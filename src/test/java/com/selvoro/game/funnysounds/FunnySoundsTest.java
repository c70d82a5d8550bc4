/*
 * Opens the funny sounds screen, touches items 1, 7 and 20, and checks through the shadow sound
 * pool that each plays the raw sound game_funnysounds_<n> with its own number, exactly once. It
 * also expects the ad layout to be gone and the Back button to finish the screen.
 */
package com.selvoro.game.funnysounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.view.MotionEvent;
import android.view.View;

import com.openfeint.api.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class FunnySoundsTest {

	/**
	 * getDeclaredField sees only fields declared on the object's own class, not inherited ones.
	 */
	private static Object field(Object object, String name) throws Exception {
		Field field = object.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(object);
	}

	@Test
	public void eachItemPlaysItsOwnSound() throws Exception {
		GameFunnySoundsActivity activity = Robolectric.buildActivity(GameFunnySoundsActivity.class).setup().get();
		// The pool lies two objects deep: the activity's soundFX object holds the soundPool.
		ShadowSoundPool soundPool = shadowOf((SoundPool) field(field(activity, "soundFX"), "soundPool"));
		assertEquals(View.GONE, activity.findViewById(R.id.LinearLayoutGameFunnySoundsMainAd).getVisibility());
		for (int item : new int[] {1, 7, 20}) {
			int id = activity.getResources().getIdentifier("ImageViewGameFunnySoundsItem" + item, "id", activity.getPackageName());
			// A bare ACTION_DOWN at (1, 1) is sent rather than a click, so the items must respond
			// to the touch itself.
			activity.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
			int sound = activity.getResources().getIdentifier("game_funnysounds_" + item, "raw", activity.getPackageName());
			// A count of exactly 1 shows the touch played this item's sound once, and no earlier
			// touch played it.
			assertEquals(1, soundPool.getResourcePlaybacks(sound).size());
		}
		activity.findViewById(R.id.ImageViewGameFunnySoundsBack).performClick();
		assertTrue(activity.isFinishing());
	}
}
