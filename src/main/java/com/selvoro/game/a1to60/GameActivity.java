/*
 * Runs one timed round of a level: a board of 25 text fields is filled from the level's string
 * array in shuffled order, and the player must tap the entries in array order. onStart resets the
 * round and starts a countdown timer that calls startGame, which starts the chronometer and arms a
 * hint. Each tap goes through touchField, which advances contentPosition, refreshes the preview
 * strip and makes the tapped field show the next unused entry. After the last entry the time is
 * submitted to the level's leaderboard and the activity finishes. Timer callbacks post to handler,
 * so all view and state changes happen on the main thread.
 */
package com.selvoro.game.a1to60;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.openfeint.api.R;
import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Score;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

public class GameActivity extends Activity {

	public static final String EXTRA_LEVEL = "Level";

	/**
	 * Number of upcoming entries shown in the preview strip; the last of them is revealed only
	 * after it slides in.
	 */
	private static final int ITEM_PREVIEW = 3;
	// --- SIZE OF GAME BOARD
	private static final int GAME_FIELDS = 25;

	private PowerManager.WakeLock wakeLock;

	private Handler handler = new Handler();
	/**
	 * Slot 0 drives the start countdown and slot 1 the delayed hint for the current target; onStop
	 * cancels both.
	 */
	private Timer[] timer = new Timer[2];
	private Animation[] animation = new Animation[2];

	private SoundFX soundFX;

	private Chronometer chronometer;
	private int level;
	private String[] content;
	/**
	 * Index into content of the entry the player must tap next; every entry before it has already
	 * been cleared.
	 */
	private int contentPosition;
	/**
	 * True only while the round is running, so touches are ignored during the countdown and after
	 * the last entry.
	 */
	private boolean gameStarted;

