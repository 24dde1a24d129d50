/*
 * Lets callers use a URL as the key for the disk LRU bitmap cache. Each put, get and contains call
 * first swaps the key for the decimal string of the URL's hashCode, then passes it to the parent
 * with the same bitmap or lookup.
 */
package com.calvario.calvario.cache;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Cache key derived from the hash code of the url.
 */
public class UrlDiskImageCache extends DiskLruImageCache {

	public UrlDiskImageCache(Context context, String uniqueName, int diskCacheSizeBytes, Bitmap.CompressFormat compressFormat, int quality) {
		super(context, uniqueName, diskCacheSizeBytes, compressFormat, quality);
	}

	@Override
	public void putBitmap(String key, Bitmap data) {
		String newKey = createKey(key);
		super.putBitmap(newKey, data);
	}

	@Override
	public Bitmap getBitmap(String key) {
		String newKey = createKey(key);
		return super.getBitmap(newKey);
	}

	@Override
	public boolean containsKey(String key) {
		String newKey = createKey(key);
		return super.containsKey(newKey);
	}

	/**
	 * A null url throws NullPointerException here, before the cache is touched.
	 */
	private String createKey(String url) {
        return String.valueOf(url.hashCode());
	}


}
