package com.ixvonia.dynamicfarm.utils;

/** Values shared between screens. */
public class AppConstants {

	/** Notes edited on a PropertyDetail page during this visit; "" when none were. */
	public static String NOTES = "";
}
