package com.veltefen.cache;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * This class wraps up completing some arbitrary long running work when loading data
 * onto the image. To use, create a new subclass and override {@link #processBitmap},
 * to perform any longing running work for a given resId, which itself may be a positive
 * integer or a miscellaneous object to be processed in
 * {@link #processBitmap(Object)}.
 */
public abstract class BaseImageWorker {

	/**
	 * Null until setImageCache, and again after destroyCache. Every use checks for null.
	 */
	ImageCache imageCache;	
	private boolean fadeIn = true;	
	/**
	 * Read by worker tasks. Once set, their results are neither shown nor, for tasks that have not
	 * yet looked, fetched or processed.
	 */
	boolean exitTasksEarly = false;
	protected boolean pauseWork = false;
	protected Resources resources;
	/**
	 * Guards pauseWork. Tasks wait on it and setPauseWork notifies it.
	 */
	final Object pauseWorkLock = new Object();
	private Bitmap loadingBitmap;	
	private ImageCacheParams cacheParams;

    protected BaseImageWorker(Context context) {
        this.resources = context.getResources();
    }
    
	/**
	 * If set to true, the image will fade-in once it has been loaded by the background
	 * thread.
	 */
	public void setFadeIn(boolean fadeIn) {
		this.fadeIn = fadeIn;
	}	


	/**
	 * Cancels any pending work attached to the provided ImageView.
	 * @param imageView
	 */
	public static void cancelWork(ImageView imageView) {
		// An ImageView whose drawable is not an AsyncDrawable has no task to cancel.
		final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
		if (bitmapWorkerTask != null) {
			bitmapWorkerTask.cancel(true);			
		}
	}

	/**
	 * Called when the processing is complete and the final drawable should be
	 * set on the ImageView.
	 *
	 * @param imageView
	 * @param drawable
	 */		 
	private void setImageDrawableWithFade(ImageView imageView, Drawable drawable) {
		if (this.fadeIn) {
			final TransitionDrawable td =
					new TransitionDrawable(new Drawable[] {
							new ColorDrawable(Color.TRANSPARENT),
							drawable
					});

			// Set background to loading bitmap
			imageView.setBackgroundDrawable(new BitmapDrawable(this.resources, this.loadingBitmap));
			imageView.setImageDrawable(td);
			td.startTransition(200);
		} else {
			imageView.setImageDrawable(drawable);
		}
	}

	/**
	 * Run in background thread 
	 * return bitmap after processing
	 * @param data
	 * @return
	 */
	protected abstract Bitmap processBitmap(Object data);



	//+ Cache Staff

	/**
	 * The BitmapWorkerTask takes care of finding the appropriate image to process and
	 * calls {@link BaseImageWorker#processBitmap(Object)} on its subclasses.
	 */
	private class BitmapWorkerTask extends AsyncTask<Void, Void, BitmapDrawable> {
		Object data;
		/**
		 * Weak so a queued task does not keep the ImageView, and through it its Context, alive.
		 */
		private final WeakReference<ImageView> imageViewReference;

		public BitmapWorkerTask(Object data, ImageView imageView) {
			this.data = data;
			this.imageViewReference = new WeakReference<ImageView>(imageView);
		}

		/**
		 * Background processing.
		 */
		@Override
		protected BitmapDrawable doInBackground(Void... params) {

			final String dataString = String.valueOf(data);
			Bitmap bitmap = null;
			BitmapDrawable drawable = null;

			// Wait here if work is paused and the task is not cancelled
			synchronized (pauseWorkLock) {
				// A while loop, because a wake-up does not mean unpaused. Both flags are
				// re-checked each time, and an interrupt just loops again.
				while (pauseWork && !isCancelled()) {
					try {
						pauseWorkLock.wait();
					} catch (InterruptedException e) {}
				}
			}

			// If the image cache is available and this task has not been cancelled by another
			// thread and the ImageView that was originally bound to this task is still bound back
			// to this task and our "exit early" flag is not set then try and fetch the bitmap from
			// the cache
			if (imageCache!=null && !isCancelled() && getAttachedImageView() != null && !exitTasksEarly) {
				// Same key as the memory lookup in loadImage: String.valueOf(data).
				bitmap = imageCache.getBitmapFromDiskCache(dataString);
			}

			// If the bitmap was not found in the cache then this task didn't get cancelled and
			// the ImageView that was originally bound to this task is still bound back to this
			// task and our "exit early" flag is not set, then call the main process method (as
			// implemented by a subclass)
			if (bitmap == null && !isCancelled() && getAttachedImageView() != null && !exitTasksEarly) {
				// Skipped when the view has since been bound to another task, so a recycled row
				// does not trigger wasted work.
				bitmap = processBitmap(data);
			}

			// If the bitmap was processed and the image cache is available, then add the processed
			// bitmap to the cache for future use. Note we don't check if the task was cancelled
			// here, if it was, and the thread is still running, we may as well add the processed
			// bitmap to our cache as it might be used again in the future
			if (bitmap != null) {

				drawable = new BitmapDrawable(resources, bitmap);

				// add to the cache
				if (imageCache!=null) {
					// The drawable is cached even if the task was cancelled meanwhile.
					imageCache.addBitmapToCache(dataString, drawable);
				}
			}

			return drawable;
		}

		/**
		 * Once the image is processed, associates it to the imageView
		 */
		@Override
		protected void onPostExecute(BitmapDrawable value) {
			// if cancel was called on this task or the "exit early" flag is set then we're done
			if (isCancelled() || exitTasksEarly) {
				return;
			}

			// Null if the view was collected or now shows a different task's placeholder. In
			// either case the result is dropped.
			final ImageView imageView = getAttachedImageView();
			if (value != null && imageView != null) {
				setImageDrawableWithFade(imageView, value);
			}
		}

		/**
		 * Returns the ImageView associated with this task as long as the ImageView's task still
		 * points to this task as well. Returns null otherwise.
		 */
		private ImageView getAttachedImageView() {
			final ImageView imageView = imageViewReference.get();
			final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

			// Identity check: only the task currently linked to the view may update it.
			if (this == bitmapWorkerTask) return imageView;

			return null;
		}

	}

	/**
	 * Returns true if the current download has been canceled or if there was no download in
	 * progress on this image view.
	 * Returns false if the download in progress deals with the same url. The download is not
	 * stopped in that case.
	 */
	public static boolean cancelPotentialWork(Object data, ImageView imageView) {
		final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

		if (bitmapWorkerTask != null) {
			final Object bitmapData = bitmapWorkerTask.data;
			// Equal data leaves the running task alone and returns false so no duplicate is
			// started. Null or different data cancels it.
			if (bitmapData == null || !bitmapData.equals(data)) {
				bitmapWorkerTask.cancel(true);
			} else {
				// The same work is already in progress.
				return false;
			}
		}
		// No task associated with the ImageView, or an existing task was cancelled
		return true;
	}

	/**
	 * @param imageView Any imageView
	 * @return Retrieve the currently active work task (if any) associated with this imageView.
	 * null if there is no such task.
	 */
	private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
		if (imageView != null) {
			final Drawable drawable = imageView.getDrawable();
			// Works only while the placeholder is shown. Once the final drawable is set, no task
			// is found.
			if (drawable instanceof AsyncDrawable) {
				final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
				return asyncDrawable.getBitmapWorkerTask();
			}
		}
		return null;
	}


	public void closeCache() {
		if (this.imageCache != null) {
			this.imageCache.close();
		}
	}

	/**
	 * Flushes the cache
	 */
	public void flushCache() {
		if (this.imageCache != null) {
			this.imageCache.flush();
		}
	}

	/**
	 * The cache is looked up or created right away. The background task started here uses code 1,
	 * which does no work.
	 */
	public void setImageCache(android.support.v4.app.FragmentManager fragmentManager, ImageCacheParams cacheParams) {
		this.cacheParams = cacheParams;
		imageCache = ImageCache.findOrCreateCache(fragmentManager, this.cacheParams);

		new CacheTask(this).execute(1);
	}

	/**
	 * Runs cache operations in the background.
	 */
	static class CacheTask extends AsyncTask<Object, Void, Void> {		
		BaseImageWorker worker;

		public CacheTask(BaseImageWorker worker) {
			this.worker = worker;
		}


		@Override
		protected Void doInBackground(Object... params) {			

			// params[0] selects the operation: 2 flush, 3 clear, 4 close. 1 and any other value do
			// nothing. A non-Integer argument throws ClassCastException.
			switch((Integer)params[0]){
			// init
			case 1:
				break;

				// flush
			case 2:
				this.worker.flushCache();
				break;

			case 3:

				this.worker.clearCache();
				break;

			case 4:
				this.worker.closeCache();
				break;
			}

			return null;
		}		
	}


	public void flushDiskCache() {		
		// Queues a flush (code 2) off the UI thread.
		new CacheTask(this).execute(2);
	}

	protected void clearCache() {
		if (this.imageCache != null) {
			this.imageCache.clearCache();
		}
	}

	public void clearDiskCache() {
		new CacheTask(this).execute(3);
	}



	//- Cache Staff

	/**
	 * @param resId a resource ID of a loading image
	 */
	public void setLoadingImage(int resId) {		
		// Decoded at full size with no sampling. loadImage uses whatever bitmap is set at call
		// time, which is null before this runs.
		this.loadingBitmap = BitmapFactory.decodeResource(resources, resId);		
	}	

	/**
	 * Used to temporarily pause work processing the image cache. Typically, this may be
	 * called by a ListView on a scroll state change. Pausing the cache ensures that scrolling
	 * is as smooth as possible, and that the cache doesn't get blown out while quickly flinging
	 * between different URLs.
	 *
	 * @param pauseWorkAction True if work should be paused.
	 */
	public void setPauseWork(boolean pauseWorkAction) {
		synchronized (pauseWorkLock) {
			pauseWork = pauseWorkAction;
			if (!pauseWork) {
				// Only unpausing wakes waiters, and it wakes every paused task at once.
				pauseWorkLock.notifyAll();
			}
		}
	}

	public void setExitTasksEarly(boolean exitTasksEarly) {
		this.exitTasksEarly = exitTasksEarly;
		// Unpauses so tasks blocked in the pause wait can see the flag and finish.
		setPauseWork(false);
	}

	/**
	 * Destroys this consumer. this may be called in the
	 * {@link Activity#onDestroy} to free up any resources, such as worker
	 * threads.
	 */
	protected void destroyCache() {
		if (this.imageCache != null) {
			this.imageCache.destroy();
			// Nulled so later loads run without a cache instead of using a destroyed one.
			this.imageCache = null;
		}
	}

	protected ImageCache getImageCache() {
		return this.imageCache;
	}

	public void loadImage(Object data, ImageView imageView) {
		// Null data is ignored and the view is left unchanged.
		if (data==null) return;

		BitmapDrawable value = null;
		if (imageCache!=null) {
			value = imageCache.getBitmapFromMemCache(String.valueOf(data));
		}

		// A memory hit is set synchronously, without the fade.
		if (value != null) {			
			// Bitmap found in memory cache
			imageView.setImageDrawable(value);
		} else if (cancelPotentialWork(data, imageView)) {
			final BitmapWorkerTask task = new BitmapWorkerTask(data, imageView);
			final AsyncDrawable asyncDrawable = new AsyncDrawable(resources, this.loadingBitmap, task);
			// The placeholder must be on the view before the task starts, because the task finds
			// itself through the view's drawable.
			imageView.setImageDrawable(asyncDrawable);

			// Loads run in parallel, unlike the serial default of execute().
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);			
		}			

	}


	/**
	 * Drawable that keeps a WeakReference to the bitmap worker task associated with it.
	 */
	static class AsyncDrawable extends BitmapDrawable {
		/**
		 * Weak: the drawable lives in the view and should not keep a finished task alive.
		 */
		private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

		public AsyncDrawable(Resources res, Bitmap bitmap, BitmapWorkerTask bitmapWorkerTask) {
			super(res, bitmap);

			bitmapWorkerTaskReference =
					new WeakReference<BitmapWorkerTask>(bitmapWorkerTask);
		}

		/**
		 * @return The task associated with this drawable.
		 */
		public BitmapWorkerTask getBitmapWorkerTask() {
			return bitmapWorkerTaskReference.get();
		}
	}
}
