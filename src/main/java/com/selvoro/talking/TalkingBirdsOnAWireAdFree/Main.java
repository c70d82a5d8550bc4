/*
 * Drives the talking-bird screen. onCreate wires helper objects that share one preferences file,
 * then routes touches, clicks, piano keys and voice callbacks through playAnimation, which stops
 * current sound and vibration and starts a frame animation by its numeric id from Options. A
 * finish listener chains each animation to the next: idle leads to a random animation, and most
 * others lead back to idle, which re-arms voice listening. onStart and onStop acquire and release
 * the wake lock and start and stop playback, and onDestroy frees the sound pool and the voice.
 */
package com.selvoro.talking.TalkingBirdsOnAWireAdFree;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selvoro.marketing.Ad;

import java.util.Random;

public class Main extends Activity implements View.OnClickListener, View.OnTouchListener
{
	private static final int MENU_OPTIONS = 1;
	private static final int MENU_INFO = 2;
	private static final int MENU_MORE = 3;
	private static final int MENU_NOADS = 4;
	
	/**
	 * Acquired in onStart and released in onStop; each acquire needs a matching release, so the
	 * two calls must stay paired.
	 */
	private PowerManager.WakeLock wakeLock;
	private SharedPreferences sharedPreferences;
	private FrameAnimation frameAnimation;
	private SoundPool soundPool;
	private Voice voice;
	private Vibration vibration;
	private Friends friends;
	private GameOffer gameOffer;
	private Piano piano;
	private TouchSpecial1 touchSpecial1;
	private TouchSpecial2 touchSpecial2;
	private Ad ad;

	/**
	 * Cleared when the package name ends with "AdFree". It decides whether the ad view, the
	 * friends playback and the two extra menu items are set up.
	 */
	private boolean ads = true;
	
