/*
 * Robolectric tests for the image caching layer, run with native graphics so that bitmaps hold
 * real pixels. The first test stores a drawable through ImageCache, closes that cache, and reads
 * the picture back through a second cache built on a new fragment manager. The middle tests drive
 * DiskCache directly through the put and read helpers to check that entries survive a close and
 * reopen and that the size bound evicts by recency. The last test checks that ImageWorker decodes
 * an asset sampled down by the expected factor.
 */
package com.veltefen.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCacheTest {

	/**
	 * Each call builds and sets up a new activity, so each cache lookup gets its own fragment
	 * manager; the first test asserts that the second lookup yields a different ImageCache.
	 */
	private static FragmentManager newFragmentManager() {
		return Robolectric.buildActivity(FragmentActivity.class).setup().get()
				.getSupportFragmentManager();
	}

	/**
	 * Writes value as index 0 of the key's entry and closes the stream before committing the edit.
	 */
	private static void put(DiskCache cache, String key, byte[] value) throws IOException {
		Editor editor = cache.edit(key);
		OutputStream out = editor.newOutputStream(0);
		out.write(value);
		out.close();
		editor.commit();
	}

	/**
	 * Returns null when the key has no entry, else the bytes of value 0 from one read into a
	 * 1024-byte buffer, which is enough for the values of at most 10 bytes used here; a read of -1
	 * becomes an empty array through Math.max.
	 */
	private static byte[] read(DiskCache cache, String key) throws IOException {
		Snapshot snapshot = cache.get(key);
		if (snapshot == null) {
			return null;
		}
		InputStream in = snapshot.getInputStream(0);
		byte[] buffer = new byte[1024];
		int length = in.read(buffer);
		snapshot.close();
		byte[] result = new byte[Math.max(length, 0)];
		System.arraycopy(buffer, 0, result, 0, result.length);
		return result;
	}

	/**
	 * Each test passes its own name, so the caches of different tests use separate directories.
	 */
	private static File newDir(String name) {
		return new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
	}

	@Test
	public void loadedPictureComesBackFromMemoryThenFromDisk() {
		Context context = RuntimeEnvironment.getApplication();
		ImageCacheParams params = new ImageCacheParams(context, "thumbs");
		ImageCache cache = ImageCache.findOrCreateCache(newFragmentManager(), params);

		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
		cache.addBitmapToCache("romantico/01.jpg", drawable);

		// Memory returns the very drawable that was stored, and an unstored key misses.
		assertSame(drawable, cache.getBitmapFromMemCache("romantico/01.jpg"));
		assertNull(cache.getBitmapFromMemCache("romantico/02.jpg"));
		cache.flush();
		cache.close();

		// The second cache uses the same params and so the same "thumbs" directory, which is why
		// the picture can come back from disk after the first cache has been flushed and closed.
		ImageCache other = ImageCache.findOrCreateCache(newFragmentManager(), params);
		assertNotSame(cache, other);
		// A new cache starts with an empty memory cache, so the hit below has to come from disk.
		assertNull(other.getBitmapFromMemCache("romantico/01.jpg"));
		Bitmap fromDisk = other.getBitmapFromDiskCache("romantico/01.jpg");
		assertNotNull(fromDisk);
		assertEquals(40, fromDisk.getWidth());
		assertEquals(30, fromDisk.getHeight());
		// Centre pixel of the 40x30 bitmap; params keeps its default lossy JPEG format at quality
		// 70, so the colour is checked by range rather than for an exact red.
		int pixel = fromDisk.getPixel(20, 15);
		assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 50);
		assertNull(other.getBitmapFromDiskCache("romantico/02.jpg"));
		other.close();
	}

	@Test
	public void journalSurvivesCloseAndOpen() throws IOException {
		File dir = newDir("journal");
		DiskCache cache = DiskCache.open(dir, 1, 1, 1024 * 1024);
		put(cache, "k1", new byte[] { 1, 2, 3 });
		put(cache, "k2", new byte[] { 4, 5 });
		// Removing an existing key returns true; after the reopen, k1 must read back as 1, 2, 3
		// while k2 and a never-written key both miss.
		assertTrue(cache.remove("k2"));
		cache.close();

		DiskCache reopened = DiskCache.open(dir, 1, 1, 1024 * 1024);
		assertArrayEquals(new byte[] { 1, 2, 3 }, read(reopened, "k1"));
		assertNull(reopened.get("k2"));
		assertNull(reopened.get("missing"));
		reopened.close();
	}

	@Test
	public void sizeBoundEvictsLeastRecentlyUsedEntry() throws IOException {
		// A bound of 25 bytes holds two 10-byte entries but not three: adding c brings the total
		// to 30, so one entry has to go.
		DiskCache cache = DiskCache.open(newDir("lru"), 1, 1, 25);
		put(cache, "a", new byte[10]);
		put(cache, "b", new byte[10]);
		// Reading "a" makes "b" the least recently used entry.
		assertNotNull(read(cache, "a"));
		put(cache, "c", new byte[10]);
		// The checks run after flush; only b, the least recently used, is expected gone, leaving
		// 20 bytes for a and c.
		cache.flush();

		assertNotNull(read(cache, "a"));
		assertNull(cache.get("b"));
		assertNotNull(read(cache, "c"));
		cache.close();
	}

	@Test
	public void imageWorkerDecodesAssetSampledDown() throws IOException {
		Context context = RuntimeEnvironment.getApplication();
		// Reads the asset's real dimensions the same way processBitmap's first pass does, so the
		// expected sample size is worked out independently of the worker.
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		InputStream in = context.getAssets().open("romantico/01.jpg");
		BitmapFactory.decodeStream(in, null, bounds);
		in.close();

		ImageWorker worker = new ImageWorker(context, 60);
		Bitmap bitmap = worker.processBitmap("romantico/01.jpg");
		assertNotNull(bitmap);
		// The expected sample comes from calculateInSampleSize with 60 by 60, matching the worker
		// built with size 60, and must be above 1 so that the check proves actual downsampling.
		int sample = ResourceImageWorker.calculateInSampleSize(bounds, 60, 60);
		assertTrue(sample > 1);
		// Each side is divided by the sample, with a tolerance of 1 for rounding; for example a
		// 600 pixel side with a sample of 4 should give 150.
		assertEquals(bounds.outWidth / sample, bitmap.getWidth(), 1);
		assertEquals(bounds.outHeight / sample, bitmap.getHeight(), 1);
		// A missing asset makes assets.open throw an IOException, which processBitmap turns into
		// null.
		assertNull(worker.processBitmap("romantico/missing.jpg"));
	}
}
