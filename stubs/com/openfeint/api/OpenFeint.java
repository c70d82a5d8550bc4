// Stand-in for the OpenFeint leaderboard and sign-in service: it signs no one in, it only keeps the
// context that the game starts it with, for the dashboard.
package com.openfeint.api;

import android.content.Context;

public class OpenFeint {

	static Context context;

	public static void initialize(Context context, OpenFeintSettings settings, OpenFeintDelegate delegate) {
		OpenFeint.context = context;
	}

	public static Context getContext() {
		return context;
	}
}
