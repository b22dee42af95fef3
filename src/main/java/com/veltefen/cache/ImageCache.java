package com.veltefen.cache;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.LruCache;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * 图片缓存：内存 LruCache 加上磁盘缓存 DiskCache
 * 
 * The disk cache is opened on first use, which happens on the worker threads
 * (getBitmapFromDiskCache, addBitmapToCache), and again after close or clearCache.
 */
public class ImageCache {
	private static final String TAG = "ImageCache";

	private static final int APP_VERSION = 1;
	private static final int DISK_CACHE_INDEX = 0;

	private final ImageCacheParams cacheParams;
	private LruCache<String, BitmapDrawable> memoryCache;

	/**
	 * Null until first used, and again after close or clearCache. Guarded by diskCacheLock.
	 */
	private DiskCache diskCache;
	private final Object diskCacheLock = new Object();

	/**
	 * Bitmaps evicted from the memory cache, offered again as inBitmap. Soft references,
	 * so the VM may still reclaim them.
	 */
	private final Set<SoftReference<Bitmap>> reusableBitmaps =
			Collections.synchronizedSet(new HashSet<SoftReference<Bitmap>>());

	private ImageCache(ImageCacheParams cacheParams) {
		this.cacheParams = cacheParams;

		memoryCache = new LruCache<String, BitmapDrawable>(cacheParams.memCacheSize) {

			/**
			 * The removed bitmap goes to the reusable set. A RecyclingBitmapDrawable is left
			 * alone, as it recycles its bitmap itself.
			 */
			@Override
			protected void entryRemoved(boolean evicted, String key,
					BitmapDrawable oldValue, BitmapDrawable newValue) {
				if (!(oldValue instanceof RecyclingBitmapDrawable)) {
					reusableBitmaps.add(new SoftReference<Bitmap>(oldValue.getBitmap()));
				}
			}

			/**
			 * Size in kilobytes, at least 1.
			 */
			@Override
			protected int sizeOf(String key, BitmapDrawable value) {
				final int bitmapSize = getBitmapSize(value) / 1024;
				return bitmapSize == 0 ? 1 : bitmapSize;
			}
		};
	}

	/**
	 * Returns the ImageCache kept by the retained fragment of {@code fragmentManager},
	 * creating both the first time. The cache so survives configuration changes.
	 */
	public static ImageCache findOrCreateCache(FragmentManager fragmentManager,
			ImageCacheParams cacheParams) {
		RetainFragment retainFragment = (RetainFragment) fragmentManager.findFragmentByTag(TAG);
		if (retainFragment == null) {
			retainFragment = new RetainFragment();
			fragmentManager.beginTransaction().add(retainFragment, TAG).commitAllowingStateLoss();
		}

		ImageCache imageCache = retainFragment.imageCache;
		if (imageCache == null) {
			imageCache = new ImageCache(cacheParams);
			retainFragment.imageCache = imageCache;
		}
		return imageCache;
	}

	/**
	 * Opens the disk cache if it is not open. Call with diskCacheLock held.
	 *
	 * @return the disk cache, or null if it cannot be opened
	 */
	private DiskCache openDiskCache() {
		if (diskCache == null) {
			try {
				diskCache = DiskCache.open(cacheParams.diskCacheDir, APP_VERSION, 1,
						cacheParams.diskCacheSize);
			} catch (IOException e) {
				diskCache = null;
			}
		}
		return diskCache;
	}

	/**
	 * Adds the drawable to the memory cache, and its bitmap to the disk cache unless
	 * the key is there already.
	 */
	public void addBitmapToCache(String data, BitmapDrawable value) {
		if (data == null || value == null) {
			return;
		}

		memoryCache.put(data, value);

		synchronized (diskCacheLock) {
			DiskCache cache = openDiskCache();
			if (cache == null) {
				return;
			}
			final String key = hashKeyForDisk(data);
			OutputStream out = null;
			try {
				Snapshot snapshot = cache.get(key);
				if (snapshot == null) {
					// null when another edit of the key is in progress
					final Editor editor = cache.edit(key);
					if (editor != null) {
						out = editor.newOutputStream(DISK_CACHE_INDEX);
						value.getBitmap().compress(
								cacheParams.compressFormat, cacheParams.compressQuality, out);
						out.close();
						editor.commit();
					}
				} else {
					snapshot.close();
				}
			} catch (IOException e) {
			} finally {
				DiskCache.closeQuietly(out);
			}
		}
	}

	/**
	 * @return the cached drawable, or null
	 */
	public BitmapDrawable getBitmapFromMemCache(String data) {
		return memoryCache.get(data);
	}

