package com.selvoro.game.house;

import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

/**
 * State of one field: 0 free, 1 white, 2 black. A started field that is not hit in time frees
 * itself on the UI thread and reports it through OnTimeExpired.
 */
public class GameField {

	public interface OnTimeExpired {
		void onTimeExpired();
	}

	private int status;
	private Timer timer;
	private Handler handler = new Handler();
	private OnTimeExpired onTimeExpired;

	public void setOnTimeExpired(OnTimeExpired onTimeExpired) {
		this.onTimeExpired = onTimeExpired;
	}

	/**
	 * Frees the field and stops its time.
	 */
	public void reset() {
		stop();
		status = 0;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}

	public void start(long timePlay) {
		stop();
		final Timer timerField = new Timer();
		timer = timerField;
		timerField.schedule(
				new TimerTask() {
					public void run() {
						handler.post(new Runnable() {
							public void run() {
								// A field that was hit or stopped meanwhile has another timer, or none.
								if(timer==timerField) {
									timer = null;
									status = 0;
									onTimeExpired.onTimeExpired();
								}
							}
						});
					}
				},
				timePlay);
	}

	public void stop() {
		if(timer!=null) {
			timer.cancel();
			timer = null;
		}
	}
}
