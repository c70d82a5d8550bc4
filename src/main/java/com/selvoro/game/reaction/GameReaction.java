package com.selvoro.game.reaction;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.openfeint.api.R;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One level of the game: after a 3-2-1 countdown, a random field shows white or black for
 * timePlay ms, one at a time. Tapping white scores. Tapping black, or letting white expire, is a
 * miss; black left alone just ends. HITS hits clear the level and MISSES misses lose it.
 */
public class GameReaction extends Activity implements View.OnTouchListener {

	/**
	 * The one-based level, 1 to 20.
	 */
	public static final String EXTRA_LEVEL = "Level";

	private static final int HITS = 10;
	private static final int MISSES = 3;
	private static final int GAME_FIELDS = 12;
	private static final long TIME_PAUSE = 500;

	// Indices into SOUND_POOL.
	private static final int SOUND_LAUNCH = 0;
	private static final int SOUND_WHITE = 1;
	private static final int SOUND_BLACK = 2;
	private static final int[] SOUND_POOL = {
		  R.raw.game_reaction_animation_launch
		, R.raw.game_reaction_animation_touch_white
		, R.raw.game_reaction_animation_touch_black
	};

	private SoundPool soundPool;
	private int[] soundId = new int[SOUND_POOL.length];

	private Handler handler = new Handler();
	/**
	 * Only one task is pending at a time: a countdown step, the pause before a field, or a field's
	 * expiry.
	 */
	private Timer timer;
	private Random random = new Random();
	private Animation animationStart;
	private Animation animationFadeIn;
	private Animation animationError;

	private int level;
	private long timePlay;
	private int score;
	private int misses;
	/**
	 * The field shown, or -1 when none is.
	 */
	private int field;
	private boolean white;
	/**
	 * Set once the level's dialog shows; the level then stays ended until its button is pressed.
	 */
	private boolean ended;

