package com.calvario.publiclib.utils;

import android.content.Context;
import android.text.TextUtils;

/**
 * Addresses of the app's server. The root comes from the system property calvario.server, and
 * defaults to the server on this machine.
 */
public class UrlConstants {
    public static final String DEFAULT_SERVER = "http://127.0.0.1:18613";

    /**
     * Root of every request, without a trailing "/".
     */
    public static String RequsetBaseURLString = System.getProperty("calvario.server", DEFAULT_SERVER);

    /**
     * Prefix of the relative picture paths the server gives.
     */
    public static String BasePictureURLString = RequsetBaseURLString + "/";

    /**
     * Shows the server's message for a failed request.
     */
    public static void showUrlErrorCode(Context context, int code, String msg) {
        QLog.e("UrlConstants", "code " + code + ": " + msg);
        if (!TextUtils.isEmpty(msg)) {
            QToast.showShortTime(context, msg);
        }
    }
}
