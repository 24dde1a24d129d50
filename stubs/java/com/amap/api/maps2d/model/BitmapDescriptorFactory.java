package com.amap.api.maps2d.model;

import android.view.View;

/**
 * Stand-in for the AMap 2D map SDK (a renderer): makes marker icons.
 */
public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(null, resId);
    }

    public static BitmapDescriptor fromView(View view) {
        return new BitmapDescriptor(view, 0);
    }
}
