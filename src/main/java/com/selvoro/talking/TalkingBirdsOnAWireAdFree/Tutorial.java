/*
 * Shows a tutorial image only the first time. If the stored flag is absent or true, the image is
 * made visible and clickable, and the flag is written as false at once, so later constructions
 * hide the image. A click hides it.
 */
package com.selvoro.talking.TalkingBirdsOnAWireAdFree;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;

public class Tutorial implements View.OnClickListener {

	private ImageView imageView;
	private SharedPreferences sharedPreferences;
	
	public static final String PREFERENCES_TUTORIAL = "TutorialShow";

	Tutorial(ImageView imageView, SharedPreferences sharedPreferences) {

		this.imageView = imageView;
		this.sharedPreferences = sharedPreferences;

		imageView.getContext().getSharedPreferences(imageView.getContext().getPackageName() + "_preferences", Context.MODE_PRIVATE);

		readPreferences ();

	}

	void readPreferences () {
		
		if (sharedPreferences.getBoolean(PREFERENCES_TUTORIAL, true)) {

			imageView.setOnClickListener(this);
			imageView.setVisibility(View.VISIBLE);

			// Saving when the image is shown, not on click, means the tutorial counts as seen even
			// if it is never tapped.
			savePreferences ();

		} else 
			imageView.setVisibility(View.GONE);

	}
	
	void savePreferences () {

		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(PREFERENCES_TUTORIAL, false);
		editor.commit();

	}

	public void onClick(View v) {
		
		imageView.setVisibility(View.GONE);
		
	}

}
