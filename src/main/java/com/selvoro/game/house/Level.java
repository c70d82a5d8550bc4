package com.selvoro.game.house;

/**
 * Levels 1 to 7: every 1000 points, ten birds, the level rises by one.
 */
public class Level {

	private static final int LEVEL_MAX = 7;
	private static final int LEVEL_SCORE = 1000;

	private int currentLevel;

	Level() {
		reset();
	}

	public void reset() {
		currentLevel = 1;
	}

	public int getCurrentLevel() {
		return currentLevel;
	}

	public int setLevelByScore(int score) {
		currentLevel = Math.min(LEVEL_MAX, 1 + score / LEVEL_SCORE);
		return currentLevel;
	}
}
