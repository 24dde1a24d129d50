package com.amap.api.location;

import android.location.Location;

import com.amap.api.services.core.AMapException;

/**
 * Stand-in for the AMap location SDK's fix (a device service): an Android fix with no error.
 */
public class AMapLocation extends Location {

    public AMapLocation(Location location) {
        super(location);
    }

    public AMapException getAMapException() {
        return new AMapException();
    }
}
