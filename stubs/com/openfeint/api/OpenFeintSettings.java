// Stand-in for the OpenFeint leaderboard service's settings: this stand-in signs no game in, so it
// needs none of the name, key, secret and id that the game passes.
package com.openfeint.api;

public class OpenFeintSettings {

	public OpenFeintSettings(String name, String key, String secret, String id) {
	}
}
