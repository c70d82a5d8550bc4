/*
 * Menu screen: it initializes the leaderboard library, opens its leaderboards from the highscore
 * view, and launches GameActivity for whichever of the nine level views is tapped. The tapped
 * view's index is passed as the level.
 */
package com.selvoro.game.a1to60;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.openfeint.api.OpenFeint;
import com.openfeint.api.OpenFeintDelegate;
import com.openfeint.api.OpenFeintSettings;
import com.openfeint.api.R;
import com.openfeint.api.ui.Dashboard;

public class Start extends Activity {

	private View viewHighscore;
	/**
	 * Sized to LEVEL_SUMMARY; the views are looked up by the id names ViewGame1to60StartLevel1 to
	 * ViewGame1to60StartLevel9.
	 */
	private View[] view = new View[9];
	private ImageView[] imageViewNav = new ImageView[1];
	/**
	 * GameActivity.levelCompleted indexes this by level number, so it needs one entry per level,
	 * LEVEL_SUMMARY in all.
	 */
	public static final String[] OPENFEINT_LEADERBOARD = {"816646", "817186", "817196", "817206", "817216", "817226", "817246", "817256", "817266"};
	
	public static final int LEVEL_SUMMARY = 9;
	public static final String gameName = "1to60 & more";
	public static final String gameID = "YOUR_GAME_ID";
	public static final String gameKey = "YOUR_GAME_KEY";
	public static final String gameSecret = "YOUR_GAME_SECRET";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_1to60_start);

		imageViewNav[0] = (ImageView) findViewById(R.id.ImageViewLevelBack);
		
		viewHighscore = findViewById(R.id.ViewGame1to60StartHighscore);
		viewHighscore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Dashboard.openLeaderboards();
			}
		});

		for (int i = 0; i < LEVEL_SUMMARY; i++) {
			// Copied into a final local so each listener keeps its own index, 0 for the first
			// view.
			final int LEVEL = i;
			view[i] = findViewById(this.getResources().getIdentifier("ViewGame1to60StartLevel" + (i + 1), "id", getPackageName()));
			view[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(v.getContext(), GameActivity.class);
					intent.putExtra(GameActivity.EXTRA_LEVEL, LEVEL);
					startActivity(intent);
				}
			});
		}

		for (ImageView iView : imageViewNav)
			iView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only the back button is handled; it closes this menu.
					switch (v.getId()) {
					case R.id.ImageViewLevelBack:
						Start.this.finish();
						break;
					}
				}
			});

		// Runs after all listeners are set, and builds the settings from the four game constants
		// above.
		OpenFeintSettings settings = new OpenFeintSettings(gameName, gameKey, gameSecret, gameID);
		OpenFeint.initialize(Start.this, settings, new OpenFeintDelegate() {});

	}
}
