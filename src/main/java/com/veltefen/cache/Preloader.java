package com.veltefen.cache;

import android.app.Activity;
import android.content.Context;

/**
 * Loads what the splash needs before home opens: the stored sound setting, on when never set.
 */
public class Preloader {
	public static void preload(Activity ctx) {
		AnalyticsHelper.soundEnabled = ctx.getSharedPreferences("APP_PREF", Context.MODE_PRIVATE)
				.getBoolean("SOUND_ENABLED", true);
		if (AnalyticsHelper.soundEnabled) {
			AnalyticsHelper.playSound(ctx);
		}
	}
}
