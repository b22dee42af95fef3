package com.veltefen.cache;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads pictures from the assets, e.g. "romantico/01.jpg", decoded down towards
 * the width x height set through setSize.
 */
public class ImageWorker extends ResourceImageWorker {

	private final AssetManager assets;

	public ImageWorker(Context context, int size) {
		super(context, size);
		this.assets = context.getAssets();
	}

	/**
	 * @param data the asset path
	 * @return the sampled bitmap, or null if the asset cannot be read
	 */
	@Override
	protected Bitmap processBitmap(Object data) {
		final String path = String.valueOf(data);
		final BitmapFactory.Options options = new BitmapFactory.Options();
		InputStream in = null;
		try {
			// First pass reads the dimensions only. An asset stream cannot be rewound
			// for the second pass, so it is opened again.
			options.inJustDecodeBounds = true;
			in = assets.open(path);
			BitmapFactory.decodeStream(in, null, options);
			in.close();

			options.inSampleSize = calculateInSampleSize(options, width, height);
			options.inJustDecodeBounds = false;
			in = assets.open(path);
			return BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			return null;
		} finally {
			DiskCache.closeQuietly(in);
		}
	}
}
