package com.selvoro.game.house;

import android.content.Context;
import android.os.Handler;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Plays the drawables game_house_<animal>_<animation>_<frame, two digits> on an ImageView, one
 * frame per 100 ms. The interstitial plays once and then reports OnFinished; an animal in a field
 * loops until stop(), since its field ends by a hit or by its own time.
 */
public class FrameAnimation {

	public interface OnFinished {
		void onFinish();
	}

	private ArrayList<ArrayList<ArrayList<Integer>>> imagePool = new ArrayList<ArrayList<ArrayList<Integer>>>();
	private OnFinished onFinished;
	private Context context;
	private final Handler handler = new Handler();
	private Timer timer;

	FrameAnimation(Context context) {
		this.context = context;
		loadResource();
	}

	/**
	 * Scans animals, their animations and their frames, each up to the first missing one.
	 */
	private void loadResource() {
		for(int animal=0; animal<999; animal++) {
			ArrayList<ArrayList<Integer>> animations = new ArrayList<ArrayList<Integer>>();
			for(int animation=0; animation<999; animation++) {
				ArrayList<Integer> frames = new ArrayList<Integer>();
				for(int frame=0; frame<999; frame++) {
					int resourceID = context.getResources().getIdentifier(String.format("game_house_%d_%d_%02d", animal, animation, frame), "drawable", context.getPackageName());
					if(resourceID==0) {
						break;
					}
					frames.add(resourceID);
				}
				if(frames.size()==0) {
					break;
				}
				animations.add(frames);
			}
			if(animations.size()==0) {
				break;
			}
			imagePool.add(animations);
		}
	}

	public void play(final int animal, final int animation, final ImageView imageView) {
		stop();
		final ArrayList<Integer> frames = imagePool.get(animal).get(animation);
		final boolean loop = animal!=GameHouseActivity.GAME_INTERSTITIAL;
		final Timer timerAnimation = new Timer();
		timer = timerAnimation;
		final Runnable runnable = new Runnable() {
			private int framePosition = 0;

			public void run() {
				// Ticks posted before stop() or before the next play do nothing.
				if(timer!=timerAnimation) {
					return;
				}
				imageView.setImageResource(frames.get(framePosition));
				framePosition++;
				if(framePosition>=frames.size()) {
					if(loop) {
						framePosition = 0;
					} else {
						stop();
						onFinished.onFinish();
					}
				}
			}
		};
		timerAnimation.schedule(
				new TimerTask() {
					public void run() {
						handler.post(runnable);
					}
				},
				0, 100);
	}

	public void stop() {
		if(timer!=null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Returns the number of animals
	 */
	public int length() {
		return imagePool.size();
	}

	/**
	 * Returns the number of animations of an animal
	 */
	public int getAnimalLength(int animal) {
		return imagePool.get(animal).size();
	}

	public void setOnFinished(OnFinished onFinished) {
		this.onFinished = onFinished;
	}
}
