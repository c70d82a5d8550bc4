// Stand-in for the OpenFeint leaderboard and sign-in service: it signs no one in, it only keeps the
// context and settings that the game starts it with.
package com.openfeint.api;

import android.content.Context;

public class OpenFeint {

	static Context context;
	static OpenFeintSettings settings;

	public static void initialize(Context context, OpenFeintSettings settings, OpenFeintDelegate delegate) {
		OpenFeint.context = context;
		OpenFeint.settings = settings;
	}

	public static Context getContext() {
		return context;
	}
}
