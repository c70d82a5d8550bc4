/*
 * Wraps one board cell: it keeps the string shown in its TextView and plays feedback when
 * GameActivity reports a tap outcome or a hint. For a correct or final tap the text scales out,
 * and 150 ms later the new value is set and scaled in on the main thread through handler; cancel
 * stops that pending swap.
 */
package com.selvoro.game.a1to60;

import android.content.Context;
import android.os.Handler;
import android.os.Vibrator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.openfeint.api.R;

import java.util.Timer;
import java.util.TimerTask;

class GameField {

	/**
	 * Outcome codes passed to playStatus; the ANIMATION_* constants index the animation array.
	 */
	public static final int STATUS_WRONG = 0;
	public static final int STATUS_CORRECT = 1;
	public static final int STATUS_LAST = 2;
	public static final int STATUS_MARK = 3;
	public static final int ANIMATION_TREMOR = 0;
	public static final int ANIMATION_SCALE_OUT = 1;
	public static final int ANIMATION_SCALE_IN = 2;
	public static final int ANIMATION_MARK = 3;

	private TextView textView;
	private String value;
	private SoundFX soundFX;
	private Vibrator vibrator;
	private Timer timer;
	private Handler handler = new Handler();
	private Animation[] animation = new Animation[4];

	GameField(TextView p_textView, SoundFX p_soundFX) {
		textView = p_textView;
		soundFX = p_soundFX;
		Context context = textView.getContext();
		animation[ANIMATION_TREMOR] = AnimationUtils.loadAnimation(context, R.anim.game_1to60_tremor);
		animation[ANIMATION_SCALE_OUT] = AnimationUtils.loadAnimation(context, R.anim.game_1to60_scale_out);
		animation[ANIMATION_SCALE_IN] = AnimationUtils.loadAnimation(context, R.anim.game_1to60_scale_in);
		animation[ANIMATION_MARK] = AnimationUtils.loadAnimation(context, R.anim.game_1to60_mark);
		vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
	}
	
	protected void setValue(final String p_value) {
		value = p_value;
		textView.setText(value);
	}

	protected String getValue() {
		return value;
	}

	/**
	 * Takes a String, so it is an overload used for target checks rather than Object.equals; value
	 * must have been set first.
	 */
	protected Boolean equals(final String p_value) {
		return value.equals(p_value);
	}

	protected void playStatus(final int STATUS, final String p_value) {
		if (STATUS == STATUS_WRONG) {
			// --- TOUCHED WRONG FIELD
			textView.startAnimation(animation[ANIMATION_TREMOR]);
			soundFX.play(SoundFX.SOUND_WRONG);
			// Vibrates for 100 ms.
			vibrator.vibrate(100);
		} else if (STATUS == STATUS_MARK) {
			textView.startAnimation(animation[ANIMATION_MARK]);
			soundFX.play(SoundFX.SOUND_MARK);
		} else {
			// --- TOUCHED FIELD
			textView.startAnimation(animation[ANIMATION_SCALE_OUT]);
			if (STATUS == STATUS_LAST)
				soundFX.play(SoundFX.SOUND_OKAY);
			else
				soundFX.play(SoundFX.SOUND_RIGHT);
			// Replacing the timer drops any earlier pending swap, so the field ends up showing
			// only the value from the latest call.
			if (timer != null)
				timer.cancel();
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					handler.post(new Runnable() {
						public void run() {
							setValue(p_value);
							textView.startAnimation(animation[ANIMATION_SCALE_IN]);
						}
					});
				}
			}, 150);
		}
	}

	protected void cancel() {
		if (timer != null)
			timer.cancel();
		// Also stops any animation still running on the view.
		textView.clearAnimation();
	}

}
