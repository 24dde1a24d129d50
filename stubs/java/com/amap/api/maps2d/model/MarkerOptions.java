package com.amap.api.maps2d.model;

/**
 * Stand-in for the AMap 2D map SDK (a renderer): what a new marker shows and where.
 */
public class MarkerOptions {
    private BitmapDescriptor mIcon;

    public MarkerOptions anchor(float u, float v) {
        return this;
    }

    public MarkerOptions position(LatLng position) {
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        mIcon = icon;
        return this;
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }
}
