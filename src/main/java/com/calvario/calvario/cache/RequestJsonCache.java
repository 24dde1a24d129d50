package com.calvario.calvario.cache;

import android.content.Context;

import com.calvario.publiclib.utils.QLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the last reply of a request in a file of its own, by an int key, so a screen can show it
 * before the next reply arrives.
 */
public class RequestJsonCache {
    private static final String TAG = "RequestJsonCache";

    private static File getFile(Context context, int key) {
        return new File(context.getFilesDir(), "request_cache_" + key + ".json");
    }

    public static void saveToFile(Context context, int key, JSONObject json) {
        try {
            FileOutputStream out = new FileOutputStream(getFile(context, key));
            out.write(json.toString().getBytes("UTF-8"));
            out.close();
        } catch (IOException e) {
            QLog.e(TAG, "save " + key + ": " + e);
        }
    }

    /**
     * The saved reply, or null when none was saved or it cannot be read.
     */
    public static JSONObject loadFromFile(Context context, int key) {
        File file = getFile(context, key);
        if (!file.exists()) {
            return null;
        }
        try {
            InputStream in = new FileInputStream(file);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                bytes.write(buf, 0, n);
            }
            in.close();
            return new JSONObject(bytes.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            QLog.e(TAG, "load " + key + ": " + e);
            return null;
        }
    }
}
