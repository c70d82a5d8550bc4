/*
 * Constants read by the talking-bird activities: store query strings, ad account placeholders, and
 * the numeric animation ids that Main passes to playAnimation.
 */
package com.selvoro.talking.TalkingBirdsOnAWireAdFree;

public class Options
{
	public static final String LINK_MARKET = "market://search?q=pub:\"Kaufcom Games Apps Widgets\"";
	public static final String LINK_MARKET_NOADS_VERSION = "market://details?id=com.selvoro.talking.TalkingBirdsOnAWireAdFree";
	public static final String ADMOB_ID = "YOUR_ADMOB_ID";
	public static final String MILLENNIAL_ID = "YOUR_MILLENNIAL_ID";
	public static final String YUME_ADSERVERURL = "http://plg1.yumenetworks.com/";
	public static final String YUME_DOMAINID = "YOUR_YUME_DOMAIN_ID";
	public static final String YUME_QSPARAMS = "pubchannel=talkingcat";
	
	public static final int GAME_ID = 7;
	/**
	 * Index 0 (13) is the id requested when recording stops. playAnimation swaps it for a random
	 * entry whose index also picks the output frequency, and entry 1 equals ANIMATION_TALK_REPEAT.
	 */
	public static final int[] ANIMATION_TALK = {13,11,10,12};
	/**
	 * Indexed by the tags of touch views, so those tags must be 0 to 5.
	 */
	public static final int[] ANIMATION_TOUCH = {2,3,4,5,34,35};
	public static final int[] ANIMATION_TOUCH_ICON = {6,7,8,9,33};
	public static final int[] ANIMATION_RANDOM = {6,7,8,9,34,35};
	/**
	 * Order is start, hold, loop, release: 37, then 40 if the touch lasts, then 38 looped, and 39
	 * on release.
	 */
	public static final int[] ANIMATION_TOUCH_SPECIAL1 = {37,40,38,39};
	public static final int[] ANIMATION_TOUCH_SPECIAL2 = {31,32};
	/**
	 * Rows are positional, 0 to 41, which covers the highest animation id here (40); only rows 1,
	 * 5, 8, 9, 14, 33 and 39 are non-empty.
	 */
	public static final long[][] VIBRATOR_POOL =
	{
		{},
		{1000,50,2950,50,1150,50,3100,100},
		{},
		{},
		{},
		{300,1000},
		{},
		{},
		{500,20,480,20,600,20},
		{1600,50},
		{},
		{},
		{},
		{},
		{400,20,580,20,700,20,580,20},
		{},
		{},
		{},
		{},
		{},
		{},
		{},
		{},
		{},
		{},
		{},
		{},
		{},
		{},
		{},
		{},
		{},
		{},
		{600,50,150,50,150,50,150,50,150,50,150,50},
		{},
		{},
		{},
		{},
		{},
		{10,50,1450,50,1500,50,1900,50,1300,50},
		{},
		{}
	};
	
	/**
	 * Idle is id 0. When it ends, a random animation starts, and entering it re-arms voice
	 * listening.
	 */
	public static final int ANIMATION_WAIT = 0;
	public static final int ANIMATION_START = 1;
	public static final int ANIMATION_LISTEN = 30;
	public static final int ANIMATION_PIANO_START = 15;
	public static final int ANIMATION_TALK_REPEAT = 11;
	public static final int ANIMATION_TALK_REPEAT_FOLLOW = 14;
}
