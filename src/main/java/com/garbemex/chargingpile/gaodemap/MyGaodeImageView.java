/*
 * One map marker cluster. The constructor converts the first marker's position to screen pixels
 * with the given Projection and builds a LatLngBounds square of gridSize pixels each way around
 * it. Callers test other markers against getBounds and addMarker those inside. setpositionAndIcon
 * must run before getOptions, which returns null until then. The bounds are fixed at construction,
 * so they match only the camera of that Projection.
 */
package com.garbemex.chargingpile.gaodemap;

import android.content.Context;
import android.graphics.Point;

import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.garbemex.chargingpile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 聚合的marker：以第一个marker为中心、边长2*gridSize像素的方格内的marker聚为一个
 */
public class MyGaodeImageView {
    private final List<MarkerOptions> mMarkers = new ArrayList<>();
    private final LatLngBounds mBounds;
    private MarkerOptions mOptions;

    public MyGaodeImageView(Context context, MarkerOptions first, Projection projection, int gridSize) {
        Point p = projection.toScreenLocation(first.getPosition());
        // Screen y grows downward, so p.y + gridSize is the southern edge: the first corner is
        // south-west and the second north-east, the order LatLngBounds takes. Example: gridSize 60
        // at pixel (300, 400) uses pixels (240, 460) and (360, 340).
        mBounds = new LatLngBounds(projection.fromScreenLocation(new Point(p.x - gridSize, p.y + gridSize)),
                projection.fromScreenLocation(new Point(p.x + gridSize, p.y - gridSize)));
        mMarkers.add(first);
    }

    public LatLngBounds getBounds() {
        return mBounds;
    }

    public void addMarker(MarkerOptions options) {
        mMarkers.add(options);
    }

    /** 一个marker保持原样；多个时放在它们的平均位置，标题为个数 */
    public void setpositionAndIcon() {
        int count = mMarkers.size();
        if (count == 1) {
            mOptions = mMarkers.get(0);
            // A lone marker keeps its own options, icon and title.
            return;
        }
        // Plain average of the positions. Example: latitudes 30.0 and 30.2 give 30.1.
        double lat = 0, lng = 0;
        for (MarkerOptions mo : mMarkers) {
            lat += mo.getPosition().latitude;
            lng += mo.getPosition().longitude;
        }
        // The title holds the member count as text, for example "3" for three markers.
        mOptions = new MarkerOptions().position(new LatLng(lat / count, lng / count))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.cluster_marker))
                .title(String.valueOf(count)).zIndex(13);
    }

    public MarkerOptions getOptions() {
        return mOptions;
    }
}
