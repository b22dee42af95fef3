package com.veltefen.cache;

import android.content.Context;
import android.graphics.Bitmap.CompressFormat;

import java.io.File;

/**
 * 缓存参数：内存缓存大小、磁盘缓存目录和大小、写入磁盘时的压缩格式
 * 
 *
 */
public class ImageCacheParams {
	/**
	 * Memory cache size in kilobytes, 5MB unless setMemCacheSizePercent is called.
	 */
	public int memCacheSize = 1024 * 5;
	/**
	 * Disk cache size in bytes.
	 */
	public int diskCacheSize = 1024 * 1024 * 10;
	public File diskCacheDir;
	/**
	 * JPEG keeps the files small; use PNG for pictures with transparency.
	 */
	public CompressFormat compressFormat = CompressFormat.JPEG;
	public int compressQuality = 70;

	/**
	 * @param name the disk cache folder, created under context.getCacheDir()
	 */
	public ImageCacheParams(Context context, String name) {
		this.diskCacheDir = new File(context.getCacheDir(), name);
	}

	/**
	 * Sets the memory cache size to a fraction of the memory the app may use,
	 * e.g. 0.25 of a 64MB heap gives 16MB.
	 *
	 * @param percent the fraction, e.g. 0.25
	 */
	public void setMemCacheSizePercent(float percent) {
		this.memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
	}
}
