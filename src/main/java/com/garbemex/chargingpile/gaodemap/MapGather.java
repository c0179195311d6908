/*
 * Process-wide holder that wraps one AMap map view and forwards calls to a location helper and a
 * marker-overlay helper built on that same map. getInstance creates it from the first MapView it
 * gets and returns that object until onDestory clears the static reference; a MapView passed while
 * an instance exists is ignored. initLoc has to run before startLoc takes effect, and initOverlay
 * before showOverlay, because the helpers create their client and marker map in those calls.
 * markerStatus is a shared static flag that this class only initialises.
 */
package com.garbemex.chargingpile.gaodemap;

import android.content.Context;
import android.util.Log;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.garbemex.chargingpile.entity.ChgStationEntity;

import java.util.Map;

public class MapGather {

    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile MapGather mapGather = null;

    //地图服务所需的组件声明
    private AMap aMap;
    private MapView mMapView;
    private UiSettings mUiSettings;
    private MapLocationImp locImp;
    private MapOverlayImp overlayImp;

    //Marker状态监听Marker点击后需要处理不同的逻辑
    public static final int MARKER_NORMA = 1;
    public static final int MARKER_TOGE = 2;
    /**
     * Static and public, so any code can switch it between MARKER_NORMA and MARKER_TOGE; nothing
     * in this class reads it.
     */
    public static int markerStatus = MARKER_NORMA;
    private Context context;

    private MapGather(MapView mapView) {
        mMapView = mapView;
        if (aMap == null) {
            aMap = mMapView.getMap();
        }

        // Both helpers share the same AMap, so the location layer and the station markers draw on
        // one map.
        locImp = new MapLocationImp(aMap);
        overlayImp = new MapOverlayImp(aMap);

        initMap();
    }

    /**单例初始化*/
    public static MapGather getInstance(MapView mapView) {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads from each building one.
        if (mapGather == null) {
            synchronized (MapGather.class) {
                if (mapGather == null) {
                    mapGather = new MapGather(mapView);
                }
            }
        }

        return mapGather;
    }

    /**
     * 基础地图服务初始化
     * 初始化:
     * 1.地图类型;
     * 2.默认显示的缩放控件等级;
     * 3.设置中心点等等;
     */
    private void initMap() {
        aMap.setMapType(1);
        // Starts the camera at zoom 13, the level that setPosition and marker clicks also use.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(13f));

        mUiSettings = aMap.getUiSettings();
        mUiSettings.setLogoPosition(2);//设置logo位置
        mUiSettings.setScaleControlsEnabled(true);//设置比例尺
        mUiSettings.setZoomControlsEnabled(false);//设置地图缩放控件隐藏
    }

    public void zoom_plus() {
        aMap.animateCamera(CameraUpdateFactory.zoomIn());
    }

    public void zoom_reduce() {
        aMap.animateCamera(CameraUpdateFactory.zoomOut());
    }
    /**
     * 定位至坐标
     * 获取坐标位置
     */
    public void setPosition(LatLng latlng) {
        // Moves the camera without animation to latlng at zoom 13; no marker is added.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 13f));
    }

    /**
     * 检索定位到当前位置
     */
    public Marker setPosition(LatLng latlng, String address) {
        // Zooms out further, to 10, than the other overloads and returns the new marker so the
        // caller can update or remove it.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 10f));
        return aMap.addMarker(new MarkerOptions().position(latlng).snippet(address));
    }

    public void setPosition(LatLng latlng, String address, String title) {
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 13f));
        // Unlike the two-argument overload, this one keeps no reference to the marker after
        // setting its title.
        Marker marker = aMap.addMarker(new MarkerOptions().position(latlng).snippet(address));
        marker.setTitle(title);
        Log.e(">>>>>>>>>>>>2", latlng + address + title);
    }

    /**
     * 地图定位服务初始化
     * 定位回调
     */
    public void initLoc() {
        locImp.initLocation();
    }
    public void startLoc(final GaodeLocListener listener) {
        // The helper ignores this call until initLoc has created its location client.
        locImp.startLocation(listener);
    }
    public void stopLoc() {
        locImp.stopLocation();
    }
    public interface GaodeLocListener {
        void onLocFail();
        void onLocFinish(LatLng latLng, String city);
    }

    /**
     * 地图覆盖物服务
     * 添加覆盖物
     * 清空覆盖物
     */
    public void initOverlay(Context context) {
        overlayImp.initMapOverlay(context);
    }
    public void showOverlay(LatLng latlng, final GaodeOverlayListener listener, final OnDataListener dataListener) {
        // Old station markers are removed from the map first so repeated calls do not stack
        // markers; false keeps the icon bitmaps for reuse.
        clearOverlay();
        overlayImp.showMapOverlay(latlng, listener, dataListener);
    }
    public void setOverlayClick(ChgStationEntity station) {
        overlayImp.setMarkerClick(station);
    }
    public void clickMarkerNormol() {
        overlayImp.clickMarkerNormol();
    }

    private void clearOverlay() {
        overlayImp.clearMapOverlay(false);
    }
    public void clearAllMap() {
        // Removes everything from the map, including markers the overlay helper still tracks.
        aMap.clear();
    }


    /**覆盖物被点击监听*/
    public interface GaodeOverlayListener {
        void onMarkerClick(LatLng latLng, ChgStationEntity model);
    }

    /**
     * 生命周期管理
     */
    public void onResume(){
        mMapView.onResume();
    }
    public void onPause(){
        mMapView.onPause();
    }
    /**
     * Stops location, removes markers and recycles the icons, then drops the singleton so the next
     * getInstance builds a new one around whatever MapView it is given.
     */
    public void onDestory(){
        if (locImp != null) locImp.destroyLocation();
        if (overlayImp != null) overlayImp.clearMapOverlay(true);
        mapGather = null;
    }

    /**获取了新的数据后回调*/
    public interface OnDataListener{
       void getData(Map<Marker, ChgStationEntity> markerChgStationEntityMap);
    }
}
