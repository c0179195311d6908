/*
 * Static helpers for the station map: building a share link and navigation links for a charging
 * station, choosing a navigation route from a dialog, working out each station's straight-line
 * distance from a point in kilometres, sorting stations by that distance and picking a map zoom
 * level from it. The distance helpers write their result into each station's range field, and the
 * comparators and getZoomLevel read that field back, so getNearbyStation or calcRadius has to run
 * on the stations before sorting or zooming. startNavi's dialog items come from NAVI_TYPES, and
 * the clicked index selects the web route, the AMap app or in-app navigation.
 */
package com.garbemex.chargingpile.gaodemap;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.garbemex.chargingpile.common.CalcUtil;
import com.garbemex.chargingpile.entity.ChgStationEntity;
import com.garbemex.chargingpile.gaodemap.activity.GaodeNaviActivity;
import com.tool.ui.BaseActivity;
import com.tool.util.AppUtil;
import com.tool.util.T;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地图计算工具
 */
public class MapCalcUtil {
    /**
     * Bounds for the zoom returned by getZoomLevel; MAX_LEVEL is also the value the mean distance
     * index is subtracted from.
     */
    private static final int MIN_LEVEL = 3;
    private static final int MAX_LEVEL = 18;


    /**
     * Private constructor, since every member is static.
     */
    private MapCalcUtil() {

    }

    /**
     * 分享充电桩个信息
     */
    public static void shareStationInfo(Context context, ChgStationEntity model) {
        // The shared text is a Baidu Maps web marker URL; location takes latitude then longitude,
        // so the station's mY is used as latitude and mX as longitude, matching the LatLng(mY, mX)
        // built elsewhere in this class.
        StringBuilder sb = new StringBuilder("http://api.map.baidu.com/marker?");

        String str = "充电桩个数:%s   充电费:%s  服务费:%s  停车费:%s";
        // Pole count and the three fee values fill the four %s placeholders in order.
        String content = String.format(str, model.getmPoleNum(), model.getmRate(), model.getmServerRate(), model.getmParkRate());
        sb.append("location=").append(model.getmY()).append(",").append(model.getmX())
                .append("&title=").append(model.getmName())
                .append("&content=").append(content)
                .append("&output=html")
                .append("&src=").append(AppUtil.getAppName(context));

        // ACTION_SEND with a plain-text type, wrapped in a chooser, lets the user pick any app
        // that accepts shared text; the station name goes in as the subject.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, model.getmName());
        intent.putExtra(Intent.EXTRA_TEXT, sb.toString());
        context.startActivity(Intent.createChooser(intent, "分享到"));
    }

