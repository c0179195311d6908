/*
 * Wraps the AMap location client: initLocation turns on the map's my-location layer and builds a
 * single-fix client, startLocation attaches a MapGather.GaodeLocListener and requests a fix, and
 * the inner listener turns each result into onLocFinish with latitude, longitude and city, or into
 * onLocFail. The client sits in a public static field, so it is shared by every instance and is
 * replaced on each initLocation call. destroyLocation stops and destroys the client and turns the
 * layer off.
 */
package com.garbemex.chargingpile.gaodemap;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.garbemex.chargingpile.app.MyApp;

/**
 * 地图定位业务类
 */
public class MapLocationImp {
    private static final String TAG = MapLocationImp.class.getSimpleName();

    //地图定位服务组件
    private AMap aMap;
    /**
     * Static, so shared by all instances; startLocation does nothing while it is null.
     */
    public static AMapLocationClient mLocClient = null;
    private MyLocationListener mListener;


    public MapLocationImp(AMap aMap) {
        this.aMap = aMap;
    }

    /**
     * 初始化地图定位服务:
     * 1.设置定位图标
     * 2.定位客户端初始化
     * 3.定位客户端参数配置
     */
    public void initLocation() {
        aMap.setMyLocationEnabled(true);

        // Built from the application context obtained through MyApp rather than from an activity.
        mLocClient = new AMapLocationClient(MyApp.getContext());
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        mLocationOption.setGpsFirst(true);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        // setOnceLocation(true) asks for a single fix each time the client is started.
        mLocationOption.setOnceLocation(true);
        mLocClient.setLocationOption(mLocationOption);

        //设置定位监听
        mListener = new MyLocationListener();
        // The listener is created once here; startLocation only swaps the callback held inside it.
        mLocClient.setLocationListener(mListener);
    }

    /**开始定位*/
    public void startLocation(final MapGather.GaodeLocListener listener) {
        // Skipped when initLocation has not run; mListener is set in the same call as mLocClient,
        // so it is non-null here.
        if (mLocClient != null) {
            mListener.setListener(listener);
            mLocClient.startLocation();
        }
    }
    /**结束定位*/
    public void stopLocation() {
        mLocClient.stopLocation();
    }
    /**销毁定位*/
    public void destroyLocation() {
        if (mLocClient != null) {
            mLocClient.stopLocation();
            mLocClient.onDestroy();
        }
        // Also turns off the my-location layer that initLocation turned on.
        aMap.setMyLocationEnabled(false);
    }

    /*自定义定位监听*/
    private class MyLocationListener implements AMapLocationListener {
        private MapGather.GaodeLocListener listener;
        public void setListener(MapGather.GaodeLocListener listener) {
            this.listener = listener;
        }

        @Override
        public void onLocationChanged(AMapLocation loc) {
            if (loc != null) {
                //成功获取定位
                if (loc.getErrorCode() == 0) {
                    // Error code 0 is the success case; a non-zero code and a null result both end
                    // in onLocFail.
                    double yLoc = loc.getLatitude();
                    double xLoc = loc.getLongitude();
                    // LatLng takes latitude first, then longitude.
                    LatLng latLng = new LatLng(yLoc, xLoc);

                    String city = loc.getCity();

                    // The callback is optional: with no listener set, the result is dropped.
                    if (null != listener) {
                        listener.onLocFinish(latLng, city);
                    }
                } else {
                    //定位失败
                    if (null != listener) {
                        listener.onLocFail();
                    }
                }
            } else {
                //定位失败
                if (null != listener) {
                    listener.onLocFail();
                }
            }
        }
    }
}
