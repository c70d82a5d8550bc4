/*
 * Robolectric tests of Start: a tap on the picture opens Main with a sensitivity extra, Back opens
 * the rating screen only the first time, and a Start stopped at once still releases the recorder
 * its thread makes. Every test ends by destroying its controller.
 */
package com.selvoro.talking.TalkingBirdsOnAWireAdFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioRecord;

import com.selvoro.marketing.Rating;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void tapOnPictureOpensMainWithTheSensitivity() {
		ActivityController<Start> controller = Robolectric.buildActivity(Start.class).setup();
		Start start = controller.get();
		start.findViewById(R.id.ImageViewStart).performClick();
		Intent main = shadowOf(start).getNextStartedActivity();
		// The expected value is 2500 + 30267 / 100 * 10 = 2500 + 302 * 10 = 5520, because the
		// integer division drops the remainder before the multiplication.
		assertEquals(Main.class.getName(), main.getComponent().getClassName());
		// Silence is clamped up to 2500, then raised by a tenth of the headroom.
		assertEquals(2500 + (32767 - 2500) / 100 * 10, main.getIntExtra("auto", 0));
		// Stopping Start ends its recording thread, which would otherwise spin in later tests.
		controller.pause().stop().destroy();
	}

	@Test
	public void backShowsRatingOnlyOnce() {
		ActivityController<Start> controller = Robolectric.buildActivity(Start.class).setup();
		Start start = controller.get();
		start.onBackPressed();
		Intent rating = shadowOf(start).getNextStartedActivity();
		assertEquals(Rating.class.getName(), rating.getComponent().getClassName());
		assertTrue(start.isFinishing());
		// ShowRating defaults to true here, so false proves that the first Back stored it.
		assertFalse(start.getSharedPreferences(start.getPackageName() + "_preferences", 0).getBoolean("ShowRating", true));

		controller.pause().stop().destroy();

		// A second Start in the same test reads the stored ShowRating, so its Back only finishes.
		controller = Robolectric.buildActivity(Start.class).setup();
		Start again = controller.get();
		again.onBackPressed();
		// A null intent means the second Back started no activity.
		assertNull(shadowOf(again).getNextStartedActivity());
		assertTrue(again.isFinishing());
		controller.pause().stop().destroy();
	}

	@Test
	public void stoppingStartAtOnceStillReleasesItsRecorder() throws Exception {
		// A concurrent set is used because the recording thread, not the test thread, adds to it.
		Set<AudioRecord> records = ConcurrentHashMap.newKeySet();
		// Each AudioRecord whose source Robolectric asks for is recorded, giving the test the
		// recorders Start made.
		ShadowAudioRecord.setSourceProvider(record -> {
			records.add(record);
			return new ShadowAudioRecord.AudioRecordSource() {};
		});
		// Stopped before the recording thread has made its recorder.
		ActivityController<Start> controller = Robolectric.buildActivity(Start.class).create().start().stop();
		// Polls for up to 10 seconds. The loop ends only when at least one recorder exists and
		// every one is STATE_UNINITIALIZED, the state AudioRecord.release leaves it in.
		long deadline = System.currentTimeMillis() + 10000;
		while (records.isEmpty() || records.stream().anyMatch(r -> r.getState() != AudioRecord.STATE_UNINITIALIZED)) {
			assertTrue("recorder still held", System.currentTimeMillis() < deadline);
			Thread.sleep(20);
		}
		controller.destroy();
	}
}
