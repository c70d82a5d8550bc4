package com.selvoro.marketing;

public class YuMe {
	
	public static final String EXTRA_CLASS = "Class";
	
}
