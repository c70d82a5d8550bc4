/*
 * Runs a tap game in which one field at a time shows a random animal animation with its sound, and
 * the player must tap only this game's own animal. Control loops through timers. Opening starts a
 * new game, the interstitial plays, and its end or a tap on it schedules a field. The field then
 * ends by a touch or by expiry, is reset, and the next field is scheduled after the level's pause.
 * The randomField index and the two Timer slots are shared by these steps. Timer callbacks post
 * through the Handler so that views and sounds change on the main thread.
 */
package com.selvoro.game.house;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvoro.marketing.Ad;
import com.openfeint.api.R;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class GameHouseActivity extends Activity implements View.OnTouchListener, GameField.OnTimeExpired {
	
	// game id:
	
	public static final int GAME_INTERSTITIAL = 0;
	/**
	 * Ids index animations and sounds by animal; the constant chosen as gameID is the "white"
	 * animal and the back button's drawable suffix.
	 */
	public static final int GAME_ID_LUIS_LION = 1;
	public static final int GAME_ID_JOHN_DOG_AND_SOUNDBOARD = 2;
	public static final int GAME_ID_SMILING_SIMON = 3;
	public static final int GAME_ID_PENGU_AND_PENGA_PENGUIN = 4;
	public static final int GAME_ID_ALAN_ALIEN = 5;
	public static final int GAME_ID_DONALD_DONKEY = 6;
	public static final int GAME_ID_BIRDS_ON_A_WIRE = 7;
	public static final int GAME_ID_3_FRIENDS_CATS_AND_BUNNY = 8;
	public static final int GAME_ID_BABSY_BABY = 9;
	public static final int GAME_ID_CAT_AND_BACKGROUND_DOG = 10;
	public static final int GAME_ID_DIDI_THE_DODO = 11;
	public static final int GAME_ID_EMILY_BABY = 12;
	public static final int GAME_ID_GEORGE_THE_GIRAFFE = 13;
	public static final int GAME_ID_JAMES_SQUIRREL = 14;
	public static final int GAME_ID_JOE_OSTRICH = 15;
	public static final int GAME_ID_MIKE_MOUSE = 16;
	public static final int GAME_ID_ORK = 17;
	
	private final static int RANDOM_BLACK = 2;
	/**
	 * Number of white hits after which the interstitial is shown instead of the next field.
	 */
	private final static int INTERSTITIAL_RUN = 5;
	
	private int gameID;
	/**
	 * Index of the one active field; resetGameField and startGameField both rely on it.
	 */
	private int randomField;
	private int startInterstitialCounter;
	
	/**
	 * Delay before the next field (timePause) and how long a field stays active (timePlay), both
	 * in milliseconds and set by setLevel.
	 */
	private long timePause;
	private long timePlay;
	
	private PowerManager.WakeLock wakeLock;
	
	private Vibrator vibrator;
	
	private TextView[] textViewHighscore = new TextView[2];
	
	private Ad ad;	
	private FrameAnimation frameAnimation;
	private SoundFX soundFX;
	
	private Highscore highscore;
	
	private Handler handler = new Handler();
	/**
	 * Slot 0 schedules the next game field, slot 1 the interstitial; each is cancelled before
	 * being replaced so at most one task per slot is pending.
	 */
	private Timer[] timer = new Timer[2];
	
	private Level level;
	
	private ArrayList<ImageView> imageViewGameFields = new ArrayList<ImageView>();
	private ArrayList<GameField> gameField = new ArrayList<GameField>();
	/**
	 * Animal ids a black field may show: every id from 1 up to the animation count minus one,
	 * except gameID, so the interstitial id 0 is never picked.
	 */
	private ArrayList<Integer> animationsBlack = new ArrayList<Integer>();
	
	private ImageView imageViewInterstitial;
	
	/**
	 * Handling create event of Activity
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_house_main);
		
		level = new Level();		
		
		// setting game ID for current game
		gameID = GAME_ID_BIRDS_ON_A_WIRE;
		
		textViewHighscore[0] = (TextView) findViewById(R.id.TextViewGameHouseHighscore);
		textViewHighscore[1] = (TextView) findViewById(R.id.TextViewGameHouseYourscore);
		
		imageViewInterstitial = (ImageView) findViewById(R.id.ImageViewGameHouseInterstitial);
		
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "My Tag");
		
		highscore = new Highscore(this);
		
		soundFX = new SoundFX(this);
		
		frameAnimation = new FrameAnimation(this);
		
		// collects the animals used for black fields
		for(int i=GAME_ID_LUIS_LION;i<frameAnimation.length();i++) {
			if(i!=gameID) {
				animationsBlack.add(i);
			}
		}
		
		// adds touch event to game fields
		for(int i=0;i<999;i++) {
			// Fields are found by consecutive ids ImageViewGameHouseTouch0, 1, ...; the first
			// missing id ends the scan, so list positions match the numeric suffix.
			int resourceID=getResources().getIdentifier("ImageViewGameHouseTouch"+i,"id",getPackageName());
			if (resourceID <= 0) {
				break;
			}
			imageViewGameFields.add(
				(ImageView) findViewById(resourceID));
		}
	    
		for (ImageView imageView : imageViewGameFields) {
			imageView.setOnTouchListener(this);
			GameField gameFieldTmp = new GameField();
			gameFieldTmp.setOnTimeExpired(this);
			gameField.add(gameFieldTmp);
		}
		
		// init ad
		ad = new Ad(this, (LinearLayout)findViewById(R.id.LinearLayoutGameHouseAd));
		
		// adds on click event to back button
		ImageView imageViewBack = (ImageView)findViewById(R.id.ImageViewGameHouseBack);
		imageViewBack.setImageResource(getResources().getIdentifier("game_house_back_"+gameID,"drawable",getPackageName()));
		imageViewBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();					
			}
		});
		
		// adds on finish event to animations
		frameAnimation.setOnFinished(new FrameAnimation.OnFinished() {
			public void onFinish() {
				stopInterstitial();
			}
		});		
		
		imageViewInterstitial.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				stopInterstitial();					
			}
		});
		
		vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);		
	}
	
	/**
	 * Handling start event of Activity
	 */
	@Override
	protected void onStart() {
		super.onStart();
		ad.start();
		// Paired with the release in onStop, keeping the screen bright only while the activity is
		// visible.
		wakeLock.acquire();
		startGame();
	}
	
	/**
	 * Handling stop event of Activity
	 */
	@Override
	protected void onStop() {
		super.onStop();
		frameAnimation.stop();
		soundFX.stop();		
		for (GameField gField : gameField) {
			gField.stop();
		}		
		// Slots stay null until their first schedule, hence the check.
		for (Timer t : timer) {
			if(t!=null) {
				t.cancel();
			}
		}		
		ad.stop();
		highscore.save();
		wakeLock.release();		
	}
	
	/**
	 * Handling destroy event of Activity
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		soundFX.release();
		ad.destroy();
	}
	
	/**
	 * Shows the score fields
	 */
	private void setHighscore() {
		textViewHighscore[0].setText("Highscore: " + highscore.getHighscore());
		textViewHighscore[1].setText("Your score: " + highscore.getYourscore());
	}
	
	/**
	 * Starting game
	 */
	private void startGame() {
		highscore.setYourscore(0);
		setHighscore();		
		
		// Level is reset before setLevel so the times match a score of 0.
		level.reset();
		setLevel();
		
		startInterstitialCounter = 0;
		
		for (int i = 0;i < gameField.size(); i++) {
			gameField.get(i).reset();
			imageViewGameFields.get(i).setImageBitmap(null);
		}
		// The first interstitial opens every game; play begins only after it finishes or is
		// tapped.
		startInterstitial(500, true);		
	}
	
	/**
	 * Activates a game field.
	 */
	private void startGameField() {
		
		// gets random field
		randomField = new Random().nextInt(gameField.size());
		
		// sets field: 2 = black, 1 = white
		int status;
		// Each field has an even chance of being black (2) or white (1).
		if(new Random().nextInt(2)==0) {
			status = 2;
		} else {
			status = 1;
		}
		gameField.get(randomField).setStatus(status);
		
		// initialize animal for animation
		int animal;
		
		// a black field shows one of the other animals
		if(status==2) {
			int rand = new Random().nextInt(animationsBlack.size());
			animal = animationsBlack.get(rand); 
		} else {
			animal = gameID;
		}
		
		// Starts a random clip of the chosen animal in the chosen field, then a random launch
		// sound of the same animal; the field's own countdown starts last.
		frameAnimation.play(animal, new Random().nextInt(frameAnimation.getAnimalLength(animal)), imageViewGameFields.get(randomField));
		soundFX.play(SoundFX.LAUNCH, animal, new Random().nextInt(soundFX.getAnimalLength(animal)));
		gameField.get(randomField).start(timePlay);
	}
	
	/**
	 * Starting timer to start next game field with waiting time
	 * @param time
	 */
	private void startGameFieldTimer(long time) {
		if(timer[0]!=null) {
			timer[0].cancel();
		}
		
		timer[0] = new Timer();		
		timer[0].schedule(
				new TimerTask() {
					public void run() {
						// TimerTask runs on a background thread, so the work is passed to the
						// Handler created on the UI thread.
						handler.post(new Runnable() {
							public void run() {
								startGameField();
							}
						});
					}
				},
				time);
	}
	
	/**
	 * Resets the game field
	 */
	private void resetGameField() {
		soundFX.stop();
		frameAnimation.stop();		
		// Only the active field's state is reset, but every image is cleared, since at most one
		// field shows an animation.
		gameField.get(randomField).reset();
		
		for (ImageView view : imageViewGameFields) {
			view.setImageBitmap(null);
		}
	}
	
	/**
	 * Sets level and returns true if level has changed
	 * @return
	 */
	private boolean setLevel() {
		// Captured before setLevelByScore so the return value can tell whether the score moved the
		// level.
		int currentLevel = level.getCurrentLevel();
		int newLevel = level.setLevelByScore(highscore.getYourscore());
		
		// Levels outside 1 to 7 leave the previous times in place. Example: level 4 keeps a field
		// up 1500 ms and waits 1500 ms before the next.
		switch (level.getCurrentLevel()) {
			case 1:
				timePause = 2500;
				timePlay = 3000;
				break;
			case 2:
				timePause = 2000;
				timePlay = 2500;
				break;
			case 3:
				timePause = 2000;
				timePlay = 2000;
				break;
			case 4:
				timePause = 1500;
				timePlay = 1500;
				break;
			case 5:
				timePause = 1500;
				timePlay = 1000;
				break;
			case 6:
				timePause = 1000;
				timePlay = 1000;
				break;
			case 7:
				timePause = 1000;
				timePlay = 500;
				break;
		}
		if(currentLevel!=newLevel) {
			return true;
		}
		return false;
	}
	
	/**
	 * Starts interstitial
	 * @param time
	 * @param firstTime
	 */
	private void startInterstitial(long time, final boolean firstTime) {
		if(timer[1]!=null) {
			timer[1].cancel();
		}
		
		timer[1] = new Timer();		
		timer[1].schedule(
				new TimerTask() {
					public void run() {
						handler.post(new Runnable() {
							public void run() {
								// The opening run always uses clip 0 and the START sound; later
								// runs pick a random interstitial clip and launch sound.
								if(firstTime) {
									frameAnimation.play(GAME_INTERSTITIAL, 0, imageViewInterstitial);
								} else {
									frameAnimation.play(GAME_INTERSTITIAL, new Random().nextInt(frameAnimation.getAnimalLength(GAME_INTERSTITIAL)), imageViewInterstitial);
								}
								imageViewInterstitial.setVisibility(View.VISIBLE);
								if(firstTime) {
									soundFX.play(SoundFX.START, 0, 0);
								} else {
									soundFX.play(SoundFX.LAUNCH, GAME_INTERSTITIAL, new Random().nextInt(soundFX.getAnimalLength(GAME_INTERSTITIAL)));
								}
							}
						});
					}
				},
				time);
	}
	
	/**
	 * Stops interstitial
	 */
	private void stopInterstitial() {
		frameAnimation.stop();
		soundFX.stop();
		imageViewInterstitial.setVisibility(View.GONE);
		// Whether the interstitial ends by its animation finishing or by a tap, play resumes half
		// a second later.
		startGameFieldTimer(500);
	}
	
	/**
	 * Handling touch event of ImageViews
	 * @param view
	 * @param motionEvent
	 * @return
	 */
	public boolean onTouch(View view, MotionEvent motionEvent) {
		if(motionEvent.getAction()==MotionEvent.ACTION_DOWN) {
			// The view's tag must be a decimal String equal to the field's position in gameField,
			// matching the order of the id scan in onCreate.
			int status = gameField.get(Integer.valueOf((String)view.getTag())).getStatus();			
			// 0 = free, 1 = white, 2 = black
			if(status!=0) {				
				// Any hit on an active field ends it at once, stopping its sound, animation and
				// countdown before the result sound plays.
				resetGameField();				
				switch (status) {
					case 1:
						soundFX.play(SoundFX.WHITE, 0, 0);
						
						// Score rises by 100 per white hit and the level is recomputed from the
						// new score.
						highscore.increase(100);
						setHighscore();
						
						setLevel();	
						
						// Only white hits count. Example: on the fifth, the counter returns to 0
						// and the interstitial starts after 500 ms instead of the next field.
						startInterstitialCounter++;	
						if(startInterstitialCounter==INTERSTITIAL_RUN) {
							startInterstitialCounter = 0;
							startInterstitial(500, false);
						} else {
							startGameFieldTimer(timePause);
						}						
						
						break;
					case 2:
						soundFX.play(SoundFX.BLACK, 0, 0);
						// A black hit costs no points; it vibrates for 300 ms and moves on to the
						// next field.
						vibrator.vibrate(300);
						startGameFieldTimer(timePause);
						break;
				}
			}			
		}
	return true;		
	}

	/**
	 * Handling end of time event for a game field
	 */
	public void onTimeExpired() {
		// An untouched field that times out is cleared without score change, and the next field
		// follows after the pause.
		resetGameField();
		startGameFieldTimer(timePause);		
	}
}
