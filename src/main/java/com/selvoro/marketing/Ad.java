/*
 * Empty constructor plus start, stop and destroy methods that all do nothing.
 */
package com.selvoro.marketing;

import android.app.Activity;
import android.widget.LinearLayout;

public class Ad {
	
	public Ad(Activity activity, LinearLayout linearLayout) { }
	
	public void start() { }
	
	public void stop() { }
	
	public void destroy() { }

}
