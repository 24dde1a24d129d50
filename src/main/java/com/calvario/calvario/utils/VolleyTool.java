/*
 * Holds one process-wide Volley RequestQueue, built lazily on the application context. An
 * ImageLoader runs on that queue, with a disk cache named images that is capped at 10 MB and
 * stores PNG at quality 100. All callers share both through getInstance.
 */
package com.calvario.calvario.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.calvario.calvario.cache.UrlDiskImageCache;

/**
 * The app's one request queue, and the image loader on it that keeps pictures on disk.
 */
public class VolleyTool {
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes.
     */
    private static final int IMAGE_CACHE_BYTES = 10 * 1024 * 1024;

    private static VolleyTool mInstance;

    private final RequestQueue mRequestQueue;
    private final ImageLoader mImageLoader;

    private VolleyTool(Context context) {
        mRequestQueue = Volley.newRequestQueue(context);
        mImageLoader = new ImageLoader(mRequestQueue,
                new UrlDiskImageCache(context, "images", IMAGE_CACHE_BYTES, Bitmap.CompressFormat.PNG, 100));
    }

    /**
     * Synchronized so that two threads making the first call at once cannot build two queues.
     */
    public static synchronized VolleyTool getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new VolleyTool(context.getApplicationContext());
        }
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }
}
