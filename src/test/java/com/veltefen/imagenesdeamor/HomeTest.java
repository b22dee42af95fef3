/*
 * Each test drives the app's screens under Robolectric by starting the splash, letting its delay
 * pass and opening the home screen with the intent the splash started, then checking views,
 * toasts, dialogs, started intents and the static state kept in AdCounter and AnalyticsHelper.
 * That static state carries over from one test to the next, so a test sets any value it relies on,
 * such as AdCounter.count, and stopMusic runs after each test. Thumbnails load on real threads, so
 * grid keeps running the main looper until the first bitmap shows.
 */
package com.veltefen.imagenesdeamor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.veltefen.cache.AdCounter;
import com.veltefen.cache.AnalyticsHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {
	/**
	 * Runs after every test so that a player started by one test is not still held in
	 * AnalyticsHelper's static field when the next test begins.
	 */
	@After
	public void stopMusic() {
		AnalyticsHelper.stopSound();
	}

	private static String title(ActHome home) {
		return ((TextView) home.findViewById(R.id.txtCategory)).getText().toString();
	}

	/** Waits for the grid's first thumbnail and returns the number of pictures and its colour. */
	private static int[] grid(ActHome home) throws Exception {
		GridView grid = (GridView) home.findViewById(R.id.gridview);
		ImageGridAdapter adapter = (ImageGridAdapter) grid.getAdapter();
		// The grid's header children come before the pictures, so the first thumbnail is at index
		// getHeaderCount. The wait ends once that child exists and Host.shown finds a loaded
		// bitmap, or after about 10 s if it never does.
		Host.waitFor(() -> grid.getChildCount() > adapter.getHeaderCount()
				&& Host.shown((ImageView) grid.getChildAt(adapter.getHeaderCount())) != null);
		ImageView first = (ImageView) grid.getChildAt(adapter.getHeaderCount());
		// The count leaves out the headers; for example, 11 adapter items with 1 header give 10
		// pictures.
		return new int[] { adapter.getCount() - adapter.getHeaderCount(), Host.shown(first).getPixel(5, 5) };
	}

	@Test
	public void splashShowsImageLoadsSoundResetsCounterAndOpensHomeAfterItsDelay() throws Exception {
		Host.registerMusic();
		// It is set to a nonzero value so that the splash's reset to 0 can be seen.
		AdCounter.count = 5;
		ActSplash splash = Robolectric.buildActivity(ActSplash.class).setup().get();
		assertNotNull(((ImageView) splash.findViewById(R.id.imgFlash)).getDrawable());
		assertTrue(AnalyticsHelper.soundEnabled);
		assertTrue(Host.music().isPlaying());
		assertEquals(0, AdCounter.count);
		assertTrue(AnalyticsHelper.sessionOpen);

		// Idling 1500 ms and then 100 ms more brackets the splash delay: no activity has started
		// at 1.5 s, and home has started by 1.6 s.
		shadowOf(Looper.getMainLooper()).idleFor(1500, TimeUnit.MILLISECONDS);
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
		assertEquals(ActHome.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void homeShowsAllPicturesAsThumbnails() throws Exception {
		ActivityController<ActHome> controller = Host.start();
		assertEquals("Todas las Imágenes", title(controller.get()));
		int[] grid = grid(controller.get());
		assertEquals(10, grid[0]);
		// assertColour accepts a difference of up to 12 in each channel, because JPEG shifts
		// colours slightly.
		Host.assertColour(0xffe53935, grid[1]);
		// The session closes with the screen and opens again with it.
		controller.pause();
		assertFalse(AnalyticsHelper.sessionOpen);
		controller.resume();
		assertTrue(AnalyticsHelper.sessionOpen);
	}

	@Test
	public void spinnerShowsPickedCategory() throws Exception {
		ActHome home = Host.start().get();
		((Spinner) home.findViewById(R.id.spinnerCategory)).setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Romántico", title(home));
		int[] grid = grid(home);
		assertEquals(2, grid[0]);
		Host.assertColour(0xff3949ab, grid[1]);
	}

	@Test
	public void favouritesButtonSelectsFavouritesAndTellsNoneAreThere() throws Exception {
		// A favourites file that does not decrypt to a list counts as none, and is left closed.
		File stored = RuntimeEnvironment.getApplication().getFileStreamPath("FAVORITE");
		// Plain text is written to the app's FAVORITE file, so reading it cannot produce a list.
		Files.write(stored.toPath(), "not a list".getBytes());
		ActHome home = Host.start().get();
		home.findViewById(R.id.btnFavorite).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Imágenes Favoritas", title(home));
		assertEquals(home.getString(R.string.no_favorite), ShadowToast.getTextOfLatestToast());
		// Host.start let the splash reset the counter to 0, so the favourites click alone brings
		// it to 1.
		assertEquals(1, AdCounter.count);
		// Each entry in /proc/self/fd is a file this process has open. If none resolves to the
		// favourites file, the stream was closed even though reading it failed.
		for (File open : new File("/proc/self/fd").listFiles()) {
			assertNotEquals(stored.getCanonicalPath(), open.getCanonicalPath());
		}
	}

	@Test
	public void soundButtonTogglesMusicIconAndStoredSetting() throws Exception {
		ActHome home = Host.start().get();
		TextView sound = (TextView) home.findViewById(R.id.btnSound);
		sound.performClick();
		assertEquals("SOUND_OFF", sound.getTag());
		assertEquals(R.drawable.icon_music_off, shadowOf(sound.getBackground()).getCreatedFromResId());
		// Turning the sound off also releases the player, so the static field reads null.
		assertNull(Host.music());

		// The setting survives a restart: the music stays off and the button shows it.
		home = Host.start().get();
		sound = (TextView) home.findViewById(R.id.btnSound);
		assertFalse(AnalyticsHelper.soundEnabled);
		assertNull(Host.music());
		assertEquals("SOUND_OFF", sound.getTag());
		sound.performClick();
		// An empty tag marks the sound as on, just as "SOUND_OFF" marks it off.
		assertEquals("", sound.getTag());
		assertEquals(R.drawable.icon_music_on, shadowOf(sound.getBackground()).getCreatedFromResId());
		assertTrue(Host.music().isPlaying());
		// The default is false, so this passes only if true was actually written.
		assertTrue(home.getSharedPreferences("APP_PREF", 0).getBoolean("SOUND_ENABLED", false));
	}

	@Test
	public void helpOpensFeatureAndBackReturnsHome() throws Exception {
		ActHome home = Host.start().get();
		home.findViewById(R.id.btnHelp).performClick();
		Intent help = shadowOf(home).getNextStartedActivity();
		assertEquals(ActFeature.class.getName(), help.getComponent().getClassName());
		ActFeature feature = Robolectric.buildActivity(ActFeature.class, help).setup().get();
		feature.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(ActHome.class.getName(), shadowOf(feature).getNextStartedActivity().getComponent().getClassName());
		assertTrue(feature.isFinishing());
	}

	private static Dialog exitDialog(ActHome home) {
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	private static String opened(ActHome home) {
		// getNextStartedActivity removes the intent it returns, so each call sees only what was
		// started since the previous call.
		return shadowOf(home).getNextStartedActivity().getDataString();
	}

	@Test
	public void exitDialogOffersPromoRateMoreAppsNoAndYes() throws Exception {
		ActHome home = Host.start().get();
		Dialog dialog = exitDialog(home);
		ImageView promo = (ImageView) dialog.findViewById(R.id.imgInternalPrApp);
		assertNotNull(promo.getDrawable());
		promo.performClick();
		// Only the prefix is checked, so any promoted app id under it passes.
		assertTrue(opened(home).startsWith("market://details?id=com.example."));
		assertFalse(dialog.isShowing());

		exitDialog(home).findViewById(R.id.btnRateApp).performClick();
		assertEquals("market://details?id=com.example.imagenesdeamor", opened(home));
		exitDialog(home).findViewById(R.id.btnMoreApp).performClick();
		assertEquals("market://developer?id=ExampleStudio", opened(home));

		dialog = exitDialog(home);
		dialog.findViewById(R.id.btnNo).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(home.isFinishing());

		// The exit button opens the same dialog as Back, and Yes releases the music and finishes
		// the screen.
		home.findViewById(R.id.btnExit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
		assertNull(Host.music());
		assertTrue(home.isFinishing());
	}

	@Test
	public void marketLinksFallBackToAToastWhenNothingOpensThem() throws Exception {
		ActHome home = Host.start().get();
		// With checkActivities on, startActivity throws ActivityNotFoundException for an intent
		// nothing resolves, which leads the app to its toast fallback.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		exitDialog(home).findViewById(R.id.btnRateApp).performClick();
		assertNull(shadowOf(home).getNextStartedActivity());
		assertEquals("Could not open Android market, please install the market app.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void twelveCountedActionsShowLoadingDialogThenInterstitialThenClose() throws Exception {
		ActHome home = Host.start().get();
		int[] closed = { 0 };
		// The subclass counts closes and still calls HomeAdListener's own handling.
		home.interstitialAd.setAdListener(new HomeAdListener(home) {
			@Override
			public void onAdClosed() {
				closed[0]++;
				super.onAdClosed();
			}
		});
		// Together with the favourites click this makes 12 counted actions, which resets the
		// counter to 0 and shows the loading dialog.
		AdCounter.count = 11;
		home.findViewById(R.id.btnFavorite).performClick();
		assertEquals(0, AdCounter.count);
		assertTrue(home.loadingDialog.isShowing());
		// The loop runs until the screen clears its timer. show marks the ad not loaded and calls
		// onAdClosed right away, so the later isLoaded check passes only if the listener loaded
		// the next ad.
		Host.waitFor(() -> home.loadingTimer == null);
		assertEquals(1, closed[0]);
		assertTrue(home.interstitialAd.isLoaded());
		assertFalse(home.loadingDialog.isShowing());
	}
}
