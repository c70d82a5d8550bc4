package com.selvoro.game.ape;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.openfeint.api.R;

/**
 * Level menu. Levels 3 to 9 show how many numbers their rounds show. The preference
 * PREFERENCE_LEVEL holds the active level: lower levels are cleared, higher ones locked.
 */
public class Level extends Activity {

	public static final String PREFERENCE_LEVEL = "GameApeLevel";
	public static final int LEVEL_FIRST = 3;
	public static final int LEVEL_LAST = 9;

	// Indexed by the level number, so the first LEVEL_FIRST slots stay empty.
	private ImageView[] imageViewLevel = new ImageView[LEVEL_LAST + 1];
	private int levelActive;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_ape_level);

		findViewById(R.id.ImageViewLevelBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		for (int i = LEVEL_FIRST; i <= LEVEL_LAST; i++) {
			final int LEVEL = i;
			imageViewLevel[i] = (ImageView) findViewById(getResources().getIdentifier("ImageViewLevelLevel" + i, "id", getPackageName()));
			imageViewLevel[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A locked level does nothing.
					if (LEVEL <= levelActive) {
						Intent intent = new Intent(v.getContext(), GameApe.class);
						intent.putExtra(GameApe.EXTRA_LEVEL, LEVEL);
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
		levelActive = getSharedPreferences(getPackageName() + "_preferences", MODE_PRIVATE).getInt(PREFERENCE_LEVEL, LEVEL_FIRST);
		for (int i = LEVEL_FIRST; i <= LEVEL_LAST; i++) {
			String state = i < levelActive ? "clear" : i == levelActive ? "active" : "locked";
			imageViewLevel[i].setImageResource(getResources().getIdentifier("game_ape_level_level" + i + "_" + state, "drawable", getPackageName()));
		}
	}
}
