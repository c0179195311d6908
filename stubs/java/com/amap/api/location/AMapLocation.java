// Stand-in for the AMap location SDK (a device and remote service that can't run here): a fix.
package com.amap.api.location;

public class AMapLocation {
    private final int mErrorCode;
    private final double mLatitude;
    private final double mLongitude;
    private final String mCity;

    AMapLocation(int errorCode, double latitude, double longitude, String city) {
        mErrorCode = errorCode;
        mLatitude = latitude;
        mLongitude = longitude;
        mCity = city;
    }

    /** 0 for a fix; otherwise the SDK's error code (12: no location permission or source). */
    public int getErrorCode() {
        return mErrorCode;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public String getCity() {
        return mCity;
    }
}
