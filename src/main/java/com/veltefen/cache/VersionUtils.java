package com.veltefen.cache;

import android.os.Build;

/**
 * Android version checks.
 */
public class VersionUtils {

	/**
	 * True from API 11 (Honeycomb) on, where BitmapFactory.Options.inBitmap and inMutable exist.
	 */
	public static boolean isHoneycombOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	/**
	 * True from API 16 (Jelly Bean) on.
	 */
	public static boolean hasJellyBean() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}
}
