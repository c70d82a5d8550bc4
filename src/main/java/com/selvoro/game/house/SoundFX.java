package com.selvoro.game.house;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.openfeint.api.R;

import java.util.ArrayList;

/**
 * All sounds share one SoundPool with a single stream, so starting a sound ends the one before.
 */
public class SoundFX {
	
	public final static int LAUNCH = 0;
	public final static int WHITE = 1;
	public final static int BLACK = 2;
	public final static int START = 3;
	
	private ArrayList<ArrayList<Integer>> soundAnimalPool = new ArrayList<ArrayList<Integer>>();
	private int soundWhite;
	private int soundBlack;
	private int soundStart;
	
	private int soundPlay;
	
	private SoundPool soundPool;
	private Context context;
	
	/**
	 * Constructor
	 * @param context
	 */
	SoundFX(Context context) {
		this.context = context;
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 100);
		loadResource();
	}
	
	/**
	 * Loading resources from sound FX pack
	 */
	private void loadResource() {
		
		// loads touch sounds
		soundWhite=soundPool.load(context, R.raw.game_house_touch_white, 1);
		soundBlack=soundPool.load(context, R.raw.game_house_touch_black, 1);
		
		// loads all animal sounds
		for(int animal=0; animal<999; animal++) {
			ArrayList<Integer> soundAnimal = new ArrayList<Integer>();			
			
			// stops when the first sound of an animal doesn't exist
			if(context.getResources().getIdentifier("game_house_launch_"+animal+"_0","raw",context.getPackageName()) == 0) {
				break;
			}
			
			// loads the range of sounds
			for(int i=0; i<999; i++) {
				int resourceID=context.getResources().getIdentifier("game_house_launch_"+animal+"_"+i,"raw",context.getPackageName());
				if (resourceID <= 0) {
					break;
				}
				
				// For the interstitial, file "_0" is the start sound, so its launch list begins at
				// file "_1". With files _0.._3, getAnimalLength(0) returns 3.
				if(animal==GameHouseActivity.GAME_INTERSTITIAL && i==0) {
					soundStart=soundPool.load(context,resourceID,1);
				} else {
					soundAnimal.add(soundPool.load(context,resourceID,1));
				}				
			}
			if(soundAnimal.size()>0) {
				// The list position equals the animal id, which holds only while every earlier
				// animal was added.
				soundAnimalPool.add(animal, soundAnimal);
			}			
		}
	}

	/**
	 * Plays a specific sound
	 * @param location
	 * @param animal
	 * @param sound
	 */
	public void play(int location, int animal, int sound) {
		int resource = -1;
		
		switch (location) {
			case LAUNCH:
				// animal and sound must be valid indices, or get throws.
				resource = soundAnimalPool.get(animal).get(sound);
				break;
			case WHITE:
				resource = soundWhite;
				break;
			case BLACK:
				resource = soundBlack;
				break;
			case START:
				resource = soundStart;
				break;
		}
				
		// A sound id left at 0, such as soundStart with no file, is not played.
		if(resource>0) {
			// Only the stream id of the latest play is kept, and stop() ends only that stream.
			soundPlay=soundPool.play(resource, 1, 1, 1, 0, 1f);
		}
	}
	
	/**
	 * Stops last sound
	 */
	public void stop() {
		soundPool.stop(soundPlay);
	}
	
	/**
	 * Releases sound pool
	 */
	public void release() {
		soundPool.release();
	}
	
	/**
	 * Returns length of array for a specific animal
	 * @param animal
	 * @return
	 */
	public int getAnimalLength(int animal) {
		return soundAnimalPool.get(animal).size();
	}
}
