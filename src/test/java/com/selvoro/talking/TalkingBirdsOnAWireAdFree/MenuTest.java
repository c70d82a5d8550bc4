/*
 * Robolectric tests drive Main, Info and UserPreferences through clicks and check the intents they
 * start, the texts they show and the settings they store. Preference values set in UserPreferences
 * reach a Main built afterwards, which the test reads through private fields by reflection. Each
 * test that builds Main destroys it at the end.
 */
package com.selvoro.talking.TalkingBirdsOnAWireAdFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.Menu;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	@Test
	public void optionsButtonOffersPreferencesAndInfo() {
		// setup() runs create, start and resume, so the views exist and can take clicks.
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
		Main main = controller.get();
		main.findViewById(R.id.ImageViewMainOptions).performClick();
		Menu menu = shadowOf(main).getOptionsMenu();
		// The click on the options icon must leave exactly two items, Preferences first and Info
		// second.
		assertEquals(2, menu.size());
		assertEquals("Preferences", menu.getItem(0).getTitle().toString());
		assertEquals("Info", menu.getItem(1).getTitle().toString());

		// getNextStartedActivity takes intents off a queue, so each call returns the activity
		// started by the click just before it.
		shadowOf(main).clickMenuItem(menu.getItem(0).getItemId());
		assertEquals(UserPreferences.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		shadowOf(main).clickMenuItem(menu.getItem(1).getItemId());
		Intent info = shadowOf(main).getNextStartedActivity();
		assertEquals(Info.class.getName(), info.getComponent().getClassName());
		// The whole flag set is compared, so adding any other flag to the Info intent fails this
		// check.
		assertEquals(Intent.FLAG_ACTIVITY_NO_HISTORY, info.getFlags());
		// Stopping Main ends its animation timer, which would otherwise act in later tests.
		controller.pause().stop().destroy();
	}

	@Test
	public void infoShowsItsTextsAndCloses() {
		Info info = Robolectric.buildActivity(Info.class).setup().get();
		assertEquals(info.getString(R.string.info_title), ((TextView) info.findViewById(R.id.TextViewInfoTitle)).getText().toString());
		assertEquals(info.getString(R.string.info_text), ((TextView) info.findViewById(R.id.TextViewInfoText)).getText().toString());
		info.findViewById(R.id.ButtonInfoClose).performClick();
		// isFinishing is true only once the close button has called finish.
		assertTrue(info.isFinishing());
	}

	/** Clicks the volume in the list as the user does, and returns its slider. */
	private static SeekBar openVolume(UserPreferences preferences) throws Exception {
		// Items are compared by identity with the Volume preference; the click passes no view,
		// with the position as both position and id.
		ListView list = preferences.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) == preferences.findPreference("Volume"))
				list.performItemClick(null, i, i);
		// The slider is read only after the click, since the field is fetched from the
		// preference's own class.
		return (SeekBar) field(preferences.findPreference("Volume"), "seekBar");
	}

	private static int volume(Context context) {
		// STREAM_MUSIC is the stream the volume slider changes, as the checks below show.
		return ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	@Test
	public void preferencesTakeEffectOnMain() throws Exception {
		UserPreferences preferences = Robolectric.buildActivity(UserPreferences.class).setup().get();
		// Idling the main looper runs the work posted during setup before the preferences are
		// changed.
		shadowOf(Looper.getMainLooper()).idle();

		// Sensitivity "Maximum" and listen time "2 s"
		((ListPreference) preferences.findPreference("VoiceSensity")).setValueIndex(5);
		((ListPreference) preferences.findPreference("VoiceListen")).setValueIndex(3);
		((CheckBoxPreference) preferences.findPreference("VibrationSet")).setChecked(false);
		((CheckBoxPreference) preferences.findPreference("AdInternShow")).setChecked(false);

		// The volume applies at once; Cancel restores it, OK keeps it.
		int before = volume(preferences);
		openVolume(preferences).setProgress(3);
		assertEquals(3, volume(preferences));
		// After Cancel the looper is idled so the dialog's close work has run before the volume is
		// checked again.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(before, volume(preferences));
		// Reopening builds a new dialog, which getLatestAlertDialog then returns for the OK click.
		openVolume(preferences).setProgress(5);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		((AudioManager) preferences.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
		// The volume was set to 9 just before Main is built, so reading 5 below proves that Main
		// applies the saved volume when it starts.
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
		Main main = controller.get();
		// Value index 5 must give the maximum amplitude and index 3 a quiet time of 2000 ms.
		assertEquals(Voice.AMPLITUDE_MAXIMUM, ((Voice) field(main, "voice")).amplitudeLimit);
		assertEquals(2000, ((Voice) field(main, "voice")).voiceQuietTime);
		assertEquals(5, volume(main));
		// Touch icon 4 plays animation 9, which has a vibration pattern.
		main.findViewById(R.id.ImageViewMainTouchIcon4).performClick();
		// With VibrationSet off, no vibration pattern may be recorded even for an animation that
		// has one.
		assertNull(shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
		// The default here is true, so reading false proves that the unchecked value was written.
		assertFalse(main.getSharedPreferences(main.getPackageName() + "_preferences", 0).getBoolean("AdInternShow", true));
		controller.pause().stop().destroy();
	}

	/**
	 * getDeclaredField looks only at the object's own class, so a field declared in a superclass
	 * throws NoSuchFieldException.
	 */
	private static Object field(Object object, String name) throws Exception {
		Field field = object.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(object);
	}
}
