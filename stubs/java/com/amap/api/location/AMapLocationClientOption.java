// Stand-in for the AMap location SDK (a device and remote service that can't run here): how to locate.
package com.amap.api.location;

public class AMapLocationClientOption {
    /**
     * This stub's mode enum lacks Device_Sensors, which the AMap SDK's AMapLocationMode also has.
     */
    public enum AMapLocationMode {
        Battery_Saving, Hight_Accuracy
    }

    AMapLocationMode mMode = AMapLocationMode.Hight_Accuracy;
    boolean mOnce;
    boolean mGpsFirst;
    boolean mNeedAddress = true;
    long mInterval = 2000;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        mMode = mode;
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean once) {
        mOnce = once;
        return this;
    }

    public AMapLocationClientOption setGpsFirst(boolean gpsFirst) {
        mGpsFirst = gpsFirst;
        return this;
    }

    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        mNeedAddress = needAddress;
        return this;
    }

    public AMapLocationClientOption setInterval(long interval) {
        mInterval = interval;
        return this;
    }
}
