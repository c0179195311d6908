// Stand-in for the AMap SDK (a map renderer that can't run here): a plain linear projection around the
// camera's target, at the camera's scale, for a view of the given size.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class Projection {
    private final LatLng mCentre;
    private final int mWidth, mHeight;
    private final double mPxPerDegLng, mPxPerDegLat;

    Projection(CameraPosition camera, int width, int height) {
        mCentre = camera.target;
        mWidth = width;
        mHeight = height;
        mPxPerDegLng = 256 * Math.pow(2, camera.zoom) / 360;
        mPxPerDegLat = mPxPerDegLng / Math.cos(Math.toRadians(mCentre.latitude));
    }

    public Point toScreenLocation(LatLng point) {
        return new Point((int) Math.round(mWidth / 2.0 + (point.longitude - mCentre.longitude) * mPxPerDegLng),
                (int) Math.round(mHeight / 2.0 - (point.latitude - mCentre.latitude) * mPxPerDegLat));
    }

    public LatLng fromScreenLocation(Point point) {
        return new LatLng(mCentre.latitude - (point.y - mHeight / 2.0) / mPxPerDegLat,
                mCentre.longitude + (point.x - mWidth / 2.0) / mPxPerDegLng);
    }
}
