package com.amap.api.maps2d.model;

import android.view.View;

/**
 * Stand-in for the AMap 2D map SDK (a renderer): a marker icon, kept as the view or the drawable
 * it was made from.
 */
public class BitmapDescriptor {
    final View mView;
    final int mResId;

    BitmapDescriptor(View view, int resId) {
        mView = view;
        mResId = resId;
    }

    public View getView() {
        return mView;
    }

    public int getResId() {
        return mResId;
    }
}
