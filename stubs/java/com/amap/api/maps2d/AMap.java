package com.amap.api.maps2d;

import android.location.Location;
import android.view.View;
import android.widget.ImageView;

import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;

/**
 * Stand-in for the AMap 2D map SDK (a renderer): it draws no map, but shows each marker's icon as
 * a tappable item of its MapView; camera and style calls are taken and ignored.
 */
public class AMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView mMapView;
    private final UiSettings mUiSettings = new UiSettings();
    private LocationSource mLocationSource;
    private boolean mMyLocationEnabled;
    private OnMarkerClickListener mMarkerClickListener;

    AMap(MapView mapView) {
        mMapView = mapView;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
    }

    public void moveCamera(CameraUpdate update) {
    }

    public void setLocationSource(LocationSource source) {
        mLocationSource = source;
    }

    /**
     * Turning it on asks the location source for positions, as the map would.
     */
    public void setMyLocationEnabled(boolean enabled) {
        if (mLocationSource != null && enabled != mMyLocationEnabled) {
            if (enabled) {
                // The AMap SDK moves its own-position dot with each location handed to this
                // listener; this stub drops them.
                mLocationSource.activate(new LocationSource.OnLocationChangedListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                    }
                });
            } else {
                mLocationSource.deactivate();
            }
        }
        mMyLocationEnabled = enabled;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    /**
     * Unlike the AMap SDK, which places a marker at its position and anchor, this stub ignores
     * both and appends the icon view to the MapView in call order.
     */
    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker();
        BitmapDescriptor icon = options.getIcon();
        View item = icon.getView();
        if (item == null) {
            ImageView image = new ImageView(mMapView.getContext());
            image.setImageResource(icon.getResId());
            item = image;
        }
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMarkerClickListener != null) {
                    mMarkerClickListener.onMarkerClick(marker);
                }
            }
        });
        mMapView.addView(item);
        return marker;
    }

    public void clear() {
        mMapView.removeAllViews();
    }

    void destroy() {
        setMyLocationEnabled(false);
    }
}
