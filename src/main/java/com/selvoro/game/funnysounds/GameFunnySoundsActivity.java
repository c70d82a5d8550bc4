package com.selvoro.game.funnysounds;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvoro.marketing.Ad;
import com.openfeint.api.R;

public class GameFunnySoundsActivity extends Activity  implements View.OnClickListener, View.OnTouchListener {

	private SoundFX soundFX;
	private Ad ad;
	private boolean ads = true;
	
	/**
	 * Handling create event of Activity
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_funnysounds_main);
		
		// A package name ending in "AdFree" turns ads off, so ad stays null and every later use of
		// ad must stay behind the ads flag.
		if(getPackageName().endsWith("AdFree")) {
			ads = false;
		}
		
		// adds touch event to all ImageViews
		for(int i=0;i<99;i++) {		
			// Item views are found by name, starting at ImageViewGameFunnySoundsItem1, and the
			// loop stops at the first missing id, so the numbering must have no gaps.
			int resourceID=getResources().getIdentifier("ImageViewGameFunnySoundsItem"+(i+1),"id",getPackageName());
			if (resourceID == 0) {
				break;
			}
			
			ImageView imageViewTmp = (ImageView)findViewById(resourceID);
			// The tag is zero-based: Item1 gets 0 and Item2 gets 1. onTouch passes it to
			// soundFX.play as the sound index.
			imageViewTmp.setTag(i);
			imageViewTmp.setOnTouchListener(this);		
		}
		
		soundFX = new SoundFX(this);
		
		// init Ad
		if(ads) {
			ad = new Ad(this, (LinearLayout)findViewById(R.id.LinearLayoutGameFunnySoundsMainAd));
		} else {
			findViewById(R.id.LinearLayoutGameFunnySoundsMainAd).setVisibility(View.GONE);
		}
		
		// adds on click event to back button
		findViewById(R.id.ImageViewGameFunnySoundsBack).setOnClickListener(this);
	}
	
	/**
	 * Handling start event of Activity
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if(ads) {
			ad.start();	
		}
	}
	
	/**
	 * Handling stop event of Activity
	 */
	@Override
	protected void onStop() {
		super.onStop();
		soundFX.stopAll();
		if(ads) {
			ad.stop();
		}
	}
	
	/**
	 * Handling destroy event of Activity
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		soundFX.destroy();
		if(ads) {
			ad.destroy();
		}
	}

	/**
	 * Handling click event of back button
	 */
	public void onClick(View view) {
		finish();		
	}

	/**
	 * Handling touch event of ImageViews.
	 * Plays a sound when user hit an ImageView.
	 */
	public boolean onTouch(View view, MotionEvent event) {
		if(event.getAction()==MotionEvent.ACTION_DOWN) {
			// A sound plays only on ACTION_DOWN. Returning true consumes the gesture, so move and
			// up events also come here and are ignored.
			soundFX.play((Integer)view.getTag());
		}	
		return true;
	}
}
