// Stand-in for the AMap search SDK (a remote service that can't be had here): a geocoded address.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class GeocodeAddress {
    private final LatLonPoint mPoint;
    private final String mFormatAddress;

    GeocodeAddress(LatLonPoint point, String formatAddress) {
        mPoint = point;
        mFormatAddress = formatAddress;
    }

    public LatLonPoint getLatLonPoint() {
        return mPoint;
    }

    public String getFormatAddress() {
        return mFormatAddress;
    }
}
