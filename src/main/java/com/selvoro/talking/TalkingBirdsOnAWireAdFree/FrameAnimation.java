package com.selvoro.talking.TalkingBirdsOnAWireAdFree;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Plays drawable sequences named a<animation>_<frame> on one ImageView, one frame per 100 ms. Each
 * bitmap is decoded only when it is shown.
 */
public class FrameAnimation
{

    public interface OnFrameAnimationListener
    {
        public void OnAnimationFinish(int animation);
    }

    // Variables
    private int animationPlaying;
    private ArrayList<ArrayList<Integer>> imagePool = new ArrayList<ArrayList<Integer>>();
    private OnFrameAnimationListener onFrameAnimationListener;
    private BitmapFactory.Options bitmapFactoryOptions;
    private ImageView imageView;
    private Context context;
    private final Handler handler = new Handler();
    private Timer timer;

    FrameAnimation(final ImageView imageView)
    {
        this.imageView = imageView;
        this.context = imageView.getContext();
        bitmapFactoryOptions = new BitmapFactory.Options();
        // Keeps frames at their stored pixel size instead of scaling them to screen density.
        bitmapFactoryOptions.inScaled = false;
        loadResource();
    }

    /**
     * Scans a0_, a1_, ... and stops at the first animation with no frames. Frames stop at the
     * first gap in numbering. The zero-pad width (1 to 3) is detected once per animation at frame
     * 0. If no width matches, length stays 4 and frame 0 is looked up as, e.g., a5_0000.
     */
    private void loadResource()
    {
        String number;

        // The loop will be searching for all files up to the next missed one
        for (int animation = 0; animation < 999; animation++)
        {
            final ArrayList<Integer> imagePoolChild = new ArrayList<Integer>();
            int length = 0;
            for (int file = 0; file < 999; file++)
            {
                // Check for the length off the files, no look again
                if (length == 0)
                {
                    // Loop for the length of the files, ends with 4 if none matches
                    for (length = 1; length < 4; length++)
                    {
                        // Create the number with the current length
                        number = String.format("%0" + length + "d", file);
                        // If the getIdentifier is positive (and not 0) the
                        // current length is correct
                        if (context
                                .getResources()
                                .getIdentifier(
                                        "a" + animation + "_" + number,
                                        "drawable",
                                        context.getPackageName()) > 0)
                        {
                            break;
                        }
                    }
                }

                // Create the number with the right length
                number = String.format("%0" + length + "d", file);
                // Get the resource id
                final int resourceId = context
                        .getResources()
                        .getIdentifier("a" + animation + "_" + number,
                                "drawable", context.getPackageName());
                // If the resource id is positive (and not 0) add the resource
                // id to the image pool
                if (resourceId != 0)
                    imagePoolChild.add(resourceId);
                else
                    break;
            }
            // If imagePoolChild has the size 0, we dont have any more animations
            if (imagePoolChild.size() == 0)
                break;
            // Else add the values to the imagePool
            else
                imagePool.add(animation, imagePoolChild);
        }
    }

    /**
     * animation must be below getLength(), otherwise get() throws IndexOutOfBoundsException.
     */
    public void play(final int animation, final boolean loop)
    {
        if (imagePool.get(animation).size() != 0)
        {
            final ArrayList<Integer> imagePoolAnimation = new ArrayList<Integer>(
                    imagePool.get(animation).size());
            // Copy the frame resource ids
            for (final int frame : imagePool.get(animation))
            {
                imagePoolAnimation.add(frame);
            }

            // Start
            stop();

            // Create the animationPlaying end start the animation
            animationPlaying = animation;

            final Runnable runnable = new Runnable()
            {
                private final int sizeAnimation = imagePoolAnimation.size();
                private int framePosition = 0;

                @Override
                public void run()
                {
                    // -1 marks a finished non-looping run. The timer keeps posting, but ticks do
                    // nothing until stop() cancels it.
                    if (framePosition > -1)
                    {
                        // Set the right image
                        imageView.setImageBitmap(BitmapFactory.decodeResource(
                                context.getResources(),
                                imagePoolAnimation.get(framePosition),
                                bitmapFactoryOptions));

                        // Increment the framePosition
                        framePosition++;

                        // Control if we need to restart or finish the
                        // animation
                        if (framePosition >= sizeAnimation)
                        {
                            System.gc();
                            if (loop)
                                framePosition = 0;
                            else
                            {
                                framePosition = -1;
                                animationPlaying = -1;
                                // The listener must be set before a non-looping animation ends. It
                                // is called on the Handler's thread.
                                onFrameAnimationListener
                                        .OnAnimationFinish(animation);
                            }
                        }
                    }
                }
            };
            // Initialize the timer
            timer = new Timer();
            // Update the imageView with the timer
            timer.schedule(new TimerTask()
            {
                @Override
                public void run()
                {
                    // The timer thread only posts. The view is updated on the thread that created
                    // this object's Handler.
                    handler.post(runnable);
                }
            }, 0, 100);
        }
    }

    protected void stop()
    {
        if (timer != null)
            timer.cancel();
        // -1 means nothing is playing, as returned by currentAnimation().
        animationPlaying = -1;
        System.gc();
    }

    int getLength()
    {
        return imagePool.size();
    }

    int currentAnimation()
    {
        return animationPlaying;
    }

    public void setOnFrameAnimationListener(
            final OnFrameAnimationListener onFrameAnimationListener)
    {
        this.onFrameAnimationListener = onFrameAnimationListener;
    }
}
