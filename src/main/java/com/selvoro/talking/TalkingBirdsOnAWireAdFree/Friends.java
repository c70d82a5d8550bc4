/*
 * Rotates cross-promotion banners in one ImageView every 20 seconds and opens a store page when
 * one is tapped. A Timer thread posts each tick through a Handler; the tick changes position,
 * showNoAds and the view's tag, and onClick reads that tag back to pick the dialog. After the
 * constructor resets the state, play must be called to start the rotation; stop halts it and reset
 * rewinds it to the first banner. The stored AdInternShow flag decides whether play shows and
 * rotates the view or hides it.
 */
package com.selvoro.talking.TalkingBirdsOnAWireAdFree;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

public class Friends implements View.OnClickListener
{

    /**
     * A missing value counts as true, so banners show until this flag is stored as false.
     */
    private final String PREFERENCES_ADINTERN_SHOW = "AdInternShow";
    /**
     * IMAGE_POOL, TITLE_POOL and LINK_POOL are parallel arrays of 17 entries each. One index picks
     * a banner, its dialog title and its store link, so an entry must be added or removed in all
     * three at the same spot.
     */
    private final static int[] IMAGE_POOL = {R.drawable.ad_mike,
            R.drawable.ad_emily, R.drawable.ad_alien, R.drawable.ad_3friends,
            R.drawable.ad_lion, R.drawable.ad_3dtalking, R.drawable.ad_john,
            R.drawable.ad_donkey, R.drawable.ad_simon, R.drawable.ad_jenna,
            R.drawable.ad_babsy, R.drawable.ad_pinguin, R.drawable.ad_james,
            R.drawable.ad_dodo, R.drawable.ad_giraffe, R.drawable.ad_ostrich,
            R.drawable.ad_catbackgrounddog};
    private final static String[] TITLE_POOL = {"Talking Mike Mouse",
            "Talking Emily Baby", "Talking Alan Alien",
            "Talking 3 Friends Cats & Bunny", "Talking Luis Lion",
            "3D Talking Soundboard MP3, TV", "Talking John Dog and Soundboard",
            "Talking Donald Donkey", "Talking Smiling Simon",
            "Talking and Answering Jenna Bot", "Talking Babsy Baby",
            "Talking Pengu & Penga Penguin", "Talking James Squirrel",
            "Talking Didi the Dodo", "Talking George the Giraffe",
            "Talking Joe Ostrich", "Talking Cat & Background Dog"};
    private final static String[] LINK_POOL = {
            "market://details?id=com.selvoro.talking.baum.TalkingMikeMouse",
            "market://details?id=com.selvoro.talking.baum.TalkingEmilyBaby",
            "market://details?id=com.selvoro.talking.baum.TalkingAlanAlien",
            "market://details?id=com.selvoro.talking.baum.Talking3FriendsCatsandBunny",
            "market://details?id=com.selvoro.talking.baum.TalkingLuisLion",
            "market://details?id=com.selvoro.soundboardtalking.baum.a3DTalkingSoundboardMP3TV",
            "market://details?id=com.selvoro.talking.baum.TalkingJohnDogandSoundboard",
            "market://details?id=com.selvoro.talking.baum.TalkingDonaldDonkey",
            "market://details?id=com.selvoro.talking.baum.TalkingSmilingSimon",
            "market://details?id=com.selvoro.talking.account1.TalkingandAnsweringJennaBot",
            "market://details?id=com.selvoro.talking.baum.TalkingBabsyBaby",
            "market://details?id=com.selvoro.talking.baum.TalkingPenguandPengaPenguin",
            "market://details?id=com.selvoro.talking.baum.TalkingJamesSquirrel",
            "market://details?id=com.selvoro.talking.baum.TalkingDiditheDodo",
            "market://details?id=com.selvoro.talking.baum.TalkingGeorgetheGiraffe",
            "market://details?id=com.selvoro.talking.baum.TalkingJoeOstrich",
            "market://details?id=com.selvoro.talking.baum.TalkingCatandBackgroundDog"};
    /**
     * Tag value for the paid-version icon; banner tags are the indices 0 to 16.
     */
    private final static int NO_ADS = -1;
    /**
     * Index of the last banner shown; the tick wraps it before use, so the length value left by
     * reset yields banner 0 next.
     */
    private int position;
    private Context context;
    private SharedPreferences sharedPreferences;
    private Timer timer;
    /**
     * Set after an even index, so exactly the next tick shows the icon and clears the flag again.
     */
    private boolean showNoAds;
    /**
     * Bound to the looper of the thread that builds this object, so ticks run there; that must be
     * the UI thread for the view updates.
     */
    private Handler handler = new Handler();
    private ImageView imageView;
    // This time is used to wait between the banners
    private static final int TIME_INTERVAL = 20 * 1000;

    Friends(final ImageView imageView, final SharedPreferences sharedPreferences)
    {
        this.imageView = imageView;
        this.sharedPreferences = sharedPreferences;
        this.context = imageView.getContext();
        // Set the listener
        this.imageView.setOnClickListener(this);
        // Reset the variables
        reset();
    }

