package com.selvoro.game.a1to60;

import android.os.Handler;
import android.os.SystemClock;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Shows the running time of a level in its text view, in seconds with the "000.000" format of the
 * score. stop() returns the elapsed milliseconds.
 */
public class Chronometer {

	private TextView textView;
	private Handler handler = new Handler();
	private Timer timer;
	private long startTime;
	private boolean running;

	Chronometer(final TextView p_textView) {
		textView = p_textView;
	}

	protected void reset() {
		cancel();
		show(0);
	}

	protected void start() {
		cancel();
		startTime = SystemClock.elapsedRealtime();
		running = true;
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					public void run() {
						// A tick queued before stop() must not overwrite the final time.
						if (running)
							show(SystemClock.elapsedRealtime() - startTime);
					}
				});
			}
		}, 0, 50);
	}

	protected Long stop() {
		cancel();
		long elapsed = SystemClock.elapsedRealtime() - startTime;
		show(elapsed);
		return elapsed;
	}

	protected void cancel() {
		running = false;
		if (timer != null)
			timer.cancel();
	}

	private void show(final long time) {
		textView.setText(new DecimalFormat("000.000").format((float) time / 1000));
	}

}
