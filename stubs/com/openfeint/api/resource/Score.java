// Stand-in for an OpenFeint score: submitting records it on its leaderboard in memory and answers
// at once. A lower score, such as a time, is the better one.
package com.openfeint.api.resource;

import java.util.List;

public class Score {

	public interface SubmitToCB {
		void onSuccess(boolean newHighScore);

		void onFailure(String exceptionMessage);
	}

	public final long score;
	public final String displayText;

	public Score(long score, String displayText) {
		this.score = score;
		this.displayText = displayText;
	}

	public void submitTo(Leaderboard leaderboard, SubmitToCB cb) {
		List<Score> scores = leaderboard.scores();
		boolean newHighScore = true;
		for (Score s : scores)
			if (s.score <= score)
				newHighScore = false;
		scores.add(this);
		cb.onSuccess(newHighScore);
	}
}
