// Stand-in for the OpenFeint dashboard: a dialog that shows the best score of each leaderboard.
package com.openfeint.api.ui;

import android.app.AlertDialog;

import com.openfeint.api.OpenFeint;
import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Score;

import java.util.List;
import java.util.Map;

/**
 * Unlike OpenFeint, which opens its own dashboard screen, this stub only shows a dialog.
 */
public class Dashboard {

	public static void openLeaderboards() {
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, List<Score>> board : Leaderboard.SCORES.entrySet()) {
			text.append(board.getKey()).append(':');
			Score best = null;
			for (Score s : board.getValue())
				if (best == null || s.score < best.score)
					best = s;
			text.append(' ').append(best.displayText).append('\n');
		}
		new AlertDialog.Builder(OpenFeint.getContext())
				.setTitle("Leaderboards")
				.setMessage(text.length() > 0 ? text.toString() : "No scores yet.")
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}
}
