package com.amap.api.maps2d;

/**
 * Stand-in for the AMap 2D map SDK (a renderer): the map's own controls, which this stand-in does
 * not have.
 */
public class UiSettings {

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setScaleControlsEnabled(boolean enabled) {
    }
}
