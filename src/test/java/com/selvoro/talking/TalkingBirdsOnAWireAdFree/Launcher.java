/*
 * Prints the class of the launcher activity, then walks its view tree depth-first. For each
 * visible view with an app resource id it prints the entry name, plus the text for a TextView.
 */
package com.selvoro.talking.TalkingBirdsOnAWireAdFree;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app's launcher activity under Robolectric and prints what its screen shows. */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
		// Takes the first launcher match; an empty list would make get(0) throw.
		ResolveInfo launcher = context.getPackageManager().queryIntentActivities(intent, 0).get(0);
		Activity activity = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), intent).setup().get();
		System.out.println("Screen: " + activity.getClass().getName());
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		// A view that is not visible ends the walk for its whole subtree.
		if (view.getVisibility() != View.VISIBLE)
			return;
		// The top byte 0x7f marks ids from the app's own resources, so framework views are not
		// printed, though their children are still visited.
		if (view.getId() != View.NO_ID && view.getId() >>> 24 == 0x7f)
			System.out.println("  " + view.getResources().getResourceEntryName(view.getId())
					+ (view instanceof TextView ? ": " + ((TextView) view).getText() : ""));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
