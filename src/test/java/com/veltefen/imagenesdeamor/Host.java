package com.veltefen.imagenesdeamor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** The host's part for the start and the tests: media known, the splash delay let pass. */
final class Host {
	static void registerMusic() {
		ShadowMediaPlayer.addMediaInfo(
				DataSource.toDataSource("android.resource://com.veltefen.imagenesdeamor/" + R.raw.music),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/** Starts the launcher, lets its 1.6 s pass and opens the screen it starts. */
	static ActivityController<ActHome> start() throws Exception {
		registerMusic();
		ActSplash splash = Robolectric.buildActivity(ActSplash.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(1600, TimeUnit.MILLISECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		return Robolectric.buildActivity(ActHome.class, next).setup();
	}

	/** Runs the main looper until the condition holds (background work runs on real threads). */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
