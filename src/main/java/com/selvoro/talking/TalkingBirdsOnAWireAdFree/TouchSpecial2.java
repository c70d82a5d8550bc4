/*
 * Tells a leftward swipe from a tap on one view. Touch-down records the raw X, and the first move
 * at least 20 pixels to the left fires OnActionMove once per gesture. On touch-up, a gesture with
 * no swipe reports OnClick, while a swiped one only clears the flag.
 */
package com.selvoro.talking.TalkingBirdsOnAWireAdFree;

import android.view.MotionEvent;
import android.view.View;

public class TouchSpecial2 implements View.OnTouchListener {

	private boolean touching;
	private int startX;
	private OnTouchSpecialListener onTouchSpecialListener;
	private final int touchingWayPixel = 20;

	TouchSpecial2 (View view) {
		view.setOnTouchListener(this);
	}

	public boolean onTouch (View v, MotionEvent event) {

		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			touching = false;
			startX = (int)event.getRawX();
			break;

		case MotionEvent.ACTION_MOVE:
			if (!touching) {
				// Start minus current X is positive only for leftward motion: a down at 300 and a
				// move to 280 gives 20 and fires.
				if ((startX - (int)event.getRawX()) >= touchingWayPixel) {
					touching = true;
					onTouchSpecialListener.OnActionMove();
				}
			}
			break;
			
		case MotionEvent.ACTION_UP:
			if (!touching) {
				onTouchSpecialListener.OnClick(v);
			} else touching = false;
			break;
			
		}

		return true;
	}

	public boolean isTouching () {
		return touching;
	}

	public void setOnTouchSpecialListener(OnTouchSpecialListener l) {
		this.onTouchSpecialListener = l;
	}

	public interface OnTouchSpecialListener { public void OnActionMove (); public void OnClick (View v); }

}
