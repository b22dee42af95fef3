package com.veltefen.imagenesdeamor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.veltefen.cache.AnalyticsHelper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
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

	/** The music AnalyticsHelper plays, or null. */
	static MediaPlayer music() throws Exception {
		Field player = AnalyticsHelper.class.getDeclaredField("player");
		player.setAccessible(true);
		return (MediaPlayer) player.get(null);
	}

	/** The picture an ImageView shows once loaded (faded in or from memory), else null. */
	static Bitmap shown(ImageView view) {
		Drawable d = view.getDrawable();
		if (d instanceof TransitionDrawable) {
			d = ((TransitionDrawable) d).getDrawable(1);
		} else if (d == null || d.getClass() != BitmapDrawable.class) {
			return null;
		}
		return ((BitmapDrawable) d).getBitmap();
	}

	/** The same colour, give or take what JPEG changes. */
	static void assertColour(int expected, int actual) {
		assertEquals(Color.red(expected), Color.red(actual), 12);
		assertEquals(Color.green(expected), Color.green(actual), 12);
		assertEquals(Color.blue(expected), Color.blue(actual), 12);
	}

	/** Draws a frame of the screen and lets a second pass, so that fade-ins run to their end. */
	static void frame(Activity activity) {
		View root = activity.getWindow().getDecorView();
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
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
