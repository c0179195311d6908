// Stand-in for the AMap location SDK (a device and remote service that can't run here): the fix callback.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
