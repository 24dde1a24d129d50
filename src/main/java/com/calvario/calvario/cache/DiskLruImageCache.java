package com.calvario.calvario.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.toolbox.ImageLoader;
import com.calvario.publiclib.utils.QLog;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Volley image cache kept on disk, in the app's cache folder under uniqueName. Keys must suit
 * DiskLruCache: lower-case letters, digits, '_' and '-'.
 */
public class DiskLruImageCache implements ImageLoader.ImageCache {
    private static final String TAG = "DiskLruImageCache";
    private static final int APP_VERSION = 1;
    private static final int VALUE_COUNT = 1;

    private DiskLruCache mDiskCache;
    private final Bitmap.CompressFormat mCompressFormat;
    private final int mCompressQuality;

    public DiskLruImageCache(Context context, String uniqueName, int diskCacheSizeBytes, Bitmap.CompressFormat compressFormat, int quality) {
        mCompressFormat = compressFormat;
        mCompressQuality = quality;
        try {
            File dir = new File(context.getCacheDir(), uniqueName);
            mDiskCache = DiskLruCache.open(dir, APP_VERSION, VALUE_COUNT, diskCacheSizeBytes);
        } catch (IOException e) {
            QLog.e(TAG, "open: " + e);
        }
    }

    @Override
    public void putBitmap(String key, Bitmap data) {
        if (mDiskCache == null) {
            return;
        }
        try {
            DiskLruCache.Editor editor = mDiskCache.edit(key);
            if (editor == null) {
                return;
            }
            OutputStream out = editor.newOutputStream(0);
            boolean written = data.compress(mCompressFormat, mCompressQuality, out);
            out.close();
            if (written) {
                editor.commit();
                mDiskCache.flush();
            } else {
                editor.abort();
            }
        } catch (IOException e) {
            QLog.e(TAG, "put " + key + ": " + e);
        }
    }

    @Override
    public Bitmap getBitmap(String key) {
        if (mDiskCache == null) {
            return null;
        }
        try {
            DiskLruCache.Snapshot snapshot = mDiskCache.get(key);
            if (snapshot == null) {
                return null;
            }
            InputStream in = snapshot.getInputStream(0);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            snapshot.close();
            return bitmap;
        } catch (IOException e) {
            QLog.e(TAG, "get " + key + ": " + e);
            return null;
        }
    }

    public boolean containsKey(String key) {
        if (mDiskCache == null) {
            return false;
        }
        try {
            DiskLruCache.Snapshot snapshot = mDiskCache.get(key);
            if (snapshot == null) {
                return false;
            }
            snapshot.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
