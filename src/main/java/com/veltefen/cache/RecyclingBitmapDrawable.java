package com.veltefen.cache;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A BitmapDrawable that recycles its bitmap once no view displays it any more.
 */
public class RecyclingBitmapDrawable extends BitmapDrawable {

	/**
	 * Number of views currently displaying this drawable.
	 */
	private int displayCount = 0;

	private boolean hasBeenDisplayed;

	public RecyclingBitmapDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);
	}

	/**
	 * Notifies the drawable that a view started (true) or stopped (false) displaying it.
	 * When the count drops to 0 after having been displayed, the bitmap is recycled.
	 */
	public void setRecycling(boolean displayed) {
		synchronized (this) {
			if (displayed) {
				displayCount++;
				hasBeenDisplayed = true;
			} else {
				displayCount--;
			}
		}
		checkState();
	}

	private synchronized void checkState() {
		if (displayCount <= 0 && hasBeenDisplayed && hasValidBitmap()) {
			getBitmap().recycle();
		}
	}

	private synchronized boolean hasValidBitmap() {
		Bitmap bitmap = getBitmap();
		return bitmap != null && !bitmap.isRecycled();
	}
}
