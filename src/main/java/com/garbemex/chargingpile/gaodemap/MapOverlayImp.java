/*
 * Draws charging stations as markers on an AMap map and tracks which marker is selected.
 * initMapOverlay has to run first: it creates the marker-to-station map, the options list, the
 * small and large icons, and installs the click listener. showMapOverlay takes stations from the
 * app's station store, either all of them or those within a radius of a center, adds a small-icon
 * marker for each, hands the marker map to an OnDataListener and arms the click listener with the
 * center. A marker tap or a list selection through setMarkerClick enlarges that marker and records
 * it in clickMarker.
 */
package com.garbemex.chargingpile.gaodemap;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.app.MyApp;
import com.garbemex.chargingpile.entity.ChgStationEntity;
import com.garbemex.chargingpile.view.OverlayView;
import com.tool.util.T;
import com.tool.volleyclient.VolleyDataListener;
import com.tool.volleyclient.VolleyJsonHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapOverlayImp {
    private static final String TAG = MapOverlayImp.class.getSimpleName();
    private AMap aMap;

    //当前地图显示的所有图标
    private ArrayList<MarkerOptions> includeMarkers;
    /**
     * Maps each station marker on the map to its station; rebuilt by showMapOverlay and read by
     * clicks, list selection and clearMapOverlay.
     */
    private Map<Marker, ChgStationEntity> datas;

    //Marker的点击监听
    private MyOnMarkerClickListener markerClickListener;
    //当前被点击的Marker，使用过程中需要更改他的状态
    private Marker clickMarker;
    /**
     * Holds the options of the last marker added by addMarker.
     */
    MarkerOptions options;

    //小图标和大图标
    private BitmapDescriptor normalDescriptor;
    private BitmapDescriptor clickDescriptor;

    public MapOverlayImp(AMap aMap) {
        this.aMap = aMap;
    }

    public void initMapOverlay(Context context) {
        datas = new HashMap<Marker, ChgStationEntity>();

        normalDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.small_marker);
        clickDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.big_marker);

        markerClickListener = new MyOnMarkerClickListener();
        aMap.setOnMarkerClickListener(markerClickListener);

        includeMarkers = new ArrayList<MarkerOptions>();
    }

    /**
     * 地图上显示Markers
     *
     * @param centerPos       中心点，为空时显示全部站点
     * @param overlayListener 覆盖物被点击的监听
     * @param listener        范围内数据上交，显示在listview上
     */
    public void showMapOverlay(LatLng centerPos, MapGather.GaodeOverlayListener overlayListener, MapGather.OnDataListener listener) {
        Map<Integer, ChgStationEntity> nearbyStation;

        // Checked before any markers are drawn, because marker taps need this listener.
        if (null == overlayListener) {
            throw new IllegalArgumentException("MapOverlayListener不能为空");
        }
        // A null center shows every station and leaves their ranges unchanged.
        if(centerPos == null){
            nearbyStation = MyApp.getChgStations().getMaps();
        }else {
            //实例化搜索的范围
            int range = 50000;
            // getNearbyStation also writes each station's distance, in kilometres, into its range,
            // and the radius is compared against that kilometre value.
            nearbyStation = MapCalcUtil.getNearbyStation(MyApp.getChgStations().getMaps(), centerPos, range);
        }

        //遍历这个范围内所有Marker并放在集合中传给ListView显示并通知MapGather更新过程值
        datas.clear();
        LatLng point1 = null;
        for (ChgStationEntity model : nearbyStation.values()) {
            Marker marker;
            point1 = new LatLng(model.getmY(), model.getmX());
            marker = addMarker(point1, normalDescriptor, 13);
            // addMarker returns null when the small icon is missing, e.g. after
            // clearMapOverlay(true) recycled it, and such stations are skipped.
            if (marker != null) {
                point1 = marker.getPosition();
                datas.put(marker, model);
            }
        }
        // The live datas map is passed, not a copy, so a later showMapOverlay call changes what
        // the listener holds.
        listener.getData(datas);
        //某个marker被点击的时候采取下一步响应
        markerClickListener.setListener(centerPos, overlayListener);

    }

    public void clickMarkerNormol() {
        // Returns the last selected marker to the small icon.
        clickMarker.setIcon(normalDescriptor);
    }


    /**
     * 更改覆盖物的状态
     */
    public void setOverlaySelected(Marker mk) {
        mk.setIcon(clickDescriptor);
    }

    /**
     * 清除地图覆盖物
     */
    public void clearMapOverlay(boolean isDestory) {
        // Removes each tracked marker from the map but keeps the entries in datas; showMapOverlay
        // clears them on its next run.
        Set<Marker> markers = datas.keySet();
        for (Marker mk : markers) {
            mk.remove();
        }
        // Icons are recycled only on destroy, and the null check makes a second destroy leave the
        // icons alone.
        if (isDestory && normalDescriptor != null) {
            normalDescriptor.recycle();
            clickDescriptor.recycle();

            normalDescriptor = null;
            clickDescriptor = null;
        }
    }

    /**
     * 添加地图Marker
     */
    private Marker addMarker(LatLng point, BitmapDescriptor descriptor, int zIndex) {
        Marker marker = null;
        // No marker is added when the descriptor is null; the caller gets null.
        if (descriptor != null) {
            options = new MarkerOptions().position(point).icon(descriptor).zIndex(zIndex);
            marker = aMap.addMarker(options);
            includeMarkers.add(options);
        }
        return marker;
    }

    /**
     * 左侧列表点击监听
     * 将地图中心点设置为左表点击的Marker
     */
    public void setMarkerClick(ChgStationEntity station) {
        // A null station does nothing; otherwise the camera moves to it at zoom 13 and the first
        // marker whose station equals it gets the large icon, with the previously selected marker
        // left as it is.
        if (station != null) {
            LatLng latLng = new LatLng(station.getmY(), station.getmX());
            if (aMap != null) {
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13f));
            }
            Set<Marker> keySet = datas.keySet();
            for (Marker mk : keySet) {
                ChgStationEntity cStation = datas.get(mk);
                // Matches by ChgStationEntity.equals against the station stored for each marker.
                if (station.equals(cStation)) {
                    clickMarker = mk;
                    clickMarker.setIcon(clickDescriptor);
                    break;
                }
            }
        }
    }

    /**
     * 自定义Marker点击监听
     */
    private class MyOnMarkerClickListener implements AMap.OnMarkerClickListener {
        private MapGather.GaodeOverlayListener listener;
        private LatLng position;

        public void setListener(LatLng position, MapGather.GaodeOverlayListener listener) {
            this.listener = listener;
            this.position = position;
        }

        //点击的覆盖物不同，监听不同的回调函数，见MapGather回调接口
        @Override
        public boolean onMarkerClick(Marker marker) {
            // Thrown only when a marker is tapped before showMapOverlay has set the listener.
            if (listener == null) {
                throw new UnsupportedOperationException("MyOnMarkerClickListener类的BaiduOverlayListener监听器不能为空");
            }
            //1.被点击的是当前位置，不设置状态
            if ("当前位置".equals(marker.getSnippet()) || "定位".equals(marker.getTitle())) {
                if (marker.isInfoWindowShown()) {
                    marker.hideInfoWindow();
                } else {
                    marker.showInfoWindow();
                }
                return true;
            }

            //2.点击的localMaker，设置marker图标
            if (null != clickMarker) {
                clickMarker.setIcon(normalDescriptor);
            }
            marker.setIcon(clickDescriptor);
            clickMarker = marker;

            ChgStationEntity model = null;
            Set<Marker> markers = datas.keySet();
            // The station is found by comparing positions, not marker identity, so two stations at
            // the same coordinates resolve to whichever one the HashMap yields first.
            for (Marker mk : markers) {
                LatLng ll1 = mk.getPosition();
                LatLng ll2 = marker.getPosition();
                if (ll1.equals(ll2)) {
                    model = datas.get(mk);
                    break;
                }
            }

            //3.回调监听
            if (null != model) {
                listener.onMarkerClick(position, model);
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 13f));
                return true;
            } else {
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 13f));
                return true;
            }
        }
    }

    /**
     * Volley JSON helper that reads the first element of "rows" and stores its dcNum and acNum
     * into mDcFree and mAcFree.
     */
    private class InfoHelper extends VolleyJsonHelper<Object> {

        public InfoHelper(VolleyDataListener<Object> mListener) {
            super(mListener);
        }

        @Override
        protected void disposeResponse(JSONObject jsonObject) {
            try {
                JSONArray rows = jsonObject.getJSONArray("rows");
                JSONObject jObj = (JSONObject) rows.get(0);
                // optInt defaults to 0 when a key is absent; a missing "rows" array throws
                // JSONException and leaves both fields unchanged.
                mDcFree = jObj.optInt("dcNum", 0);
                mAcFree = jObj.optInt("acNum", 0);

            } catch (JSONException e) {

            }
        }

        @Override
        protected void disposeError(VolleyError volleyError) {
            // Shows the network-error toast using the outer class's context field.
            T.showShort(context, R.string.toast_http_err);
        }
    }

    private Request<?> mRequest;
    Context context;
    int mDcFree;
    int mAcFree;
    OverlayView mOverlayView;
    private InfoHelper mHelper;
}