	/**
	 * Reads and decodes the bitmap from the disk cache. Runs on a worker thread.
	 *
	 * @return the bitmap, or null if it is not cached
	 */
	public Bitmap getBitmapFromDiskCache(String data) {
		final String key = hashKeyForDisk(data);
		Bitmap bitmap = null;
		synchronized (diskCacheLock) {
			DiskCache cache = openDiskCache();
			if (cache == null) {
				return null;
			}
			InputStream inputStream = null;
			try {
				final Snapshot snapshot = cache.get(key);
				if (snapshot != null) {
					inputStream = snapshot.getInputStream(DISK_CACHE_INDEX);
					FileDescriptor fd = ((FileInputStream) inputStream).getFD();

					// The bitmaps were sampled before they were cached, so no further
					// sampling: the requested size is unbounded.
					bitmap = ResourceImageWorker.decodeSampledBitmapFromFileDescriptor(
							fd, Integer.MAX_VALUE, Integer.MAX_VALUE, this);
				}
			} catch (IOException e) {
			} finally {
				DiskCache.closeQuietly(inputStream);
			}
		}
		return bitmap;
	}

	/**
	 * Takes a bitmap from the reusable set that can be decoded into with these options.
	 *
	 * @param options options with out* fields and inSampleSize set
	 * @return a bitmap for inBitmap, or null
	 */
	public Bitmap getBitmapFromReusableSet(BitmapFactory.Options options) {
		Bitmap bitmap = null;
		synchronized (reusableBitmaps) {
			final Iterator<SoftReference<Bitmap>> iterator = reusableBitmaps.iterator();
			while (iterator.hasNext()) {
				Bitmap item = iterator.next().get();
				if (item != null && item.isMutable() && !item.isRecycled()) {
					if (canUseForInBitmap(item, options)) {
						bitmap = item;
						iterator.remove();
						break;
					}
				} else {
					// Collected, recycled or immutable: never usable.
					iterator.remove();
				}
			}
		}
		return bitmap;
	}

	/**
	 * Before API 19 the candidate must have exactly the decoded size, with inSampleSize 1;
	 * from API 19 on it only needs enough bytes.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private static boolean canUseForInBitmap(Bitmap candidate, BitmapFactory.Options options) {
		int sampleSize = options.inSampleSize < 1 ? 1 : options.inSampleSize;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			return candidate.getWidth() == options.outWidth
					&& candidate.getHeight() == options.outHeight
					&& sampleSize == 1;
		}
		int width = options.outWidth / sampleSize;
		int height = options.outHeight / sampleSize;
		int byteCount = width * height * getBytesPerPixel(candidate.getConfig());
		return byteCount <= candidate.getAllocationByteCount();
	}

	private static int getBytesPerPixel(Config config) {
		if (config == Config.ARGB_8888) {
			return 4;
		} else if (config == Config.RGB_565 || config == Config.ARGB_4444) {
			return 2;
		} else if (config == Config.ALPHA_8) {
			return 1;
		}
		return 8;
	}

	private static int getBitmapSize(BitmapDrawable value) {
		return value.getBitmap().getByteCount();
	}

	/**
	 * Empties the memory cache and deletes the disk cache.
	 */
	public void clearCache() {
		memoryCache.evictAll();

		synchronized (diskCacheLock) {
			DiskCache cache = openDiskCache();
			if (cache != null) {
				try {
					cache.delete();
				} catch (IOException e) {
				}
				diskCache = null;
			}
		}
	}

	/**
	 * Writes the disk cache journal out.
	 */
	public void flush() {
		synchronized (diskCacheLock) {
			if (diskCache != null) {
				try {
					diskCache.flush();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Closes the disk cache; the memory cache stays. The next disk access opens it again.
	 */
	public void close() {
		synchronized (diskCacheLock) {
			if (diskCache != null) {
				try {
					diskCache.close();
				} catch (IOException e) {
				}
				diskCache = null;
			}
		}
	}

	/**
	 * Drops everything this cache holds: the memory cache, the reusable bitmaps and the
	 * disk cache files.
	 */
	public void destroy() {
		clearCache();
		reusableBitmaps.clear();
	}

	/**
	 * Keys such as "romantico/01.jpg" are not file names: the disk cache gets the MD5
	 * hex of the key instead.
	 */
	private static String hashKeyForDisk(String key) {
		try {
			final MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(key.getBytes());
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				String hex = Integer.toHexString(0xFF & b);
				if (hex.length() == 1) {
					sb.append('0');
				}
				sb.append(hex);
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			return String.valueOf(key.hashCode());
		}
	}

	/**
	 * UI-less fragment kept across activity re-creation, holding the ImageCache.
	 * Public with a public constructor so the FragmentManager can re-create it.
	 */
	public static class RetainFragment extends Fragment {
		ImageCache imageCache;

		public RetainFragment() {
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setRetainInstance(true);
		}
	}
}
