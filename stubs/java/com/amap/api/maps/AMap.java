// Stand-in for the AMap SDK (a map renderer that can't run here): the map state behind a MapView.
package com.amap.api.maps;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    private static final double EARTH_CIRCUMFERENCE_M = 2 * Math.PI * 6378137;

    private final MapView mView;
    private final UiSettings mUiSettings = new UiSettings();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    final List<Marker> mMarkers = new ArrayList<>();
    CameraPosition mCamera = CameraPosition.fromLatLngZoom(new LatLng(39.90923, 116.397428), 10);
    boolean mTraffic;
    OnMarkerClickListener mMarkerClickListener;
    private OnCameraChangeListener mCameraChangeListener;

    AMap(MapView view) {
        mView = view;
    }

    /** The placeholder ground is the one type drawn here. */
    public void setMapType(int type) {
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setTrafficEnabled(boolean enabled) {
        mTraffic = enabled;
        mView.invalidate();
    }

    /** No location layer is drawn here (the app places its own marker). */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        mCameraChangeListener = listener;
    }

    public void moveCamera(CameraUpdate update) {
        mCamera = update.apply(mCamera);
        mView.invalidate();
        final CameraPosition position = mCamera;
        // as the SDK: the callbacks come on the main thread once the map has moved
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCameraChangeListener != null) {
                    mCameraChangeListener.onCameraChange(position);
                    mCameraChangeListener.onCameraChangeFinish(position);
                }
            }
        });
    }

    /** Moves at once: there is no renderer to animate. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        mMarkers.add(marker);
        mView.invalidate();
        return marker;
    }

    /** Called by Marker when it is removed or changes. */
    public void onMarkerChanged(Marker marker, boolean removed) {
        if (removed) {
            mMarkers.remove(marker);
        }
        mView.invalidate();
    }

    public void clear() {
        mMarkers.clear();
        mView.invalidate();
    }

    /** Metres per screen pixel at the camera's target (256-pixel Mercator tiles). */
    public float getScalePerPixel() {
        return (float) (EARTH_CIRCUMFERENCE_M * Math.cos(Math.toRadians(mCamera.target.latitude))
                / (256 * Math.pow(2, mCamera.zoom)));
    }

    public Projection getProjection() {
        return new Projection(mCamera, mView.getWidth(), mView.getHeight());
    }
}