	public void onCreate(Bundle savedInstanceState)
	{
		Toast.makeText(this, "   sample_user Presents\n-downloads.example -", Toast.LENGTH_LONG).show();
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		if(getPackageName().endsWith("AdFree"))
			ads = false;
		
		// Wake lock
		wakeLock = ((PowerManager)getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "tag");
		
		// SharedPreferences
		sharedPreferences = getSharedPreferences(getPackageName()+"_preferences", 0);
		
		// Vibration
		vibration = new Vibration(this, sharedPreferences);

		// Audio
		new Audio(this, sharedPreferences);
		
		// Frame Animation
		frameAnimation = new FrameAnimation((ImageView)findViewById(R.id.ImageViewMainAnimation));
		frameAnimation.setOnFrameAnimationListener(new FrameAnimation.OnFrameAnimationListener()
		{
			// Chains on finish. Idle (0) goes to a random animation. Special-1 start (37) goes to
			// hold (40) while the touch lasts, or else to release (39). Hold goes to the looped
			// animation (38) with looped sound. Special-2 start (31) goes to 32. Every other id
			// returns to idle.
			public void OnAnimationFinish(int currentAnimation)
			{
				if(currentAnimation==0)
					playAnimation(getRandomAnimation(), false, false);
				else if(currentAnimation==Options.ANIMATION_TOUCH_SPECIAL1[0])
				{
					if(touchSpecial1.isTouching())
						playAnimation(Options.ANIMATION_TOUCH_SPECIAL1[1], false, false);
					else
						playAnimation(Options.ANIMATION_TOUCH_SPECIAL1[3], false, false);
				}
				else if(currentAnimation==Options.ANIMATION_TOUCH_SPECIAL1[1])
					playAnimation(Options.ANIMATION_TOUCH_SPECIAL1[2], true, true);
				else if(currentAnimation==Options.ANIMATION_TOUCH_SPECIAL2[0])
					playAnimation(Options.ANIMATION_TOUCH_SPECIAL2[1], false, false);
				else
					playAnimation(Options.ANIMATION_WAIT, false, false);
			}
		});
		
		// Sound Pool
		soundPool = new SoundPool(this, frameAnimation.getLength(), 1, 3, 100);
		
		// Friends
		friends = new Friends((ImageView)findViewById(R.id.ImageViewMainFriends), sharedPreferences);
		
		// Game Offer
		gameOffer = new GameOffer((ImageView)findViewById(R.id.ImageViewMainGameOffer));
		
		// Options
		findViewById(R.id.ImageViewMainOptions).setOnClickListener(this);
		
		// Voice
		voice = new Voice(getIntent().getIntExtra(Voice.INTENT_EXTRA_AUTO, Voice.AMPLITUDE_MEDIUM), sharedPreferences, (ImageView)findViewById(R.id.ImageViewMainTalk));
		// The recording flow: record start shows the looped listen animation; record stop requests
		// TALK[0], which playAnimation turns into a random talk; play stop returns to idle; an
		// error falls back to a random animation.
		voice.setOnVoiceListener(new Voice.OnVoiceListener()
		{
			public void OnRecordStart()
			{
				playAnimation(Options.ANIMATION_LISTEN, true, false);
			}

			public void OnRecordStop()
			{
				playAnimation(Options.ANIMATION_TALK[0], true, false);
			}

			public void OnPlayStart(int frequencyOut)
			{
			}

			public void OnPlayStop()
			{
				// After the repeat animation (id 11), the follow animation 14 plays; any other
				// talk returns to idle.
				if(frameAnimation.currentAnimation()==Options.ANIMATION_TALK_REPEAT)
					playAnimation(Options.ANIMATION_TALK_REPEAT_FOLLOW, false, false);
				else
					playAnimation(Options.ANIMATION_WAIT, false, false);
			}

			public void OnError()
			{
				playAnimation(getRandomAnimation(), false, false);
			}
		});
		
		// Touch Buttons
		for(int i=1; i<99; i++)
		{
			// Looks up ViewMainTouch1, ViewMainTouch2 and so on by name, stopping at the first
			// missing id (0), so the layout needs unbroken numbering; at most 98 are wired. Each
			// view's tag must parse to an index into ANIMATION_TOUCH (0 to 5).
			int id = getResources().getIdentifier("ViewMainTouch"+i, "id", getPackageName());
			if(id==0) break;
			findViewById(id).setOnTouchListener(this);
		}

		// Touch Icon Buttons
		findViewById(R.id.ImageViewMainTouchIcon1).setOnClickListener(this);
		findViewById(R.id.ImageViewMainTouchIcon2).setOnClickListener(this);
		findViewById(R.id.ImageViewMainTouchIcon3).setOnClickListener(this);
		findViewById(R.id.ImageViewMainTouchIcon4).setOnClickListener(this);
		findViewById(R.id.ImageViewMainTouchIcon5).setOnClickListener(this);
		
		// Piano
		piano = new Piano((ImageView)findViewById(R.id.ImageViewMainPiano), (LinearLayout)findViewById(R.id.LinearLayoutMainPiano), this);
		piano.setOnPianoListener(new Piano.OnPianoListener()
		{
			public void OnClick(int animation)
			{
				playAnimation(animation, false, false);
			}
		});
		
		// Game Hub
		findViewById(R.id.ImageViewMainGameHub).setOnClickListener(this);
		
		// Tutorial
		new Tutorial((ImageView)findViewById(R.id.ImageViewMainTutorial), sharedPreferences);
		
		// Ad
		if(ads)
			ad = new Ad(this, (LinearLayout)findViewById(R.id.LinearLayoutMainAd));
		
		// Touch Special 1
		touchSpecial1 = new TouchSpecial1(findViewById(R.id.ViewMainTouchSpecial1));
		// Move starts the special-1 sequence. On release, only the hold or loop stage jumps to the
		// release animation; the finish listener carries the rest of the chain.
		touchSpecial1.setOnTouchSpecialListener(new TouchSpecial1.OnTouchSpecialListener()
		{
			public void OnActionMove()
			{
				playAnimation(Options.ANIMATION_TOUCH_SPECIAL1[0], false, false);
			}
			
			public void OnActionUp()
			{
				if(frameAnimation.currentAnimation()==Options.ANIMATION_TOUCH_SPECIAL1[1]
				|| frameAnimation.currentAnimation()==Options.ANIMATION_TOUCH_SPECIAL1[2])
					playAnimation(Options.ANIMATION_TOUCH_SPECIAL1[3], false, false);
			}
		});
		
		// Touch Special 2
		touchSpecial2 = new TouchSpecial2(findViewById(R.id.ViewMainTouchSpecial2));
		touchSpecial2.setOnTouchSpecialListener(new TouchSpecial2.OnTouchSpecialListener()
		{
			public void OnActionMove()
			{
				playAnimation(Options.ANIMATION_TOUCH_SPECIAL2[0], false, false);
			}
			public void OnClick(View view)
			{
				// The tapped view's tag must parse to an index into ANIMATION_TOUCH.
				playAnimation(Options.ANIMATION_TOUCH[Integer.valueOf(view.getTag().toString())], false, false);
			}
		});
	}
	
