/*
 * Holds a single int constant, ACTIVITY_PREAD, equal to 1.
 */
package com.selvoro.marketing;

public class Pread {
	
	// Constants
	public static final int ACTIVITY_PREAD = 1;

}
