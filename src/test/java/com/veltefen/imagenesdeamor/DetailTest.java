/*
 * Robolectric tests of the picture detail screen and of its way back to the home grid. Each test
 * starts from a clean session, with categories cleared and the ad counter zeroed beforehand and
 * sound stopped afterwards, because these are static and would otherwise carry over between tests.
 * Helpers open ActViewDetail on a category and a picture index through intent extras, read labels,
 * click views and wait for a shown picture. The tests cover paging with wrap-around, encrypted
 * favourites, saving, sharing, wallpaper, category switching, the promo dialog with its stored
 * flags, the result sent back to home, and the interstitial after twelve counted actions.
 */
package com.veltefen.imagenesdeamor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.veltefen.cache.AdCounter;
import com.veltefen.cache.AnalyticsHelper;
import com.veltefen.cache.AppInitializer;

import org.junit.After;
import org.junit.Before;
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

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailTest {
	/**
	 * AppInitializer.categories and AdCounter.count are static, so resetting them keeps expected
	 * counts, such as the 4 in the paging test, exact.
	 */
	@Before
	public void newSession() {
		AppInitializer.categories = null;
		AdCounter.count = 0;
	}

	/**
	 * Stops any sound started during the test, for example through AnalyticsHelper.playSound.
	 */
	@After
	public void stopMusic() {
		AnalyticsHelper.stopSound();
	}

	/**
	 * SELECTED_CATEGORY picks the category and extra_image the zero-based picture index, shown
	 * one-based, so index 0 reads as "1 / 10".
	 */
	private static ActViewDetail detail(int category, int picture) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActViewDetail.class)
				.putExtra("SELECTED_CATEGORY", category).putExtra("extra_image", picture);
		return Robolectric.buildActivity(ActViewDetail.class, intent).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** Waits until the shown page has its picture, faded in. */
	private static Bitmap picture(ActViewDetail detail) throws Exception {
		// A picture counts as shown once it differs from a freshly created blank bitmap of the
		// same size and config.
		Host.waitFor(() -> {
			Bitmap bitmap = detail.pagerAdapter.currentBitmap();
			return bitmap != null && !bitmap.sameAs(Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig()));
		});
		Host.frame(detail);
		return detail.pagerAdapter.currentBitmap();
	}

	/**
	 * Saved pictures go under ImagenesdeAmor in external storage with the asset's file name, for
	 * example 01.jpg.
	 */
	private static File saved(String name) {
		return new File(Environment.getExternalStorageDirectory(), "ImagenesdeAmor/" + name);
	}

	/** Taps the grid's second picture and returns the intent that it starts. */
	private static Intent tapSecond(ActHome home) throws Exception {
		GridView grid = (GridView) home.findViewById(R.id.gridview);
		ImageGridAdapter adapter = (ImageGridAdapter) grid.getAdapter();
		// Waits for more children than the header cells plus one, so the second picture, at
		// position headerCount + 1, has a child to click.
		Host.waitFor(() -> grid.getChildCount() > adapter.getHeaderCount() + 1);
		int position = adapter.getHeaderCount() + 1;
		grid.performItemClick(grid.getChildAt(position), position, adapter.getItemId(position));
		// The grid starts the detail for a result, which is what later lets home receive the
		// category chosen there.
		return shadowOf(home).getNextStartedActivityForResult().intent;
	}

	@Test
	public void gridTapOpensDetailOnThatPicture() throws Exception {
		Intent opened = tapSecond(Host.start().get());
		// The grid tap itself counts one action toward the ad counter.
		assertEquals(1, AdCounter.count);
		ActViewDetail detail = Robolectric.buildActivity(ActViewDetail.class, opened).setup().get();
		// The second picture of category 0 shows as "2 / 10" and is the asset nuevo/02.jpg.
		assertEquals("2 / 10", text(detail, R.id.txtCurrentIndex));
		assertEquals("nuevo/02.jpg", detail.pagerAdapter.getPicture(detail.currentIndex).getName());
	}

	@Test
	public void nextAndBackMoveOnePictureAndWrap() {
		ActViewDetail detail = detail(0, 0);
		// Back from the first picture wraps to the last, and Next from the last wraps back to the
		// first.
		click(detail, R.id.btnBack);
		assertEquals("10 / 10", text(detail, R.id.txtCurrentIndex));
		click(detail, R.id.btnNext);
		assertEquals("1 / 10", text(detail, R.id.txtCurrentIndex));
		click(detail, R.id.btnNext);
		assertEquals("2 / 10", text(detail, R.id.txtCurrentIndex));
		click(detail, R.id.btnBack);
		assertEquals("1 / 10", text(detail, R.id.txtCurrentIndex));
		// Each of the four Next and Back taps adds one to the counter.
		assertEquals(4, AdCounter.count);
	}

	@Test
	public void favouritesAreStoredEncryptedAndShownInCategorySix() throws Exception {
		ActViewDetail detail = detail(1, 0);
		View favourite = detail.findViewById(R.id.btnFavor);
		// The button's tag follows the favourite state, switching between UN_FAVORITE and
		// FAVORITE.
		assertEquals("UN_FAVORITE", favourite.getTag());
		favourite.performClick();
		assertEquals("FAVORITE", favourite.getTag());
		assertEquals(detail.getString(R.string.add_bookmark), ShadowToast.getTextOfLatestToast());
		click(detail, R.id.btnNext);
		favourite.performClick();
		byte[] stored = Files.readAllBytes(detail.getFileStreamPath("FAVORITE").toPath());
		// The FAVORITE file is read as ISO-8859-1 so that every byte maps to a char, and it must
		// not contain the picture path as plain text.
		assertFalse(new String(stored, "ISO-8859-1").contains("nuevo/01.jpg"));

		// Made anew, the favourites category holds both; removing one there updates the list.
		Host.start();
		// Category 6 is the favourites, as in FavoritesCategoryListener; index 1 opens the second
		// of the two pictures stored above.
		detail = detail(6, 1);
		assertEquals("2 / 2", text(detail, R.id.txtCurrentIndex));
		click(detail, R.id.btnFavor);
		assertEquals(detail.getString(R.string.remove_bookmark), ShadowToast.getTextOfLatestToast());
		// After removal the pager shrinks to one picture, and the one left is the first favourite,
		// nuevo/01.jpg.
		assertEquals("1 / 1", text(detail, R.id.txtCurrentIndex));
		assertEquals("nuevo/01.jpg", detail.pagerAdapter.getPicture(0).getName());
	}

	@Test
	public void saveWritesShownPictureAsJpeg() throws Exception {
		ActViewDetail detail = detail(2, 0);
		// The save is checked only once the picture is shown, because the file is compared with
		// the shown bitmap.
		Bitmap shown = picture(detail);
		click(detail, R.id.buttonSave);
		File file = saved("01.jpg");
		assertEquals("Your picture has been saved at: " + file.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
		BitmapFactory.Options options = new BitmapFactory.Options();
		Bitmap written = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		// outMimeType confirms JPEG encoding; the width must match exactly, while the sample pixel
		// goes through Host.assertColour, since JPEG is lossy.
		assertEquals("image/jpeg", options.outMimeType);
		assertEquals(shown.getWidth(), written.getWidth());
		Host.assertColour(shown.getPixel(5, 5), written.getPixel(5, 5));
	}

	@Test
	public void shareSavesThenOffersImageChooser() throws Exception {
		ActViewDetail detail = detail(3, 1);
		picture(detail);
		click(detail, R.id.buttonShareImage);
		Intent chooser = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		assertEquals(Uri.fromFile(saved("02.jpg")), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(saved("02.jpg").length() > 0);
	}

	/**
	 * Registers an activity answering ACTION_SEND with type text/plain, so that package shows up
	 * as installed when the package manager is queried for such sends.
	 */
	private static void install(String packageName) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = packageName + ".Share";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
	}

	@Test
	public void shareToAppsOffersOnlyListedAppsOrAsksToInstallFacebook() throws Exception {
		ActViewDetail detail = detail(0, 0);
		picture(detail);
		// With only an unlisted package answering, the button starts nothing and shows the toast
		// asking to install the app.
		install("com.example.mail");
		click(detail, R.id.buttonFb);
		assertNull(shadowOf(detail).getNextStartedActivity());
		assertEquals("Please install Facebook!", ShadowToast.getTextOfLatestToast());

		install("com.facebook.katana");
		click(detail, R.id.buttonFb);
		Intent chooser = shadowOf(detail).getNextStartedActivity();
		Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.facebook.katana", target.getPackage());
		assertEquals("image/*", target.getType());
	}

	@Test
	public void wallpaperIsSetToShownPicture() throws Exception {
		ActViewDetail detail = detail(4, 0);
		Bitmap shown = picture(detail);
		click(detail, R.id.btnWallpaper);
		// The shadow WallpaperManager keeps the bitmap set for the system flag, which must equal
		// the shown picture pixel for pixel.
		Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(detail)).getBitmap(WallpaperManager.FLAG_SYSTEM);
		assertTrue(shown.sameAs(wallpaper));
		assertEquals(detail.getString(R.string.set_wallpaper_sucess), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void spinnerSwitchesPagerToAnotherCategory() {
		ActViewDetail detail = detail(0, 5);
		Spinner spinner = (Spinner) detail.findViewById(R.id.spinnerCategory);
		// The spinner's selection reaches the activity through the main looper, so the looper is
		// idled before checking.
		spinner.setSelection(3);
		shadowOf(Looper.getMainLooper()).idle();
		// Category 3 is "Te Extraño" with two pictures, starting at teextrano/01.jpg.
		assertEquals("Te Extraño", text(detail, R.id.txtCategory));
		assertEquals("1 / 2", text(detail, R.id.txtCurrentIndex));
		assertEquals("teextrano/01.jpg", detail.pagerAdapter.getPicture(0).getName());

		// The favourites, with none stored: a notice and nothing to act on.
		spinner.setSelection(6);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(detail.getString(R.string.no_favorite), ShadowToast.getTextOfLatestToast());
		assertEquals("0 / 0", text(detail, R.id.txtCurrentIndex));
		// With no favourites, Next is disabled and the favourite button is hidden.
		assertFalse(detail.findViewById(R.id.btnNext).isEnabled());
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.btnFavor).getVisibility());
	}

	/**
	 * Opens the promo through the ad button, which has to be visible first, and returns the dialog
	 * that ShadowDialog recorded last.
	 */
	private static Dialog promo(ActViewDetail detail) {
		assertEquals(View.VISIBLE, detail.adButton.getVisibility());
		click(detail, R.id.btnAd);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	@Test
	public void promoTakenIsMarkedOpenedAndNotOfferedAgain() {
		ActViewDetail detail = detail(0, 0);
		// With nothing stored yet, the good night app is the promo offered first.
		assertEquals(AdCounter.goodNightApp, detail.selectedAdKey);
		Dialog dialog = promo(detail);
		// Closing leaves the ad button visible and writes nothing to APP_PREF; only a download or
		// an image tap records the flag.
		dialog.findViewById(R.id.btnClose).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(View.VISIBLE, detail.adButton.getVisibility());
		SharedPreferences prefs = detail.getSharedPreferences("APP_PREF", 0);
		assertTrue(prefs.getAll().isEmpty());

		promo(detail).findViewById(R.id.btnDownload).performClick();
		// The download opens the market page, hides the ad button and stores 1 under
		// goodNightShownKey.
		assertEquals("market://details?id=com.veltefen.goodnightpics", shadowOf(detail).getNextStartedActivity().getDataString());
		assertEquals(View.INVISIBLE, detail.adButton.getVisibility());
		assertEquals(1, prefs.getInt(AdCounter.goodNightShownKey, 0));

		// Another promo comes now; taken through its image, it is not offered again either.
		detail = detail(0, 0);
		String second = detail.selectedAdKey;
		assertNotEquals(AdCounter.goodNightApp, second);
		promo(detail).findViewById(R.id.imgAdIcon).performClick();
		// The expected market id is the package prefix followed by the selected key.
		assertEquals("market://details?id=com.veltefen." + second, shadowOf(detail).getNextStartedActivity().getDataString());
		// A third detail must offer neither of the two promos already taken.
		detail = detail(0, 0);
		assertNotEquals(AdCounter.goodNightApp, detail.selectedAdKey);
		assertNotEquals(second, detail.selectedAdKey);
	}

	@Test
	public void backFromDetailSwitchesHomeToChosenCategory() throws Exception {
		ActivityController<ActHome> home = Host.start();
		Intent opened = tapSecond(home.get());
		ActViewDetail detail = Robolectric.buildActivity(ActViewDetail.class, opened).setup().get();
		((Spinner) detail.findViewById(R.id.spinnerCategory)).setSelection(5);
		shadowOf(Looper.getMainLooper()).idle();
		detail.onBackPressed();
		// Back sets RESULT_OK; with the grid tap, one more counted action brings the counter to 2.
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		assertEquals(2, AdCounter.count);

		// The result is delivered between pause and resume, as the platform does, before checking
		// that home switched to the chosen category.
		home.pause();
		shadowOf(home.get()).receiveResult(opened, Activity.RESULT_OK,
				shadowOf(detail).getResultIntent());
		home.resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Duerme bien", text(home.get(), R.id.txtCategory));
		GridView grid = (GridView) home.get().findViewById(R.id.gridview);
		Host.waitFor(() -> grid.getAdapter().getCount() > 0);
		ImageGridAdapter adapter = (ImageGridAdapter) grid.getAdapter();
		// Header cells are subtracted, leaving the two pictures of the chosen category.
		assertEquals(2, adapter.getCount() - adapter.getHeaderCount());
	}

	@Test
	public void twelveCountedActionsShowLoadingDialogThenInterstitialThenClose() throws Exception {
		ActViewDetail detail = detail(0, 0);
		// A one-element array, so the anonymous listener can change the count.
		int[] closed = { 0 };
		detail.interstitialAd.setAdListener(new DetailAdListener(detail) {
			@Override
			public void onAdClosed() {
				closed[0]++;
				super.onAdClosed();
			}
		});
		// Starting at 11, the Next tap is the twelfth counted action, which resets the counter to
		// 0 and shows the loading dialog.
		AdCounter.count = 11;
		click(detail, R.id.btnNext);
		assertEquals(0, AdCounter.count);
		assertTrue(detail.loadingDialog.isShowing());
		// DetailCountdownRunnable sets loadingTimer to null on tick 4, after dismissing the
		// dialog; by then the interstitial shown on tick 2 must have closed exactly once.
		Host.waitFor(() -> detail.loadingTimer == null);
		assertEquals(1, closed[0]);
		assertTrue(detail.interstitialAd.isLoaded());
		assertFalse(detail.loadingDialog.isShowing());
	}
}
