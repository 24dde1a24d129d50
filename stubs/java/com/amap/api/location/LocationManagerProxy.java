/*
 * Positions come from the device's own Android providers rather than AMap's positioning, so they
 * are in Android's WGS-84 coordinates, not the GCJ-02 coordinates the AMap SDK reports.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the AMap location SDK (a device service): it hands on the fixes of Android's own
 * LocationManager, the last known one first, to each listener on the main thread.
 */
public class LocationManagerProxy {
    private static final String TAG = "LocationManagerProxy";
    private final LocationManager mLocationManager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<AMapLocationListener, LocationListener> mListeners = new HashMap<>();

    private LocationManagerProxy(Context context) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    /**
     * provider "lbs" is the network provider.
     */
    public void requestLocationData(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
        LocationListener relay = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                deliver(listener, location);
            }
        };
        mListeners.put(listener, relay);
        Location last = null;
        try {
            for (String name : mLocationManager.getProviders(true)) {
                Location fix = mLocationManager.getLastKnownLocation(name);
                if (fix != null && (last == null || fix.getTime() > last.getTime())) {
                    last = fix;
                }
            }
            String androidProvider = "lbs".equals(provider) ? LocationManager.NETWORK_PROVIDER : provider;
            mLocationManager.requestLocationUpdates(androidProvider, minTime, minDistance, relay, Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            Log.e(TAG, "no location: " + e);
        }
        if (last != null) {
            deliver(listener, last);
        }
    }

    private void deliver(final AMapLocationListener listener, final Location location) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListeners.containsKey(listener)) {
                    listener.onLocationChanged(new AMapLocation(location));
                }
            }
        });
    }

    /**
     * Ignored here; in the AMap SDK this chooses whether GPS is used alongside its network
     * positioning.
     */
    public void setGpsEnable(boolean enable) {
    }

    public void removeUpdates(AMapLocationListener listener) {
        LocationListener relay = mListeners.remove(listener);
        if (relay != null) {
            mLocationManager.removeUpdates(relay);
        }
    }

    public void destroy() {
        for (LocationListener relay : mListeners.values()) {
            mLocationManager.removeUpdates(relay);
        }
        mListeners.clear();
    }

    /**
     * The SDK's misspelt name of destroy.
     */
    public void destory() {
        destroy();
    }
}