	private View frameLayoutBackground;
	private TextView textViewScore;
	private TextView textViewCountdown;
	private ImageView[] imageViewField = new ImageView[GAME_FIELDS];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_reaction_game_reaction);

		level = getIntent().getIntExtra(EXTRA_LEVEL, 1);
		// 1500 ms at level 1, down to 550 ms at level 20.
		timePlay = 1500 - 50 * (level - 1);

		frameLayoutBackground = findViewById(R.id.FrameLayoutGameReactionBackground);
		((ImageView) findViewById(R.id.ImageViewGameReactionBackground)).setImageResource(getResources().getIdentifier("game_reaction_background_level" + level, "drawable", getPackageName()));
		((TextView) findViewById(R.id.TextViewGameReactionLevel)).setText(getString(R.string.game_reaction_game_reaction_level, level));
		textViewScore = (TextView) findViewById(R.id.TextViewGameReactionScore);
		textViewCountdown = (TextView) findViewById(R.id.TextViewGameReactionCountdown);
		for (int i = 0; i < GAME_FIELDS; i++) {
			imageViewField[i] = (ImageView) findViewById(getResources().getIdentifier("ImageViewGameReactionField" + (i + 1), "id", getPackageName()));
			imageViewField[i].setOnTouchListener(this);
		}

		animationStart = AnimationUtils.loadAnimation(this, R.anim.game_reaction_start);
		animationFadeIn = AnimationUtils.loadAnimation(this, R.anim.game_reaction_fade_in);
		animationError = AnimationUtils.loadAnimation(this, R.anim.game_reaction_error);

		soundPool = new SoundPool(SOUND_POOL.length, AudioManager.STREAM_MUSIC, 100);
		for (int i = 0; i < SOUND_POOL.length; i++)
			soundId[i] = soundPool.load(this, SOUND_POOL[i], 1);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (ended)
			return;

		// Like a1to60, coming back from the background restarts a level in play from the countdown.
		score = 0;
		misses = 0;
		textViewScore.setText(String.valueOf(score));
		field = -1;
		for (ImageView imageView : imageViewField)
			imageView.setImageDrawable(null);
		textViewCountdown.setVisibility(View.VISIBLE);
		countdown(3);
	}

	@Override
	protected void onStop() {
		super.onStop();
		cancelTimer();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		soundPool.release();
	}

	/**
	 * Shows COUNT, then COUNT - 1 a second later, and starts the play after 1.
	 */
	private void countdown(final int COUNT) {
		if (COUNT == 0) {
			textViewCountdown.setVisibility(View.GONE);
			nextField();
			return;
		}
		textViewCountdown.setText(String.valueOf(COUNT));
		textViewCountdown.startAnimation(animationStart);
		schedule(new Runnable() {
			public void run() {
				countdown(COUNT - 1);
			}
		}, 1000);
	}

	private void nextField() {
		schedule(new Runnable() {
			public void run() {
				showField();
			}
		}, TIME_PAUSE);
	}

	private void showField() {
		field = random.nextInt(GAME_FIELDS);
		// Two fields in three are white.
		white = random.nextInt(3) > 0;
		imageViewField[field].setImageResource(getResources().getIdentifier("game_reaction_" + (white ? "white" : "black") + "_level" + level, "drawable", getPackageName()));
		imageViewField[field].startAnimation(animationFadeIn);
		play(SOUND_LAUNCH);
		schedule(new Runnable() {
			public void run() {
				clearField();
				if (white)
					miss();
				else
					nextField();
			}
		}, timePlay);
	}

	private void clearField() {
		imageViewField[field].setImageDrawable(null);
		field = -1;
	}

	public boolean onTouch(View view, MotionEvent motionEvent) {
		// Only a touch on the field shown counts.
		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && field >= 0 && view == imageViewField[field]) {
			cancelTimer();
			clearField();
			if (white) {
				play(SOUND_WHITE);
				score++;
				textViewScore.setText(String.valueOf(score));
				if (score == HITS) {
					SharedPreferences sharedPreferences = getSharedPreferences(getPackageName() + "_preferences", MODE_PRIVATE);
					// Replaying an earlier level keeps the progress.
					if (sharedPreferences.getInt(Level.PREFERENCE_LEVEL, 0) < level)
						sharedPreferences.edit().putInt(Level.PREFERENCE_LEVEL, level).commit();
					showDialog(R.string.game_reaction_game_reaction_alertdialog_level_cleared_title, R.string.game_reaction_game_reaction_alertdialog_level_cleared_text);
				} else
					nextField();
			} else
				miss();
		}
		return true;
	}

	private void miss() {
		play(SOUND_BLACK);
		frameLayoutBackground.startAnimation(animationError);
		misses++;
		if (misses == MISSES)
			showDialog(R.string.game_reaction_game_reaction_alertdialog_level_missed_title, R.string.game_reaction_game_reaction_alertdialog_level_missed_text);
		else
			nextField();
	}

	/**
	 * Ends the level. The dialog's button returns to the level menu.
	 */
	private void showDialog(int title, int text) {
		ended = true;
		new AlertDialog.Builder(this)
			.setTitle(title)
			.setMessage(text)
			.setCancelable(false)
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			})
			.show();
	}

	private void play(int sound) {
		soundPool.play(soundId[sound], 1.0f, 1.0f, 1, 0, 1.0f);
	}

	/**
	 * Runs the task on the UI thread after delay ms, in place of any task still pending.
	 */
	private void schedule(final Runnable TASK, long delay) {
		cancelTimer();
		final Timer TIMER = new Timer();
		timer = TIMER;
		TIMER.schedule(new TimerTask() {
			public void run() {
				handler.post(new Runnable() {
					public void run() {
						// A task already posted when its timer was cancelled or replaced is dropped.
						if (timer == TIMER)
							TASK.run();
					}
				});
			}
		}, delay);
	}

	private void cancelTimer() {
		if (timer != null)
			timer.cancel();
		timer = null;
	}
}
