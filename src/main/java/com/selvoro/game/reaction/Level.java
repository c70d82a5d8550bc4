package com.selvoro.game.reaction;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.openfeint.api.R;

/**
 * Level menu: twenty levels, each shown cleared, active (the first one not cleared) or locked. A
 * tap on a cleared or active level opens GameReaction at that level.
 */
public class Level extends Activity {

	/**
	 * The number of levels cleared, kept in <package>_preferences. Levels 1 to this number are
	 * cleared, and the next one is active.
	 */
	public static final String PREFERENCE_LEVEL = "GameReactionLevel";

	private static final int LEVEL_SUMMARY = 20;

	private ImageView[] imageViewLevel = new ImageView[LEVEL_SUMMARY];
	private int levelCleared;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_reaction_level);

		findViewById(R.id.ImageViewLevelBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		for (int i = 0; i < LEVEL_SUMMARY; i++) {
			// One-based, as in the names of the views and drawables.
			final int LEVEL = i + 1;
			imageViewLevel[i] = (ImageView) findViewById(getResources().getIdentifier("ImageViewLevelLevel" + LEVEL, "id", getPackageName()));
			imageViewLevel[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Locked levels do nothing.
					if (LEVEL <= levelCleared + 1) {
						Intent intent = new Intent(v.getContext(), GameReaction.class);
						intent.putExtra(GameReaction.EXTRA_LEVEL, LEVEL);
						startActivity(intent);
					}
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Read again on every return, so a level cleared in the game shows at once.
		levelCleared = getSharedPreferences(getPackageName() + "_preferences", MODE_PRIVATE).getInt(PREFERENCE_LEVEL, 0);
		for (int i = 0; i < LEVEL_SUMMARY; i++) {
			String state = i < levelCleared ? "clear" : i == levelCleared ? "active" : "locked";
			imageViewLevel[i].setImageResource(getResources().getIdentifier("game_reaction_level_level" + (i + 1) + "_" + state, "drawable", getPackageName()));
		}
	}
}
