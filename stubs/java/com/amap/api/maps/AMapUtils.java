// Stand-in for the AMap SDK (a map renderer and location service that can't run here): distance helper.
package com.amap.api.maps;

import android.util.Log;

import com.amap.api.maps.model.LatLng;

public final class AMapUtils {
    private static final double EARTH_RADIUS_M = 6371008.8;

    private AMapUtils() {
    }

    /** Great-circle (haversine) distance in metres; a missing point is logged and gives 0. */
    public static double calculateLineDistance(LatLng a, LatLng b) {
        if (a == null || b == null) {
            Log.e("AMapUtils", "calculateLineDistance: bad coordinate " + a + ", " + b);
            return 0;
        }
        double lat1 = Math.toRadians(a.latitude), lat2 = Math.toRadians(b.latitude);
        double dLat = lat2 - lat1, dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
