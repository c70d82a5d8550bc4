/*
 * Shows the info layout until its close button is tapped, and that tap finishes the activity.
 */
package com.selvoro.talking.TalkingBirdsOnAWireAdFree;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class Info extends Activity implements View.OnClickListener
{
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info);
		findViewById(R.id.ButtonInfoClose).setOnClickListener(this);
	}

	public void onClick(View view)
	{
		finish();
	}
}