    void play()
    {
        // Cancels any running timer so repeated play calls never stack two rotations; position and
        // showNoAds are kept, so rotation resumes where it stopped.
        stop();
        // Check if the ads should be shown
        if (sharedPreferences.getBoolean(PREFERENCES_ADINTERN_SHOW, true))
        {
            // When the flag is false the view is hidden instead and no timer is made. A cancelled
            // Timer cannot be rescheduled, so each play creates a new one.
            imageView.setVisibility(ImageView.VISIBLE);
            // Initialize the timer
            timer = new Timer();

            // Update the imageView with the timer
            timer.schedule(new TimerTask()
            {
                @Override
                public void run()
                {
                    // The TimerTask runs on the timer's own thread, so the view change is posted
                    // to the handler's thread.
                    handler.post(new Runnable()
                    {

                        @Override
                        public void run()
                        {
                            // Like a boolean change between showing and not
                            // showing the call for the paid version
                            if (showNoAds)
                            {
                                showNoAds = !showNoAds;
                                imageView.setImageResource(R.drawable.icon_noads);
                                imageView.setTag(NO_ADS);
                            }
                            // Show the banners of other apps
                            else
                            {
                                // First set a new position
                                position++;
                                if (position >= IMAGE_POOL.length)
                                    position = 0;
                                // Overcome the next app has the same name than
                                // the actually running app
                                if (LINK_POOL[position].endsWith(context
                                        .getPackageName()))
                                {
                                    // Skips an entry whose link ends with this app's package name.
                                    // Only one step is taken; from index 16 the step reaches 17,
                                    // which the next check wraps to 0.
                                    position++;
                                }
                                if (position >= IMAGE_POOL.length)
                                    position = 0;

                                imageView
                                        .setImageResource(IMAGE_POOL[position]);
                                // The tag carries the index to onClick. An even index then queues
                                // the icon, so from reset the ticks show banner 0, icon, 1, 2,
                                // icon, 3, 4, icon and so on.
                                imageView.setTag(position);
                                // Decide to show the call for paid version
                                if (position % 2 == 0)
                                    showNoAds = true;
                            }
                        }
                    });
                }
            }, 0, TIME_INTERVAL);
        } else
            imageView.setVisibility(ImageView.GONE);
    }

    /**
     * Leaves position and the timer reference as they are; a tick already posted to the handler
     * may still run once after cancelling.
     */
    void stop()
    {
        if (timer != null)
            timer.cancel();
    }

    /**
     * Setting position to the pool length makes the next tick start at banner 0 without showing
     * the icon first.
     */
    void reset()
    {
        stop();
        position = IMAGE_POOL.length;
        showNoAds = false;
    }

    @Override
    public void onClick(final View view)
    {
        // The tag text is either -1 for the icon or a banner index written by the last tick.
        final int adPosition = Integer.valueOf(view.getTag().toString());
        final AlertDialog.Builder builder = new AlertDialog.Builder(
                view.getContext());
        // Offer the paid version without ads
        if (adPosition == NO_ADS)
        {
            // In the icon dialog, OK opens the store page of the ad-free package and Cancel only
            // dismisses.
            builder.setIcon(R.drawable.ic_launcher);
            builder.setTitle(R.string.noads_title);
            builder.setMessage(R.string.noads_text);
            builder.setPositiveButton(R.string.all_ok,
                    new DialogInterface.OnClickListener()
                    {
                        public void onClick(final DialogInterface dialog, final int id)
                        {
                            view.getContext().startActivity(
                                    new Intent(Intent.ACTION_VIEW, Uri
                                            .parse("market://details?id=com.selvoro.talking.TalkingBirdsOnAWireAdFree")));
                        }
                    });
            builder.setNegativeButton(R.string.all_cancel,
                    new DialogInterface.OnClickListener()
                    {
                        public void onClick(final DialogInterface dialog, final int id)
                        {
                            dialog.cancel();
                        }
                    });
        } else
        {
            // The resource text is used as a format string, filled with the tapped banner's title.
            builder.setMessage(String.format(view.getContext().getString(
                    R.string.ad_intern_dialog_title), TITLE_POOL[adPosition]));
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.all_yes,
                    new DialogInterface.OnClickListener()
                    {
                        public void onClick(final DialogInterface dialog, final int id)
                        {
                            // Opens the store link at the same index as the title shown.
                            view.getContext().startActivity(
                                    new Intent(Intent.ACTION_VIEW, Uri
                                            .parse(LINK_POOL[adPosition])));
                        }
                    });
            builder.setNegativeButton(R.string.all_no,
                    new DialogInterface.OnClickListener()
                    {
                        public void onClick(final DialogInterface dialog, final int id)
                        {
                            dialog.cancel();
                        }
                    });
        }
        final AlertDialog alert = builder.create();
        alert.show();
    }
}
