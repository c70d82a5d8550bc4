/*
 * Detects a downward drag on one view. Touch-down records the raw Y, and the first move at least
 * 20 pixels below it fires OnActionMove once for that gesture. Every touch-up fires OnActionUp and
 * clears the flag, so a listener must be set before the view is touched.
 */
package com.selvoro.talking.TalkingBirdsOnAWireAdFree;

import android.view.MotionEvent;
import android.view.View;

public class TouchSpecial1 implements View.OnTouchListener {

	private boolean touching;
	private int startY;
	private OnTouchSpecialListener onTouchSpecialListener;
	private final int touchingWayPixel = 20;

	TouchSpecial1 (View view) {
		view.setOnTouchListener(this);
	}

	public boolean onTouch (View v, MotionEvent event) {

		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			touching = false;
			startY = (int)event.getRawY();
			break;

		case MotionEvent.ACTION_MOVE:
			if (!touching) {
				// For example, a down at 100 and a move to 120 fires, while an upward move to 80
				// never does.
				if (((int)event.getRawY() - startY) >= touchingWayPixel) {
					touching = true;
					onTouchSpecialListener.OnActionMove();
				}
			}
			break;

		case MotionEvent.ACTION_UP:
			touching = false;
			onTouchSpecialListener.OnActionUp();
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

	public interface OnTouchSpecialListener { public void OnActionMove (); public void OnActionUp (); }

}