	/**
	 * Voice and vibration preferences are read on every start, before the start animation plays,
	 * so changes made in the preferences screen apply when the user returns.
	 */
	public void onStart()
	{
		super.onStart();
		wakeLock.acquire();
		voice.readPreferences();
		vibration.readPreferences();
		// Friends playback starts only when ads are on, while onStop stops it in every case.
		if(ads)
			friends.play();
		gameOffer.play();
		playAnimation(Options.ANIMATION_START, false, false);
		if(ad!=null)
			ad.start();
	}
	
	public void onStop()
	{
		super.onStop();
		voice.stop();
		vibration.stop();
		soundPool.stop();
		frameAnimation.stop();
		friends.stop();
		gameOffer.stop();
		wakeLock.release();
		if(ad!=null)
			ad.stop();
	}
	
	/**
	 * The sound pool and voice are released only here; onStop just stops them, so they are reused
	 * across start and stop cycles.
	 */
	public void onDestroy()
	{
		super.onDestroy();
		soundPool.release();
		voice.release();
		if(ad!=null)
			ad.destroy();
	}
	
	/**
	 * Central dispatcher. It stops current sound and vibration, then takes a side action for the
	 * given id, and finally starts the frame animation with the id and loop flag, either of which
	 * may have been changed on the way.
	 */
	private void playAnimation(int animation, boolean loopAnimation, boolean loopSound)
	{
		stopAnimation(animation);
		
		// Entering idle re-arms listening, unless a piano key was just pressed; in that case only
		// the flag is cleared, so the next idle will listen again.
		if(animation==Options.ANIMATION_WAIT)
		{
			// After a piano click only reset the flag, otherwise start listening again
			if(!piano.isRecentlyClicked())
				voice.listen(false);
			else
				piano.setRecentlyClicked(false);
		}
		else if(animation==Options.ANIMATION_LISTEN)
		{
			// Nothing to do while listening
		}
		else if(animation==Options.ANIMATION_TALK[0])
		{
			// Swaps TALK[0] for a random entry, and the same index picks the output frequency, so
			// ANIMATION_TALK and Voice.AUDIO_FREQUENCY_OUT must line up. For example, rand 2 plays
			// animation 10 at AUDIO_FREQUENCY_OUT[2], and rand 0 keeps 13.
			int rand = new Random().nextInt(Options.ANIMATION_TALK.length);
			animation = Options.ANIMATION_TALK[rand];
			voice.play(voice.getLastVoiceID(), Voice.AUDIO_FREQUENCY_OUT[rand]);
		}
		else if(animation==Options.ANIMATION_TALK_REPEAT)
		{
			// Repeat id 11 is also ANIMATION_TALK[1], so it replays the last recording with
			// frequency index 1, and its animation always loops.
			voice.play(voice.getLastVoiceID(), Voice.AUDIO_FREQUENCY_OUT[1]);
			loopAnimation = true;
		}
		else
		{
			// Every other id gets a vibration and a sound with the same id; loopSound has an
			// effect only in this branch.
			vibration.vibrate(animation);
			soundPool.play(animation, loopSound);
		}
		
		frameAnimation.play(animation, loopAnimation);
	}
	
	/**
	 * The voice keeps running for LISTEN and TALK[0], the two ids the recording callbacks request;
	 * any other id stops it. Vibration and sound pool are always stopped.
	 */
	private void stopAnimation(int animation)
	{
		if(animation!=Options.ANIMATION_LISTEN && animation!=Options.ANIMATION_TALK[0])
			voice.stop();
		
		vibration.stop();
		soundPool.stop();
	}
	
