/*
 * Keeps the running game's score and the best score. The best starts from the value saved in the
 * package's shared preferences, or 0 if none is saved, and rises with the score. It is written
 * back only by save().
 */
package com.selvoro.game.house;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The score of the running game and the highscore, which follows it upward and is kept by save().
 */
public class Highscore {

	private static final String PREFERENCES_HIGHSCORE = "GameHouseHighscore";

	private SharedPreferences sharedPreferences;
	private int highscore;
	private int yourscore;

	Highscore(Context context) {
		sharedPreferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
		highscore = sharedPreferences.getInt(PREFERENCES_HIGHSCORE, 0);
	}

	public int getHighscore() {
		return highscore;
	}

	public int getYourscore() {
		return yourscore;
	}

	public void setYourscore(int yourscore) {
		this.yourscore = yourscore;
		// Only a higher score lifts the best. With highscore 1200, setYourscore(900) leaves 1200,
		// and a following increase(400) gives 1300 for both.
		if(yourscore>highscore) {
			highscore = yourscore;
		}
	}

	public void increase(int points) {
		setYourscore(yourscore + points);
	}

	public void save() {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(PREFERENCES_HIGHSCORE, highscore);
		editor.commit();
	}
}
