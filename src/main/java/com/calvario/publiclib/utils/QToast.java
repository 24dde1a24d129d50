/*
 * Shows toasts one at a time through a single static Toast. Each show on the main thread cancels
 * the previous toast before making a new one. A call from any other thread re-posts itself to the
 * main looper and returns at once, so that toast appears later, in posting order.
 */
package com.calvario.publiclib.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows one toast at a time: a new one replaces the one on screen. Calls from other threads are
 * moved to the main thread.
 */
public class QToast {
    /**
     * Holds the toast on screen, or null once cancelled; show writes it only on the main thread.
     */
    private static Toast mToast;

    public static void show(Context context, int resId, int duration) {
        // The string resource is looked up on the caller's thread, before the thread check in the
        // other overload.
        show(context, context.getResources().getString(resId), duration);
    }

    public static void show(final Context context, final String text, final int duration) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show(context, text, duration);
                }
            });
            return;
        }
        cancel();
        // The application context is used so the static field never holds on to an Activity.
        mToast = Toast.makeText(context.getApplicationContext(), text, duration);
        mToast.show();
    }

    public static void showShortTime(Context context, int resId) {
        show(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showShortTime(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void cancel() {
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
    }
}
