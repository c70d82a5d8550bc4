/*
 * Cycles the images of Hub.IMAGE_POOL in one ImageView every 10 seconds. On a tap it launches the
 * class named at the same index of Hub.INTENT_POOL. Builds whose package name does not end in
 * "AdFree" route the launch through Millennial and pass the class name as the "Class" extra;
 * AdFree builds start the class directly by name.
 */
package com.selvoro.talking.TalkingBirdsOnAWireAdFree;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.selvoro.marketing.Millennial;

import java.util.Timer;
import java.util.TimerTask;

public class GameOffer implements View.OnClickListener
{

    /**
     * Index shared by the image rotation and onClick, so Hub.IMAGE_POOL and Hub.INTENT_POOL must
     * line up entry by entry.
     */
    private int position;
    private Handler handler = new Handler();
    private ImageView imageView;
    private Timer timer;
    // This time is used to wait between the banners
    private static final int TIME_INTERVAL = 10 * 1000;

    GameOffer(final ImageView imageView)
    {
        this.imageView = imageView;
        // Set the listener
        this.imageView.setOnClickListener(this);
        // Reset the variables
        reset();
    }

    void play()
    {
        // Cancels any earlier timer so two rotations never run together; a new Timer is needed
        // because a cancelled one cannot be reused.
        stop();
        // Initialize the timer
        timer = new Timer();
        // Update the imageView with the timer
        timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                handler.post(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        position++;
                        if (position >= Hub.IMAGE_POOL.length)
                            position = 0;
                        imageView.setImageResource(Hub.IMAGE_POOL[position]);
                    }

                });
            }
        }, 0, TIME_INTERVAL);
    }

    void stop()
    {
        if (timer != null)
            timer.cancel();
    }

    void reset()
    {
        stop();
        // The next tick wraps this to 0, so rotation restarts at the first image.
        this.position = Hub.IMAGE_POOL.length;
    }

    @Override
    public void onClick(final View view)
    {
        // We are not in the adfree version
        if (!view.getContext().getPackageName().endsWith("AdFree"))
        {
            final Intent intent = new Intent();
            intent.setClass(view.getContext(), Millennial.class);
            // Uses the index shown at tap time; the key has the same value as YuMe.EXTRA_CLASS.
            intent.putExtra("Class", Hub.INTENT_POOL[position]);
            view.getContext().startActivity(intent);
        }
        // We are in the adfree version
        else
            view.getContext().startActivity(
                    new Intent().setClassName(view.getContext(),
                            Hub.INTENT_POOL[position]));
    }
}