    /**
     * 开始导航计算
     */
    public static void startNavi(final BaseActivity activity, final LatLng start, final ChgStationEntity station) {

        // A null station shows a toast instead of the dialog.
        if (station != null) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("导航方式选择")
                    .setItems(NAVI_TYPES, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which is the index into NAVI_TYPES: 0 opens the Baidu web route, 1
                            // the AMap app and 2 in-app navigation; any other index does nothing.
                            switch (which) {
                                case 0:
                                    baiduNavi(activity, start, station);
                                    break;
                                case 1:
                                    gaodeNavi(activity, start, station);
                                    break;
                                case 2:
                                    builtinNavi(activity, start, station);
                                    break;
                            }
                        }
                    });
            builder.create().show();
        } else {
            T.showShort(activity, "找不到目标坐标");
        }
    }

    /**
     * 内置导航
     */
    private static void builtinNavi(final BaseActivity activity, final LatLng start, final ChgStationEntity station) {
        // Passes the start point and station to GaodeNaviActivity through MapNavi, which packs
        // them into the intent extras.
        MapNavi mapNavi = MapNavi.newInstance(activity);
        mapNavi.startNavi(start, station, GaodeNaviActivity.class);
    }

    /**
     * 百度地图客户端导航
     */
    private static void baiduNavi(Activity activity, LatLng start, ChgStationEntity station) {
        T.showShort(activity, "您尚未安装百度地图客户端,正在帮您启动网页版百度导航");
        // Builds a Baidu Maps web driving-direction URL from start (latitude,longitude) to the
        // station (mY,mX) and opens it with ACTION_VIEW, so any app that handles the link shows
        // the route.
        StringBuilder sb = new StringBuilder("http://api.map.baidu.com/direction?");
        sb.append("origin=latlng:").append(start.latitude).append(",").append(start.longitude).append("|name:")
                .append("当前位置").append("&destination=latlng:")
                .append(station.getmY()).append(",").append(station.getmX())
                .append("|name:").append(station.getmName())
                .append("&mode=driving").append("&output=html")
                .append("&region=深圳")
                .append("&src=").append(AppUtil.getAppName(activity));

        // If no activity can handle the URL, startActivity throws, and the catch turns that into a
        // failure toast.
        try {
            String url = sb.toString();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            activity.startActivity(intent);
        } catch (Exception e) {
            T.showShort(activity, "发起导航失败");
        }
    }

    /**
     * 高德地图客户端导航
     */
    private static void gaodeNavi(Activity activity, LatLng start, ChgStationEntity station) {
        try {
            StringBuilder gaodeSb = new StringBuilder("androidamap://navi?");
            gaodeSb.append("sourceApplication=").append(AppUtil.getAppName(activity))
                    .append("&poiname=").append(station.getmName())
                    .append("&lat=").append(station.getmY())
                    .append("&lon=").append(station.getmX())
                    .append("&dev=1&style=2");

            // parseUri turns the scheme string into an intent; when no app handles it,
            // startActivity throws ActivityNotFoundException, which the catch reports as the app
            // not being installed.
            Intent intent = Intent.parseUri(gaodeSb.toString(), 0);
            activity.startActivity(intent);
        } catch (Exception e) {
            T.showShort(activity, "您尚未安装高德地图客户端,请安装客户端");
        }
    }


    /**
     * 计算所有站点的range并返回半径内的站点
     */
    public static Map<Integer, ChgStationEntity> getNearbyStation(Map<Integer, ChgStationEntity> maps, LatLng position, double radius) {
        // Returns a new map keyed by station id holding only the stations closer than radius; the
        // input map is not filtered, but every station in it gets its range updated, inside the
        // radius or not.
        Map<Integer, ChgStationEntity> newMap = new HashMap<>();
        for (ChgStationEntity model : maps.values()) {
            LatLng stationPos = new LatLng(model.getmY(), model.getmX());
            // calculateLineDistance gives metres, so dividing by 1000 gives kilometres before
            // CalcUtil.oneDecimal, e.g. 12345 m becomes 12.345; radius is compared against this
            // kilometre value.
            double range = CalcUtil.oneDecimal(AMapUtils.calculateLineDistance(stationPos, position) / 1000);
            model.setmRange(range);
            // Strict less-than, so a station exactly at radius is left out; entries are keyed by
            // getmId, so stations sharing an id keep only the last one seen.
            if (range < radius) {
                newMap.put(model.getmId(), model);
            }
        }
        return newMap;
    }

    /**
     * 计算半径
     */
    public static void calcRadius(List<ChgStationEntity> collect, LatLng position) {
        // Same distance as getNearbyStation but with CalcUtil.twoDecimal and no filtering; it
        // changes every station in the list and returns nothing.
        for (ChgStationEntity model : collect) {
            LatLng stationPos = new LatLng(model.getmY(), model.getmX());
            double range = CalcUtil.twoDecimal(AMapUtils.calculateLineDistance(stationPos, position) / 1000);
            model.setmRange(range);
        }
    }

    /**
     * 排序
     */
    public static List<ChgStationEntity> sortStationByDistance(List<ChgStationEntity> collect, Comparator<ChgStationEntity> order) {
        // Sorts the given list in place and returns that same list object; order can be
        // SORT_ASCENDING or SORT_DESCENDING, which both compare the range field.
        Collections.sort(collect, order);
        return collect;
    }

    /**
     * 降序比较器
     */
    public static final Comparator<ChgStationEntity> SORT_DESCENDING = new sortDescending();

    /**
     * 升序比较器
     */
    public static final Comparator<ChgStationEntity> SORT_ASCENDING = new sortAscending();

    /**
     * Compares model2 against model1, so larger ranges come first.
     */
    private static class sortDescending implements Comparator<ChgStationEntity> {
        @Override
        public int compare(ChgStationEntity model1, ChgStationEntity model2) {
            return Double.compare(model2.getmRange(), model1.getmRange());
        }
    }

    /**
     * Compares model1 against model2, so smaller ranges come first; Double.compare gives a
     * consistent order even for NaN.
     */
    private static class sortAscending implements Comparator<ChgStationEntity> {
        @Override
        public int compare(ChgStationEntity model1, ChgStationEntity model2) {
            return Double.compare(model1.getmRange(), model2.getmRange());
        }
    }

    // 离当前位置的距离（米）
    private static final int[] MAP_RANGES = new int[]{50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000, 30000, 50000, 100000,
            200000, 500000, 1000000, 2000000};

    /**
     * 获取缩放大小
     */
    public static int getZoomLevel(List<ChgStationEntity> models) {
        // For each station, index counts how many MAP_RANGES entries its range (km, as metres)
        // exceeds, so a range of 12.3 gives index 8.
        int zoom = -1, level = 0;
        // An empty list returns -1 here, before the division by models.size() below could throw
        // ArithmeticException.
        if (models.size() > 0) {
            for (ChgStationEntity model : models) {
                // range is stored in kilometres, so it is multiplied by 1000 to compare with the
                // metre thresholds in MAP_RANGES.
                double range = model.getmRange() * 1000;
                int index = 0;
                for (int i = 0; i < MAP_RANGES.length; i++) {
                    // Strict comparison: a range of exactly 1000 m does not count the 1000 entry.
                    if (range > MAP_RANGES[i]) {
                        index++;
                    }
                }
                level += index;
            }
        } else {
            return zoom;
        }

        // MAX_LEVEL minus the integer mean of the indexes, so farther stations zoom out. For indexes
        // 5 and 7, 12 / 2 = 6 gives zoom 12. The largest index, 16, gives 2, which is clamped to 3.
        zoom = MAX_LEVEL - level / models.size();
        // Keeps the result between MIN_LEVEL and MAX_LEVEL.
        if (zoom < MIN_LEVEL) {
            zoom = MIN_LEVEL;
        } else if (zoom > MAX_LEVEL) {
            zoom = MAX_LEVEL;
        }
        return zoom;
    }

    /**
     * 导航类型
     */
    public static final String[] NAVI_TYPES = new String[]{"百度地图客户端导航", "高德地图客户端导航", "内置导航"};
}
