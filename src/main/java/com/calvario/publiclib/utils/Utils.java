/*
 * Static helpers that answer app and device questions for other code: the stored login uin and
 * session id, the app's version name and code, the OS release, a device identifier and whether a
 * network is connected. The uin and session id are read through a new Setting on each call, and
 * the version values come from the package manager. No helper keeps state between calls.
 */
package com.calvario.publiclib.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class Utils {

    /**
     * The logged-in member's id, or "" when nobody is logged in.
     */
    public static String getAccountUin(Context context) {
        // Each call makes a new Setting over the same preferences file, so it sees the latest
        // value applied by any other instance.
        return new Setting(context).getUin();
    }

    public static String getSessionID(Context context) {
        return new Setting(context).getSessionId();
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // The app's own package is always installed, so a NameNotFoundException is turned into
            // an unchecked exception.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The app's version name, e.g. "1.0".
     */
    public static String getSoftVersion(Context context) {
        return getPackageInfo(context).versionName;
    }

    public static int getSoftVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }

    /**
     * The Android release the app runs on.
     */
    public static String getVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The device id, or ANDROID_ID where the phone does not give it.
     */
    public static String getIMEI(Context context) {
        String imei = null;
        try {
            // getDeviceId throws SecurityException when the phone-state permission is missing; the
            // exception is logged so the fallback below still runs.
            imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (SecurityException e) {
            QLog.e("Utils", "getDeviceId: " + e);
        }
        // Both null and "" fall back to ANDROID_ID.
        if (TextUtils.isEmpty(imei)) {
            imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // Never returns null; "" when neither source gives an id.
        return imei == null ? "" : imei;
    }

    /**
     * True when a network is connected.
     */
    public static boolean GetNetWorkStatus(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager or no active network both give false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
