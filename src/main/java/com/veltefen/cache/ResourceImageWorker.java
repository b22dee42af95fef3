package com.veltefen.cache;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import java.io.FileDescriptor;

/**
 * Loads drawable resources by integer ID, decoded down towards the width x height set through
 * setSize.
 */
public class ResourceImageWorker extends BaseImageWorker {

    protected int height;
    protected int width;

    public ResourceImageWorker(Context context, int size) {
        super(context);
        this.setSize(size);
    }
	
	private Bitmap loadBitmap(int res){
		return decodeSampledBitmapFromResource(resources, res, width, height, getImageCache());
	}
	
    @Override
    protected Bitmap processBitmap(Object data) {
        // data must be an Integer resource ID or its decimal string. Anything else throws
        // NumberFormatException on the worker thread.
        return loadBitmap(Integer.parseInt(String.valueOf(data)));
    }

	/**
	 * Square target: both bounds get the same value.
	 */
	public void setSize(int size) {
		setSize(size, size);
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	// begin offline image source
	public static int calculateInSampleSize(BitmapFactory.Options options,int reqWidth, int reqHeight) {
	    // Raw height and width of image
	    final int height = options.outHeight;
	    final int width = options.outWidth;
	    // Stays 1 when the image already fits within reqWidth x reqHeight.
	    int inSampleSize = 1;

	    // Example: a 400x300 source for 100x100. The first loop stops at 2 (150/2 = 75 is not
	    // above 100). Then pixelCount 60000 is halved past the 20000 allowance, giving 8.
	    if (height > reqHeight || width > reqWidth) {

	        // Calculate ratios of height and width to requested height and width
	        final int halfHeight = height / 2;
	        final int halfWidth = width / 2;

	        // Calculate the largest inSampleSize value that is a power of 2 and keeps both
	        // height and width larger than the requested height and width.
	        while ((halfHeight / inSampleSize) > reqHeight
	                && (halfWidth / inSampleSize) > reqWidth) {
	            inSampleSize *= 2;
	        }

	        // For images with an unusual aspect ratio the pixel count may still be too
	        // large, so keep doubling inSampleSize until it fits.

	        // Allowed image size, per the desired heights and widths, can't rise higher
	        // than this value.
	        final long allowedImageSize = reqHeight * reqWidth * 2;

	        // Each doubling halves pixelCount here.
	        long pixelCount = height * width / inSampleSize;
	        while (pixelCount > allowedImageSize) {
	            pixelCount /= 2;
	            inSampleSize *= 2;
	        }   
	    }
	    return inSampleSize;
	}

	public static Bitmap decodeSampledBitmapFromResource(Resources res,int resId,int reqWidth,int reqHeight,ImageCache cache) {
	    // First decode with inJustDecodeBounds=true to check dimensions
	    final BitmapFactory.Options options = new BitmapFactory.Options();
	    // This first pass only reads outWidth/outHeight and allocates no pixels.
	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeResource(res, resId, options);

	    // Calculate inSampleSize
	    options.inSampleSize = calculateInSampleSize(options, reqWidth,reqHeight);

	    // If we're runing on Honeycomb or newer, try to use inBitmap
	    if (VersionUtils.isHoneycombOrLater()) {
	        // Runs after inSampleSize is set, so the options handed to the cache already carry the
	        // final sample size.
	        addInBitmapOptions(options, cache);
	    }

	    // Decode bitmap with inSampleSize set
	    options.inJustDecodeBounds = false;
	    // inJustDecodeBounds must be false here, or this second decode also returns no bitmap.
	    return BitmapFactory.decodeResource(res, resId, options);
	}

	public static Bitmap decodeSampledBitmapFromFileDescriptor(FileDescriptor fileDescriptor,int reqWidth, int reqHeight,ImageCache cache) {
	    // First decode with inJustDecodeBounds=true to check dimensions
	    final BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeFileDescriptor(fileDescriptor, null,options);

	    // Calculate inSampleSize
	    options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

	    // Decode bitmap with inSampleSize set
	    options.inJustDecodeBounds = false;

	    // If we're running on Honeycomb or newer, try to use inBitmap
	    if (VersionUtils.isHoneycombOrLater()) {
	        addInBitmapOptions(options, cache);
	    }

	    return BitmapFactory.decodeFileDescriptor(fileDescriptor, null,options);
	}

	/**
	 * @param options - BitmapFactory. Options with out* options populated
	 * @param cache - cache to take a reusable bitmap from, may be null
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private static void addInBitmapOptions(BitmapFactory.Options options,ImageCache cache) {
	    // inBitmap only works with mutable bitmaps so force the decoder to
	    // return mutable bitmaps.
	    options.inMutable = true;

	    // With no cache, only inMutable is set and the decoder allocates a new bitmap.
	    if (cache != null) {
	        // Try and find a bitmap to use for inBitmap
	        Bitmap inBitmap = cache.getBitmapFromReusableSet(options);

	        if (inBitmap != null) {
	            options.inBitmap = inBitmap;
	        }
	    }
	}

	// end offline image source
}
