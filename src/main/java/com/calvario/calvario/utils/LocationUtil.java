package com.calvario.calvario.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

/**
 * Keeps the device's last position for the screens that list shops by distance.
 */
public class LocationUtil {
    private static final String PREFS_NAME = "location";
    /**
     * Where the app's shops are, for a device that has not had a fix yet: the centre of Kunming.
     */
    private static final double DEFAULT_LATITUDE = 25.0406;
    private static final double DEFAULT_LONGITUDE = 102.7125;

    public static void saveLocation(Context context, Location location) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString("latitude", String.valueOf(location.getLatitude()))
                .putString("longitude", String.valueOf(location.getLongitude()))
                .apply();
    }

    /**
     * The last saved position, or the default one.
     */
    public static Location getLocation(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        Location location = new Location("saved");
        location.setLatitude(Double.parseDouble(prefs.getString("latitude", String.valueOf(DEFAULT_LATITUDE))));
        location.setLongitude(Double.parseDouble(prefs.getString("longitude", String.valueOf(DEFAULT_LONGITUDE))));
        return location;
    }

    /**
     * "850m" below a kilometre, "1.2km" from there on, "" for an unknown distance.
     */
    public static String getDistanceFormat(double metres) {
        if (Double.isNaN(metres) || metres < 0) {
            return "";
        }
        if (metres < 1000) {
            return Math.round(metres) + "m";
        }
        return String.format("%.1fkm", metres / 1000);
    }
}
