package com.selvoro.game.ape;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.openfeint.api.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The number-memory game. Each round shows the numbers 1..level on random fields of the 3x3 grid.
 * The tap on 1 hides the others, and the rest must be tapped in ascending order. ROUNDS correct
 * rounds clear the level and unlock the next one. Any wrong tap misses the level.
 */
public class GameApe extends Activity {

	public static final String EXTRA_LEVEL = "Level";
	public static final int ROUNDS = 3;
	private static final int FIELDS = 9;

	private int level;
	private int round = 1;
	// The number each field holds in this round, 0 for none.
	private int[] value = new int[FIELDS];
	// The number to tap next, 0 while no round runs.
	private int next;

	private TextView[] textViewField = new TextView[FIELDS];
	private TextView textViewRound;
	private ImageView imageViewStart;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_ape_game_ape);

		level = getIntent().getIntExtra(EXTRA_LEVEL, Level.LEVEL_FIRST);

		textViewRound = (TextView) findViewById(R.id.TextViewGameApeRound);
		textViewRound.setText(round + "/" + ROUNDS);

		imageViewStart = (ImageView) findViewById(R.id.ImageViewGameApeStart);
		imageViewStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startRound();
			}
		});

		for (int i = 0; i < FIELDS; i++) {
			final int FIELD = i;
			textViewField[i] = (TextView) findViewById(getResources().getIdentifier("TextViewGameApeField" + (i + 1), "id", getPackageName()));
			textViewField[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					touchField(FIELD);
				}
			});
		}
	}

	private void startRound() {
		imageViewStart.setVisibility(View.INVISIBLE);
		ArrayList<Integer> fields = new ArrayList<Integer>();
		for (int i = 0; i < FIELDS; i++) {
			fields.add(i);
			value[i] = 0;
			textViewField[i].setText("");
		}
		Collections.shuffle(fields);
		for (int n = 1; n <= level; n++) {
			value[fields.get(n - 1)] = n;
			textViewField[fields.get(n - 1)].setText(String.valueOf(n));
		}
		next = 1;
	}

	private void touchField(final int FIELD) {
		if (next == 0)
			return;
		if (value[FIELD] != next) {
			next = 0;
			showDialog(R.string.game_ape_game_ape_alertdialog_level_missed_title, R.string.game_ape_game_ape_alertdialog_level_missed_text);
			return;
		}
		if (next == 1) {
			// The fade-out fills after, so the others stay hidden until a correct tap clears it.
			for (int i = 0; i < FIELDS; i++)
				if (value[i] > 1)
					textViewField[i].startAnimation(AnimationUtils.loadAnimation(this, R.anim.game_ape_fade_out));
		} else
			textViewField[FIELD].clearAnimation();
		next++;
		if (next <= level)
			return;
		// --- ROUND DONE
		next = 0;
		if (round == ROUNDS) {
			// Unlocks the next level. Replaying a lower level keeps the progress.
			SharedPreferences preferences = getSharedPreferences(getPackageName() + "_preferences", MODE_PRIVATE);
			if (level + 1 > preferences.getInt(Level.PREFERENCE_LEVEL, Level.LEVEL_FIRST))
				preferences.edit().putInt(Level.PREFERENCE_LEVEL, level + 1).commit();
			showDialog(R.string.game_ape_game_ape_alertdialog_level_cleared_title, R.string.game_ape_game_ape_alertdialog_level_cleared_text);
		} else {
			round++;
			textViewRound.setText(round + "/" + ROUNDS);
			imageViewStart.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Its only button returns to the level menu.
	 */
	private void showDialog(final int TITLE, final int TEXT) {
		new AlertDialog.Builder(this)
			.setTitle(TITLE)
			.setMessage(TEXT)
			.setCancelable(false)
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			})
			.show();
	}
}