	private LinearLayout linearLayoutItemPreview;
	private TextView[] textViewItemPreview = new TextView[ITEM_PREVIEW];
	private GameField[] gameField = new GameField[GAME_FIELDS];
	private TextView[] textViewField = new TextView[GAME_FIELDS];
	private TextView textViewChronometer;
	private LinearLayout linearLayoutGameInfo;
	private TextView[] textViewGameInfo = new TextView[2];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_1to60);

		linearLayoutItemPreview = (LinearLayout) findViewById(R.id.LinearLayoutGame1to60GameItemPreview);
		for (int i = 0; i < ITEM_PREVIEW; i++)
			textViewItemPreview[i] = (TextView) findViewById(this.getResources().getIdentifier("TextViewGame1to60GameItemPreview" + (i + 1), "id", getPackageName())); 
		textViewChronometer = (TextView) findViewById(R.id.TextViewGame1to60GameChronometer);

		linearLayoutGameInfo = (LinearLayout) findViewById(R.id.LinearLayoutGame1to60GameInfo);
		textViewGameInfo[0] = (TextView) findViewById(R.id.TextViewGame1to60GameCountdown);
		textViewGameInfo[1] = (TextView) findViewById(R.id.TextViewGame1to60GameGameOver);

		for (int i = 0; i < GAME_FIELDS; i++)
			textViewField[i] = (TextView) findViewById(this.getResources().getIdentifier("TextViewGame1to60GameField" + (i + 1), "id", getPackageName()));

		PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "My Tag");

		soundFX = new SoundFX(this);

		chronometer = new Chronometer(textViewChronometer);
		
		animation[0] = AnimationUtils.loadAnimation(this, R.anim.game_1to60_fade_in);
		animation[1] = AnimationUtils.loadAnimation(this, R.anim.game_1to60_slide_in_right);

		// Level index from the intent, 0 if absent; it picks both the string array (index 0 reads
		// game_1to60_level1) and the leaderboard slot in levelCompleted.
		level = getIntent().getIntExtra(EXTRA_LEVEL, 0);

		// --- SET THE CONTENT OF GAME
		content = this.getResources().getStringArray(this.getResources().getIdentifier("game_1to60_level"+(level+1), "array", getPackageName()));
		
		for (int i = 0; i < GAME_FIELDS; i++) {
			gameField[i] = new GameField(textViewField[i], soundFX);
			final int FIELD = i;
			textViewField[i].setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (gameStarted) {
						// Only the press counts as a tap; returning true consumes every event, so
						// the view does no other touch handling.
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							touchField(FIELD);
							break;
						case MotionEvent.ACTION_UP:
							break;
						}
					}
					return true;
				}
			});
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Held while the activity is visible so the screen stays bright; it is released in onStop.
		wakeLock.acquire();

		gameStarted = false;

		// Every start, including a return from the background, restarts the level from the first
		// entry with a fresh shuffle.
		contentPosition = 0;

		chronometer.reset();

		setItemPreview();
		setGameFields();

		textViewGameInfo[0].setText("");
		textViewGameInfo[0].setVisibility(View.VISIBLE);
		textViewGameInfo[1].setVisibility(View.GONE);
		linearLayoutGameInfo.setVisibility(View.VISIBLE);

		// --- START COUNTDOWN
		timer[0] = new Timer();
		// The first tick comes after 500 ms, then one every second: the ticks show 3, 2 and 1, and
		// the fourth tick, about 3.5 s after start, cancels the timer and starts the game.
		// Decrementing to -1 there makes any tick that was already posted do nothing.
		timer[0].schedule(new TimerTask() {

			Integer countdown = 3;

			@Override
			public void run() {
				handler.post(new Runnable() {
					public void run() {
						if (countdown == 0) {
							timer[0].cancel();
							countdown--;
							startGame();
						} else if (countdown > 0) {
							textViewGameInfo[0].startAnimation(animation[0]);
							soundFX.play(SoundFX.SOUND_COUNTDOWN);
							textViewGameInfo[0].setText(countdown.toString());
							countdown--;
						}
					}
				});
			}
		}, 500, 1000);
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Cancels the countdown and hint timers, sounds, the chronometer and each field's pending
		// swap, so no delayed callback touches the views after the activity stops.
		for (Timer t : timer)
			if (t != null)
				t.cancel();

	    soundFX.stopAll();

		chronometer.cancel();

		for (int i = 0; i < GAME_FIELDS; i++)
			gameField[i].cancel();

		wakeLock.release();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		soundFX.destroy();
	}

	private void startGame() {
		linearLayoutGameInfo.setVisibility(View.GONE);
		textViewGameInfo[0].setVisibility(View.GONE);
		textViewGameInfo[1].setVisibility(View.GONE);
		gameStarted = true;
		chronometer.start();
		// Arms the hint for the first target.
		markField();
	}

	private void setItemPreview() {
		// The last preview stays hidden until the slide-in ends.
		textViewItemPreview[ITEM_PREVIEW-1].setVisibility(View.INVISIBLE);
		for (int i = 0; i < ITEM_PREVIEW; i++) {
			// Near the end of the array, the preview slots that have no entry left are blanked
			// instead of reading past the end.
			String s = (contentPosition + i < content.length) ? content[contentPosition + i] : "";
			textViewItemPreview[i].setText(s);
		}
		linearLayoutItemPreview.startAnimation(animation[1]);
		animation[1].setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				textViewItemPreview[ITEM_PREVIEW-1].setVisibility(View.VISIBLE);				
			}
		});
	}
	
	private void setGameFields() {
		ArrayList<String> contentTmp = new ArrayList<String>();
		// Takes the first 25 entries, so each level array needs at least GAME_FIELDS strings;
		// later entries come onto the board one at a time as fields are cleared.
		for (int i = 0; i < GAME_FIELDS; i++)
			contentTmp.add(content[i]);
		Collections.shuffle(contentTmp);
		for (int i = 0; i < GAME_FIELDS; i++)
			gameField[i].setValue(contentTmp.get(i));
	}

	private void touchField(final int FIELD) {
		// A tap counts only if the field's text equals the current target string.
		if (gameField[FIELD].equals(content[contentPosition])) {
			// --- TOUCHED RIGHT FIELD
			if (timer[1] != null)
				timer[1].cancel();
			contentPosition++;
			setItemPreview();
			// After the increment, the board holds entries contentPosition-1 through
			// contentPosition+23, so the new item is the next unseen one. For example, after the
			// first correct tap contentPosition is 1 and the field receives entry 25, the 26th.
			final int contentPositionNewItem = contentPosition + GAME_FIELDS - 1;
			if (contentPositionNewItem < content.length)
				gameField[FIELD].playStatus(GameField.STATUS_CORRECT, content[contentPositionNewItem]);
			else
				if (contentPosition == content.length) {
					// --- FINISHED
					Long score = chronometer.stop();
					gameField[FIELD].playStatus(GameField.STATUS_LAST, "");
					levelCompleted(score);
					return;
				} else
					gameField[FIELD].playStatus(GameField.STATUS_CORRECT, "");
			
			markField();
		} else
			// --- TOUCH WRONG FIELD
			gameField[FIELD].playStatus(GameField.STATUS_WRONG, "");
	}

	private void markField() {
		// Only one hint is pending at a time.
		if (timer[1] != null)
			timer[1].cancel();
		for (int i = 0; i < GAME_FIELDS; i++) 
			if (gameField[i].equals(content[contentPosition])) {
				final int contentPositionNext = i;
				timer[1] = new Timer();
				// If the target is still untouched 3 s later, its field plays the mark animation
				// and sound; a correct tap cancels this first.
				timer[1].schedule(new TimerTask() {
					@Override
					public void run() {
						handler.post(new Runnable() {
							public void run() {
								gameField[contentPositionNext].playStatus(GameField.STATUS_MARK, "");
							}
						});
					}
				}, 3000);
				break;
			}
	}

	private void levelCompleted(long score) {	
		gameStarted = false;
		textViewGameInfo[0].setVisibility(View.GONE);
		textViewGameInfo[1].setVisibility(View.VISIBLE);
		linearLayoutGameInfo.setVisibility(View.VISIBLE);

		// The raw score is divided by 1000 and shown with three decimals, so 12345 is displayed as
		// 012.345.
		Score s = new Score(score, new DecimalFormat("000.000").format((float)score / 1000));
		// The activity finishes either way; the result code tells the caller whether the
		// submission succeeded.
		s.submitTo(new Leaderboard(Start.OPENFEINT_LEADERBOARD[level]), new Score.SubmitToCB() {
			@Override
			public void onSuccess(boolean newHighScore) {
				setResult(Activity.RESULT_OK);
				finish();
			}
			@Override
			public void onFailure(String exceptionMessage) {
				setResult(Activity.RESULT_CANCELED);
				finish();
			}
		});
	}
}
