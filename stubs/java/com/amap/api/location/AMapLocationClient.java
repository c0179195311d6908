// Stand-in for the AMap location SDK (a device and remote service that can't run here): reports the point
// that the system property stub.location gives as "lat,lng" (by default 22.5431,114.0579, in Shenzhen), with
// the city of the nearest place in the stand-in's place list; a value that isn't "lat,lng" (e.g. "off") gives a
// failed fix. Fixes come on the main thread, once or every interval until stopped, as the option says.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.StubPlaces;

public class AMapLocationClient {
    public static final String LOCATION_PROPERTY = "stub.location";
    private static final int ERROR_NO_SOURCE = 12;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption mOption = new AMapLocationClientOption();
    private AMapLocationListener mListener;
    private boolean mStarted;

    private final Runnable mFix = new Runnable() {
        @Override
        public void run() {
            if (!mStarted) {
                return;
            }
            AMapLocation location = locate();
            if (mOption.mOnce) {
                mStarted = false;
            } else {
                mHandler.postDelayed(this, mOption.mInterval);
            }
            if (mListener != null) {
                mListener.onLocationChanged(location);
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        mOption = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void startLocation() {
        mHandler.removeCallbacks(mFix);
        mStarted = true;
        mHandler.post(mFix);
    }

    public void stopLocation() {
        mStarted = false;
        mHandler.removeCallbacks(mFix);
    }

    /** Releases the client: no more fixes reach the listener. */
    public void onDestroy() {
        stopLocation();
        mListener = null;
    }

    public boolean isStarted() {
        return mStarted;
    }

    private AMapLocation locate() {
        String[] latLng = System.getProperty(LOCATION_PROPERTY, "22.5431,114.0579").split(",");
        try {
            double lat = Double.parseDouble(latLng[0].trim());
            double lng = Double.parseDouble(latLng[1].trim());
            return new AMapLocation(0, lat, lng, mOption.mNeedAddress ? StubPlaces.cityAt(lat, lng) : "");
        } catch (RuntimeException notAPoint) {
            return new AMapLocation(ERROR_NO_SOURCE, 0, 0, "");
        }
    }
}
