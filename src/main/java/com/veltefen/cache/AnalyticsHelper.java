package com.veltefen.cache;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;

import com.veltefen.imagenesdeamor.R;

/**
 * Keeps the sound setting with its looping background music, and the usage session of the
 * screens (open or closed, and when it was opened).
 */
public class AnalyticsHelper {
	public static boolean soundEnabled = true;
	public static boolean sessionOpen;
	public static long sessionStart;
	private static MediaPlayer player;

	public static void setSoundEnabled(Activity ctx, boolean enabled) {
		soundEnabled = enabled;
		ctx.getSharedPreferences("APP_PREF", Context.MODE_PRIVATE).edit()
				.putBoolean("SOUND_ENABLED", enabled).commit();
	}

	/**
	 * Does nothing while the music plays already. MediaPlayer.create returns null when the sound
	 * can't be opened, and then nothing plays.
	 */
	public static void playSound(Activity ctx) {
		if (player == null) {
			player = MediaPlayer.create(ctx.getApplicationContext(), R.raw.music);
			if (player != null) {
				player.setLooping(true);
				player.start();
			}
		}
	}

	public static void stopSound() {
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
	}

	public static void initialize() {
		sessionOpen = false;
		sessionStart = 0;
	}

	/**
	 * A session already open keeps its start time.
	 */
	public static void startSession(Context ctx) {
		if (!sessionOpen) {
			sessionOpen = true;
			sessionStart = System.currentTimeMillis();
		}
	}

	public static void stopSession() {
		sessionOpen = false;
	}
}
