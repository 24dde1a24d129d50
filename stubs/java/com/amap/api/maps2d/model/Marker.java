package com.amap.api.maps2d.model;

/**
 * Stand-in for the AMap 2D map SDK (a renderer): a marker on the map, with an object of the
 * caller's.
 */
public class Marker {
    private Object mObject;

    public void setObject(Object object) {
        mObject = object;
    }

    public Object getObject() {
        return mObject;
    }
}