	/**
	 * Picks an entry of ANIMATION_RANDOM with equal odds. If the last recording is valid, a
	 * 1-in-10 roll (nextInt(10)==0) replaces it with the talk repeat.
	 */
	private int getRandomAnimation()
	{
		int rand = new Random().nextInt(Options.ANIMATION_RANDOM.length);
		int animation = Options.ANIMATION_RANDOM[rand];
		
		if(voice.isVoiceIDValid(voice.getLastVoiceID()))
		{
			int chance = new Random().nextInt(10);
			if(chance==0)
				animation = Options.ANIMATION_TALK_REPEAT;
		}
		
		return animation;
	}
	
	private void activityPreferences()
	{
		startActivity(new Intent(this, UserPreferences.class));
	}
	
	private void activityInfo()
	{
		Intent intent = new Intent(this, Info.class);
		// NO_HISTORY keeps the info screen off the back stack once the user leaves it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		startActivity(intent);
	}
	
	private void activityMore()
	{
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Options.LINK_MARKET)));
	}
	
	private void activityNoAds()
	{
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Options.LINK_MARKET_NOADS_VERSION)));
	}
	
	private void activityHub()
	{
		startActivity(new Intent(this, Hub.class));
	}
	
	// Menu - run only ones. Unless there's a configuration change, like changing the orientation of the phone
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		menu.add(0, MENU_OPTIONS, Menu.FIRST, R.string.menu_preferences).setIcon(android.R.drawable.ic_menu_preferences);
		menu.add(0, MENU_INFO, Menu.FIRST+1, R.string.menu_info).setIcon(android.R.drawable.ic_menu_info_details);
		// The More and No-ads items are added only when ads are on.
		if(ads)
		{
			menu.add(0, MENU_MORE, Menu.FIRST+2, R.string.menu_more).setIcon(android.R.drawable.ic_menu_add);
			menu.add(0, MENU_NOADS, Menu.FIRST+3, R.string.menu_noads).setIcon(android.R.drawable.ic_menu_close_clear_cancel);
		}
		return true;
	}
	
	// Menu - handle the selected item
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Unknown ids return false so that the framework handles the item.
		boolean result = true;
		switch (item.getItemId())
		{
			case MENU_OPTIONS:
				activityPreferences();
				break;
			case MENU_INFO:
				activityInfo();
				break;
			case MENU_MORE:
				activityMore();
				break;
			case MENU_NOADS:
				activityNoAds();
				break;
			default:
				result = false;
		}
		return result;
	}

	public boolean onTouch(View view, MotionEvent motionEvent)
	{
		// Only ACTION_DOWN plays an animation. Returning true consumes the gesture, so later move
		// and up events reach this listener without firing anything.
		if(motionEvent.getAction()==MotionEvent.ACTION_DOWN)
		{
			playAnimation(Options.ANIMATION_TOUCH[Integer.valueOf(view.getTag().toString())], false, false);
		}
		return true;
	}

	public void onClick(View view)
	{
		switch(view.getId())
		{
			// Touch
			case R.id.ImageViewMainTouchIcon1:
				// Icon n plays ANIMATION_TOUCH_ICON[n-1].
				playAnimation(Options.ANIMATION_TOUCH_ICON[0], false, false);
				break;
			case R.id.ImageViewMainTouchIcon2:
				playAnimation(Options.ANIMATION_TOUCH_ICON[1], false, false);
				break;
			case R.id.ImageViewMainTouchIcon3:
				playAnimation(Options.ANIMATION_TOUCH_ICON[2], false, false);
				break;
			case R.id.ImageViewMainTouchIcon4:
				playAnimation(Options.ANIMATION_TOUCH_ICON[3], false, false);
				break;
			case R.id.ImageViewMainTouchIcon5:
				playAnimation(Options.ANIMATION_TOUCH_ICON[4], false, false);
				break;
			case R.id.ImageViewMainGameHub:
				activityHub();
				break;
			case R.id.ImageViewMainOptions:
				// The options image opens the same menu that onCreateOptionsMenu builds.
				openOptionsMenu();
				break;
			default:
				
		}
	}

}
