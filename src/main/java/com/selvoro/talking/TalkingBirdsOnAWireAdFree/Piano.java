/*
 * Shows and hides a piano panel and turns key presses into numbered items for a listener. A click
 * on the icon image toggles the panel. Showing it swaps the icon, makes the panel visible and
 * slides it in. Hiding it slides it out, removes it from layout and clears the recently-clicked
 * flag. Each key view reports on touch-down, sets that flag and passes the listener an item from
 * 15 to 28, so the listener must be set before any key is touched.
 */
package com.selvoro.talking.TalkingBirdsOnAWireAdFree;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class Piano implements View.OnClickListener, View.OnTouchListener {

	private ImageView imageView;
	private LinearLayout linearLayout;
	private boolean recentlyClicked;
	private OnPianoListener onPianoListener;
	/**
	 * Index 0 holds the slide-in animation used when showing the panel, and index 1 holds the
	 * slide-out animation used when hiding it.
	 */
	private Animation[] animation = new Animation[2];

	Piano (ImageView imageView, LinearLayout linearLayout, Activity activity) {

		this.imageView = imageView;
		this.linearLayout = linearLayout;
		imageView.setOnClickListener(this);

		animation[0] = AnimationUtils.loadAnimation(imageView.getContext(), R.anim.slide_in_bottom);
		animation[1] = AnimationUtils.loadAnimation(imageView.getContext(), R.anim.slide_out_bottom);

		// The eight first-row views each map to their own item. The twelve second-row views are
		// registered in pairs that share one item.
		activity.findViewById(R.id.ViewMainPiano1_1).setOnTouchListener(this);
		activity.findViewById(R.id.ViewMainPiano1_2).setOnTouchListener(this);
		activity.findViewById(R.id.ViewMainPiano1_3).setOnTouchListener(this);
		activity.findViewById(R.id.ViewMainPiano1_4).setOnTouchListener(this);
		activity.findViewById(R.id.ViewMainPiano1_5).setOnTouchListener(this);
		activity.findViewById(R.id.ViewMainPiano1_6).setOnTouchListener(this);
		activity.findViewById(R.id.ViewMainPiano1_7).setOnTouchListener(this);
		activity.findViewById(R.id.ViewMainPiano1_8).setOnTouchListener(this);

		activity.findViewById(R.id.ViewMainPiano2_3).setOnTouchListener(this);
		activity.findViewById(R.id.ViewMainPiano2_4).setOnTouchListener(this);
		activity.findViewById(R.id.ViewMainPiano2_6).setOnTouchListener(this);
		activity.findViewById(R.id.ViewMainPiano2_7).setOnTouchListener(this);
		activity.findViewById(R.id.ViewMainPiano2_12).setOnTouchListener(this);
		activity.findViewById(R.id.ViewMainPiano2_13).setOnTouchListener(this);
		activity.findViewById(R.id.ViewMainPiano2_15).setOnTouchListener(this);
		activity.findViewById(R.id.ViewMainPiano2_16).setOnTouchListener(this);
		activity.findViewById(R.id.ViewMainPiano2_18).setOnTouchListener(this);
		activity.findViewById(R.id.ViewMainPiano2_19).setOnTouchListener(this);
		activity.findViewById(R.id.ViewMainPiano2_23).setOnTouchListener(this);
		activity.findViewById(R.id.ViewMainPiano2_24).setOnTouchListener(this);

		// Starts cleared, so nothing counts as a recent key press until a key is touched.
		setRecentlyClicked(false);

	}

	private void setAvailability(boolean display) {

		if (display) {

			imageView.setImageResource(R.drawable.icon_piano_off);
			linearLayout.setVisibility(View.VISIBLE);
			linearLayout.startAnimation(animation[0]);

		} else {

			imageView.setImageResource(R.drawable.icon_piano_on);
			linearLayout.startAnimation(animation[1]);
			linearLayout.setVisibility(View.GONE);
			// Clearing the flag here means hiding the panel, by click or by reset, also forgets
			// any earlier key press.
			recentlyClicked = false;

		}

	}

	/**
	 * Hides the panel through the same path as a click, so the icon, the visibility and the flag
	 * all return to the hidden state.
	 */
	void reset() {

		setAvailability(false);

	}

	/**
	 * The panel's visibility is the only record of whether the piano is shown; no separate field
	 * is kept.
	 */
	public boolean isPianoAvailable() {

		return (linearLayout.getVisibility() == View.VISIBLE);

	}

	public void setRecentlyClicked(boolean value) {

		recentlyClicked = value;

	}

	public boolean isRecentlyClicked() {

		return recentlyClicked;

	}

	@Override

	public void onClick(View v) {

		if (linearLayout.getVisibility() == View.VISIBLE) {

			setAvailability(false);

		} else {

			setAvailability(true);

		}

	}



	@Override

	public boolean onTouch(View v, MotionEvent event) {

		// Only touch-down sends an item. Move and up events are still consumed because the method
		// returns true for every event, which also keeps the rest of the gesture coming here.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {

			recentlyClicked = true;

			switch (v.getId()) {

			case R.id.ViewMainPiano1_1:
				onPianoListener.OnClick(15); break;

			case R.id.ViewMainPiano1_2:
				onPianoListener.OnClick(16); break;

			case R.id.ViewMainPiano1_3:
				onPianoListener.OnClick(17); break;

			case R.id.ViewMainPiano1_4:
				onPianoListener.OnClick(18); break;

			case R.id.ViewMainPiano1_5:
				onPianoListener.OnClick(19); break;

			case R.id.ViewMainPiano1_6:
				onPianoListener.OnClick(20); break;

			case R.id.ViewMainPiano1_7:
				onPianoListener.OnClick(21); break;

			case R.id.ViewMainPiano1_8:
				onPianoListener.OnClick(22); break;

			// Adjacent views send the same item: both 2_3 and 2_4 send 23, so a touch on either
			// half gives the same result.
			case R.id.ViewMainPiano2_3:
				onPianoListener.OnClick(23); break;

			case R.id.ViewMainPiano2_4:
				onPianoListener.OnClick(23); break;

			case R.id.ViewMainPiano2_6:
				onPianoListener.OnClick(24); break;

			case R.id.ViewMainPiano2_7:
				onPianoListener.OnClick(24); break;

			case R.id.ViewMainPiano2_12:
				onPianoListener.OnClick(25); break;

			case R.id.ViewMainPiano2_13:
				onPianoListener.OnClick(25); break;

			case R.id.ViewMainPiano2_15:
				onPianoListener.OnClick(26); break;

			case R.id.ViewMainPiano2_16:
				onPianoListener.OnClick(26); break;

			case R.id.ViewMainPiano2_18:
				onPianoListener.OnClick(27); break;

			case R.id.ViewMainPiano2_19:
				onPianoListener.OnClick(27); break;

			case R.id.ViewMainPiano2_23:
				onPianoListener.OnClick(28); break;

			case R.id.ViewMainPiano2_24:
				onPianoListener.OnClick(28); break;

			}

		}

		return true;

	}

	public void setOnPianoListener (OnPianoListener l) {

		this.onPianoListener = l;

	}

	public interface OnPianoListener { public void OnClick(int item); }

}
