/*
 * Tests the talking bird's Main screen with a fake microphone and real-time timers. The source set
 * up before each test makes every AudioRecord read take about 10 ms, fill the buffer with the
 * static level and note the reading thread; tests raise level to LOUD so the bird hears a voice.
 * open() reaches Main through a tap on Start, as the app does, and await idles the main looper
 * until a condition holds. Helpers read what the views show: a frame named a<n>_<f> gives
 * animation n, and raw resource a<n> its sound. Private fields of Main and its voice are reached
 * by reflection.
 */
package com.selvoro.talking.TalkingBirdsOnAWireAdFree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	/**
	 * A sample value far above the silence of 0, so the voice detection can hear it.
	 */
	private static final short LOUD = 20000;
	/** What the microphone hears, for Start and for Main's voice. */
	private static volatile short level;
	/** The threads that read the microphone. */
	private static final Set<Thread> readers = ConcurrentHashMap.newKeySet();
	/**
	 * Kept so that close() can tear down whichever Main a test opened.
	 */
	private ActivityController<Main> controller;
	private Main main;

	@Before
	public void microphone() {
		// level is static, so each test starts from silence.
		level = 0;
		ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
				readers.add(Thread.currentThread());
				try {
					// The sleep paces reads to about 10 ms, so reading threads do not spin.
					Thread.sleep(10);
				} catch (InterruptedException e) {
				}
				// Fills exactly the requested range with the current level and reports all of it
				// as read.
				Arrays.fill(buffer, offset, offset + size, level);
				return size;
			}
		});
	}

	@After
	public void close() {
		// Null when a test never opened Main, as in the Start-only test.
		if (controller != null)
			controller.pause().stop().destroy();
	}

	/** Opens Main the way the app does: a tap on Start's picture. */
	private Main open() {
		ActivityController<Start> start = Robolectric.buildActivity(Start.class).setup();
		start.get().findViewById(R.id.ImageViewStart).performClick();
		// Main is built from the intent Start fired, so it receives Start's extras, such as
		// "auto".
		controller = Robolectric.buildActivity(Main.class, shadowOf(start.get()).getNextStartedActivity()).setup();
		// Main covers Start, which stops and ends its recording thread.
		start.pause().stop().destroy();
		return main = controller.get();
	}

	/** Lets the real-time timers post and the main looper run them until the condition holds. */
	private void await(BooleanSupplier condition) throws InterruptedException {
		// Waits 25 s at most, and a failure names the frame shown at that moment.
		long deadline = System.currentTimeMillis() + 25000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out at frame " + image(R.id.ImageViewMainAnimation), System.currentTimeMillis() < deadline);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The resource that an ImageView shows: frames are decoded bitmaps, the rest are set by id. */
	private int shown(int id) {
		Drawable drawable = ((ImageView) main.findViewById(id)).getDrawable();
		if (drawable == null)
			return 0;
		// Decoded frames carry their resource id on the bitmap's shadow, while images set by id
		// carry it on the drawable's shadow; 0 means nothing is shown.
		return drawable instanceof BitmapDrawable ? shadowOf(((BitmapDrawable) drawable).getBitmap()).getCreatedFromResId() : shadowOf(drawable).getCreatedFromResId();
	}

	private String image(int id) {
		return shown(id) == 0 ? "" : main.getResources().getResourceEntryName(shown(id));
	}

	/** The animation n of the frame a<n>_<f> that the bird shows. */
	private int animation() {
		String frame = image(R.id.ImageViewMainAnimation);
		// For example, a12_03 gives 12, and an empty frame gives -1.
		return frame.isEmpty() ? -1 : Integer.parseInt(frame.substring(1, frame.indexOf('_')));
	}

	private void awaitAnimation(int n) throws InterruptedException {
		await(() -> animation() == n);
	}

	/** Main's sound pool and voice are private: the test reaches them by name. */
	private static Object field(Object object, String name) {
		try {
			Field field = object.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(object);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private ShadowSoundPool sounds() {
		return shadowOf((android.media.SoundPool) field(main, "soundPool"));
	}

	private int raw(int n) {
		return main.getResources().getIdentifier("a" + n, "raw", main.getPackageName());
	}

	private boolean played(int n) {
		// Sounds share numbers with animations, so played(n) checks the sound of animation n.
		return sounds().wasResourcePlayed(raw(n));
	}

	private long[] vibration() {
		// The last vibration pattern the shadow vibrator received.
		return shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).getPattern();
	}

	/** The sample rate of the voice's AudioTrack while it plays, else 0. */
	private int playbackRate() {
		AudioTrack track = (AudioTrack) field(field(main, "voice"), "audioTrack");
		// Gives 0 before any playback or once the track is not playing, so waiting for a non-zero
		// value waits for playback to start.
		return track != null && track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING ? track.getSampleRate() : 0;
	}

	private boolean talkButton(String state) {
		return image(R.id.ImageViewMainTalk).equals("btn_talk_" + state);
	}

	private boolean talking() {
		// Counts as talking when the current animation is any of Options.ANIMATION_TALK.
		return Arrays.stream(Options.ANIMATION_TALK).anyMatch(n -> n == animation());
	}

	/** Views that Main and Piano find by name. */
	private View view(String name) {
		return main.findViewById(main.getResources().getIdentifier(name, "id", main.getPackageName()));
	}

	private static void touch(View view, int action, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	private static void tap(View view) {
		touch(view, MotionEvent.ACTION_DOWN, 1, 1);
	}

	@Test
	public void startClampsALoudRoomTo22000() throws Exception {
		// Short.MAX_VALUE, 32767, exceeds the cap that Start applies.
		level = Short.MAX_VALUE;
		ActivityController<Start> start = Robolectric.buildActivity(Start.class).setup();
		// Lets Start's reader take in samples at this level before the tap.
		Thread.sleep(300);
		start.get().findViewById(R.id.ImageViewStart).performClick();
		assertEquals(22000, shadowOf(start.get()).getNextStartedActivity().getIntExtra("auto", 0));
		start.pause().stop().destroy();
	}

	@Test
	public void birdStartsThenWaitsThenPlaysARandomAnimationWithSoundAndVibration() throws Exception {
		open();
		// Expected order: start animation with its sound and vibration, then wait, then one of
		// ANIMATION_RANDOM.
		awaitAnimation(Options.ANIMATION_START);
		assertTrue(played(Options.ANIMATION_START));
		assertArrayEquals(Options.VIBRATOR_POOL[Options.ANIMATION_START], vibration());
		awaitAnimation(Options.ANIMATION_WAIT);
		await(() -> animation() != Options.ANIMATION_WAIT);
		int n = animation();
		assertTrue(Arrays.stream(Options.ANIMATION_RANDOM).anyMatch(r -> r == n));
		assertTrue(played(n));
		// Some animations have an empty pattern, so vibration is checked only where one is
		// defined.
		if (Options.VIBRATOR_POOL[n].length > 0)
			assertArrayEquals(Options.VIBRATOR_POOL[n], vibration());
	}

	@Test
	public void loudVoiceWhileWaitingIsPlayedBackAtAnotherPitch() throws Exception {
		open();
		// Zone 5's animation ends in the wait state with the talk button showing listening, where
		// a voice can be picked up.
		tap(view("ViewMainTouch5"));
		await(() -> animation() == Options.ANIMATION_WAIT && talkButton("listening"));
		// Loud input starts listening and recording; silence afterwards ends the recording, and
		// the playback follows.
		level = LOUD;
		await(() -> animation() == Options.ANIMATION_LISTEN && talkButton("recording"));
		level = 0;
		await(() -> talking() && talkButton("talking"));
		await(() -> playbackRate() != 0);
		// The playback rate differs from the first input rate, so the voice comes back at another
		// pitch.
		assertNotEquals(Voice.AUDIO_FREQUENCY_IN[0], playbackRate());
	}

	@Test
	public void holdingTheTalkButtonRecordsAndReleasingPlaysBack() throws Exception {
		View talk = open().findViewById(R.id.ImageViewMainTalk);
		tap(talk);
		await(() -> animation() == Options.ANIMATION_LISTEN && talkButton("recording"));
		touch(talk, MotionEvent.ACTION_UP, 1, 1);
		await(() -> talking() && talkButton("talking") && playbackRate() != 0);
		// The next playback releases the track of this one.
		AudioTrack first = (AudioTrack) field(field(main, "voice"), "audioTrack");
		tap(talk);
		await(() -> talkButton("recording"));
		touch(talk, MotionEvent.ACTION_UP, 1, 1);
		await(() -> field(field(main, "voice"), "audioTrack") != first && playbackRate() != 0);
		// Releasing the earlier track leaves it in STATE_UNINITIALIZED.
		assertEquals(AudioTrack.STATE_UNINITIALIZED, first.getState());
	}

	@Test
	public void aQuickTapOnTalkEndsTheRecordingAtOnce() throws Exception {
		View talk = open().findViewById(R.id.ImageViewMainTalk);
		long tapped = System.currentTimeMillis();
		tap(talk);
		touch(talk, MotionEvent.ACTION_UP, 1, 1);
		await(() -> talking());
		// A recording that missed the release runs on to its 15 s limit.
		assertTrue(System.currentTimeMillis() - tapped < 10000);
	}

	@Test
	public void touchingTalkWhileListeningLeavesOneReaderOnTheMicrophone() throws Exception {
		View talk = open().findViewById(R.id.ImageViewMainTalk);
		tap(view("ViewMainTouch5"));
		await(() -> animation() == Options.ANIMATION_WAIT && talkButton("listening"));
		tap(talk);
		await(() -> animation() == Options.ANIMATION_LISTEN && talkButton("recording"));
		// Only threads that read during the next 300 ms are counted, and exactly one is expected
		// once recording takes over from listening.
		readers.clear();
		Thread.sleep(300);
		assertEquals(1, readers.size());
	}

	@Test
	public void touchZonesAndIconsPlayTheirAnimations() throws Exception {
		open();
		for (int i = 1; i <= 5; i++) {
			tap(view("ViewMainTouch" + i));
			// Zone i plays ANIMATION_TOUCH[i - 1], and its icon plays ANIMATION_TOUCH_ICON[i - 1].
			awaitAnimation(Options.ANIMATION_TOUCH[i - 1]);
			view("ImageViewMainTouchIcon" + i).performClick();
			awaitAnimation(Options.ANIMATION_TOUCH_ICON[i - 1]);
			assertTrue(played(Options.ANIMATION_TOUCH[i - 1]) && played(Options.ANIMATION_TOUCH_ICON[i - 1]));
		}
	}

	@Test
	public void gesturesOnTheSpecialZonesRunTheirSequences() throws Exception {
		View special1 = open().findViewById(R.id.ViewMainTouchSpecial1);
		// A downward drag from y 10 to 40 on special zone 1 starts a sequence; its third stage
		// waits while the finger stays down.
		touch(special1, MotionEvent.ACTION_DOWN, 5, 10);
		touch(special1, MotionEvent.ACTION_MOVE, 5, 40);
		for (int stage = 0; stage < 3; stage++)
			awaitAnimation(Options.ANIMATION_TOUCH_SPECIAL1[stage]);
		// A loop value of -1 makes SoundPool repeat without end, so stage three's sound lasts
		// until the release.
		assertEquals(-1, sounds().getResourcePlaybacks(raw(Options.ANIMATION_TOUCH_SPECIAL1[2])).get(0).loop);
		touch(special1, MotionEvent.ACTION_UP, 5, 40);
		awaitAnimation(Options.ANIMATION_TOUCH_SPECIAL1[3]);

		View special2 = main.findViewById(R.id.ViewMainTouchSpecial2);
		// A leftward swipe from x 100 to 50 on special zone 2 plays its two animations; a tap
		// without movement plays ANIMATION_TOUCH[5] instead.
		touch(special2, MotionEvent.ACTION_DOWN, 100, 10);
		touch(special2, MotionEvent.ACTION_MOVE, 50, 10);
		touch(special2, MotionEvent.ACTION_UP, 50, 10);
		awaitAnimation(Options.ANIMATION_TOUCH_SPECIAL2[0]);
		awaitAnimation(Options.ANIMATION_TOUCH_SPECIAL2[1]);
		// A tap without movement on special zone 2 is expected to play ANIMATION_TOUCH[5] and not
		// the swipe sequence.
		touch(special2, MotionEvent.ACTION_DOWN, 100, 10);
		touch(special2, MotionEvent.ACTION_UP, 100, 10);
		awaitAnimation(Options.ANIMATION_TOUCH[5]);
	}

	@Test
	public void releasingSpecial1DuringItsFirstStageSkipsToTheRelease() throws Exception {
		View special1 = open().findViewById(R.id.ViewMainTouchSpecial1);
		touch(special1, MotionEvent.ACTION_DOWN, 5, 10);
		touch(special1, MotionEvent.ACTION_MOVE, 5, 40);
		// Releasing during stage 0 jumps to the release stage, so the stage 1 sound is never
		// played.
		touch(special1, MotionEvent.ACTION_UP, 5, 40);
		awaitAnimation(Options.ANIMATION_TOUCH_SPECIAL1[0]);
		awaitAnimation(Options.ANIMATION_TOUCH_SPECIAL1[3]);
		assertFalse(played(Options.ANIMATION_TOUCH_SPECIAL1[1]));
	}

	@Test
	public void pianoKeysPlayTheirNotesAndTheBirdThenWaitsWithoutListening() throws Exception {
		View button = open().findViewById(R.id.ImageViewMainPiano);
		View keys = main.findViewById(R.id.LinearLayoutMainPiano);
		assertFalse(keys.isShown());
		button.performClick();
		assertTrue(keys.isShown());
		assertEquals("icon_piano_off", image(R.id.ImageViewMainPiano));
		String[] black = {"3", "4", "6", "7", "12", "13", "15", "16", "18", "19", "23", "24"};
		for (int i = 0; i < 8 + black.length; i++) {
			// White keys 1_1 to 1_8 play notes 15 to 22. Black keys come in pairs that share a
			// note, so i = 8 and 9 give 23, and i = 18 and 19 give 28.
			int note = i < 8 ? 15 + i : 23 + (i - 8) / 2;
			int plays = sounds().getResourcePlaybacks(raw(note)).size();
			tap(view("ViewMainPiano" + (i < 8 ? "1_" + (i + 1) : "2_" + black[i - 8])));
			assertEquals(plays + 1, sounds().getResourcePlaybacks(raw(note)).size());
			// The bird plays the animation with the same number as the note.
			awaitAnimation(note);
		}
		awaitAnimation(Options.ANIMATION_WAIT);
		level = LOUD;
		// Half a second of loud input; after a piano note the bird must stay in the wait
		// animation.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		// Not listening: no listen animation, and the talk button keeps its stopped image.
		assertEquals(Options.ANIMATION_WAIT, animation());
		assertTrue(talkButton("talking"));
		button.performClick();
		assertFalse(keys.isShown());
		assertEquals("icon_piano_on", image(R.id.ImageViewMainPiano));
	}

	@Test
	public void afterAPianoNoteOnlyTheFirstWaitIsDeaf() throws Exception {
		open().findViewById(R.id.ImageViewMainPiano).performClick();
		tap(main.findViewById(R.id.ViewMainPiano1_1));
		// Only the wait right after a note ignores the microphone; the wait after the touch
		// animation listens again.
		awaitAnimation(Options.ANIMATION_WAIT);
		tap(view("ViewMainTouch5"));
		awaitAnimation(Options.ANIMATION_TOUCH[4]);
		awaitAnimation(Options.ANIMATION_WAIT);
		level = LOUD;
		awaitAnimation(Options.ANIMATION_LISTEN);
	}

	@Test
	public void tutorialShowsOnTheFirstRunOnlyAndATapHidesIt() throws Exception {
		View tutorial = open().findViewById(R.id.ImageViewMainTutorial);
		assertTrue(tutorial.isShown());
		tutorial.performClick();
		assertFalse(tutorial.isShown());
		// close() destroys Main, and a new Main must no longer show the tutorial.
		close();
		assertFalse(open().findViewById(R.id.ImageViewMainTutorial).isShown());
	}

	@Test
	public void gameOfferTurnsEvery10SecondsAndATapOpensTheGameShown() throws Exception {
		long opened = System.currentTimeMillis();
		open();
		// The offer shows IMAGE_POOL[0] first and then IMAGE_POOL[1].
		await(() -> shown(R.id.ImageViewMainGameOffer) != 0);
		assertEquals(Hub.IMAGE_POOL[0], shown(R.id.ImageViewMainGameOffer));
		await(() -> shown(R.id.ImageViewMainGameOffer) != Hub.IMAGE_POOL[0]);
		// 9900 ms rather than 10000 leaves 100 ms of slack for timer and clock jitter.
		assertTrue(System.currentTimeMillis() - opened >= 9900);
		assertEquals(Hub.IMAGE_POOL[1], shown(R.id.ImageViewMainGameOffer));
		main.findViewById(R.id.ImageViewMainGameOffer).performClick();
		// A tap opens the INTENT_POOL entry at the same index as the image shown.
		assertEquals(Hub.INTENT_POOL[1], shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
