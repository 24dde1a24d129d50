package com.calvario.publiclib.utils;

import android.util.Log;

/**
 * Log wrapper used across the app; q logs under one shared tag.
 */
public class QLog {
    private static final String TAG_QUICK = "Calvario";

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void q(String msg) {
        Log.d(TAG_QUICK, String.valueOf(msg));
    }
}
