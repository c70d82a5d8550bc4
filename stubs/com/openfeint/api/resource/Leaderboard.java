// Stand-in for an OpenFeint leaderboard: it keeps the scores submitted to it in memory.
package com.openfeint.api.resource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Leaderboard {

	public static final Map<String, List<Score>> SCORES = new TreeMap<String, List<Score>>();

	public final String id;

	public Leaderboard(String id) {
		this.id = id;
	}

	List<Score> scores() {
		if (!SCORES.containsKey(id))
			SCORES.put(id, new ArrayList<Score>());
		return SCORES.get(id);
	}
}
