package com.garbemex.chargingpile.station;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.amap.api.maps.model.LatLng;
import com.garbemex.chargingpile.app.MyApp;
import com.garbemex.chargingpile.entity.ChgStationEntity;
import com.garbemex.chargingpile.testutil.AppTest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer;

/** Test helpers of the station screens. */
final class StationUi {
    /** Where the location stand-in puts the device, and the map starts. */
    static final LatLng HERE = new LatLng(22.5431, 114.0579);

    private StationUi() {
    }

    static View row(ListView lv, int position) {
        return lv.getAdapter().getView(position, null, lv);
    }

    /** A fresh start: the seeded user logged in with its card, located, with the stations loaded. */
    static StubServer loginAndLocate() {
        AppTest.reset();
        StubServer server = AppTest.server();
        AppTest.login(AppTest.PHONE, AppTest.info(server, AppTest.PHONE).getVirtualCardId());
        MyApp.getApp().saveData(MyApp.KeyEnum.Loc_position, HERE);
        loadStations(server);
        return server;
    }

    /** The stations as the start screen loads them into MyApp. */
    static void loadStations(StubServer server) {
        Map<Integer, ChgStationEntity> stations = new HashMap<>();
        try {
            JSONArray rows = new JSONObject(server.call("app_initStations")).getJSONArray("rows");
            for (int i = 0; i < rows.length(); i++) {
                ChgStationEntity s = new ChgStationEntity(rows.getJSONObject(i));
                stations.put(s.getmId(), s);
            }
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
        MyApp.getChgStations().setMaps(stations);
    }

    /** The page of a ViewPager that shows the given position. */
    static View page(ViewPager pager, int position) {
        try {
            Field f = ViewPager.LayoutParams.class.getDeclaredField("position");
            f.setAccessible(true);
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (f.getInt(pager.getChildAt(i).getLayoutParams()) == position) {
                    return pager.getChildAt(i);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return null;
    }
}
