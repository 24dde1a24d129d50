package com.amap.api.maps2d.model;

/**
 * Stand-in for the AMap 2D map SDK (a renderer): the look of the own-position layer, which this
 * stand-in does not draw.
 */
public class MyLocationStyle {

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        return this;
    }
}
