package com.amap.api.maps2d;

/**
 * Stand-in for the AMap 2D map SDK (a renderer): a camera move, which this stand-in does not draw.
 */
public class CameraUpdate {
}
