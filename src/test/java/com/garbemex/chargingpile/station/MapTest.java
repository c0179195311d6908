/*
 * Robolectric tests of the map tab in MainActivity, using the AMap MapView. To tap a marker, a
 * test projects a LatLng to a screen point and dispatches an ACTION_UP there. Zoom is checked
 * through getScalePerPixel, and city changes through the head city text and the map's centre.
 * setUp resets the app and starts the stub server but logs nobody in. Two tests destroy their
 * activity controller at the end so the map's MapGather does not outlive them.
 */
package com.garbemex.chargingpile.station;

import static com.garbemex.chargingpile.testutil.AppTest.idleFor;
import static com.garbemex.chargingpile.testutil.AppTest.menu;
import static com.garbemex.chargingpile.testutil.AppTest.next;
import static com.garbemex.chargingpile.testutil.AppTest.press;
import static com.garbemex.chargingpile.testutil.AppTest.text;
import static com.garbemex.chargingpile.testutil.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.city.activity.CityList;
import com.garbemex.chargingpile.station.activity.StationSearchActivity;
import com.garbemex.chargingpile.testutil.AppTest;
import com.garbemex.chargingpile.ui.activity.MainActivity;
import com.garbemex.chargingpile.ui.activity.StationListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The map tab: stations as markers around my place, a marker's panel, traffic, zoom, city, refresh, menu. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {
    /**
     * The position of station 3. The first test taps its marker, and it is one of the three points
     * averaged in the gathering test.
     */
    private static final LatLng HQB = new LatLng(22.5463, 114.0856);
    /**
     * The map centre expected after the city list returns "广州".
     */
    private static final LatLng GUANGZHOU = new LatLng(23.1291, 113.2644);

    @Before
    public void setUp() {
        AppTest.reset();
        AppTest.server();
    }

    @Test
    public void mapShowsStationsAndTheirPanel() {
        final MainActivity a = Robolectric.setupActivity(MainActivity.class);
        // The head city text is awaited, not read at once, because the map's location and city
        // arrive asynchronously.
        waitFor(() -> text(a, R.id.tvHead_city).equals("深圳市"), 10000);
        final MapView map = (MapView) a.findViewById(R.id.mMapView);
        AMap aMap = map.getMap();

        // a tap on a station's marker opens its panel
        Point p = aMap.getProjection().toScreenLocation(HQB);
        // A single ACTION_UP, 4 pixels above the projected point, is what this test uses as a tap
        // on the marker.
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, p.x, p.y - 4, 0));
        assertEquals(View.VISIBLE, a.findViewById(R.id.viewMapInfo).getVisibility());
        assertEquals("华强北充电站", text(a, R.id.tvInfoName));
        assertEquals("2.9km", text(a, R.id.tvInfoRange));
        a.findViewById(R.id.viewMapInfo).performClick();
        // Tapping the panel opens the station's details with station_id 3, the station at HQB.
        assertEquals(3, shadowOf(a).getNextStartedActivity().getIntExtra("station_id", -1));
        a.findViewById(R.id.btnInfoNavi).performClick();
        // The navigation button offers a dialog with three choices.
        assertEquals(3, ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCount());
        ShadowDialog.getLatestDialog().dismiss();

        a.findViewById(R.id.louk_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("实时路况已打开", ShadowToast.getTextOfLatestToast());
        float scale = aMap.getScalePerPixel();
        a.findViewById(R.id.zoom_plus).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // One zoom-in halves the scale per pixel and one zoom-out restores it; both are compared
        // with a tolerance of 1% of the starting scale.
        assertEquals(scale / 2, aMap.getScalePerPixel(), scale / 100);
        a.findViewById(R.id.zoom_reduce).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(scale, aMap.getScalePerPixel(), scale / 100);

        // a city from the city list: the map goes there
        a.findViewById(R.id.tvHead_city).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent cities = shadowOf(a).getNextStartedActivity();
        assertEquals(CityList.class.getName(), cities.getComponent().getClassName());
        // The city list's reply is simulated by handing the started intent back with a
        // KEY_CITYNAME of "广州".
        shadowOf(a).receiveResult(cities, Activity.RESULT_OK, new Intent().putExtra("KEY_CITYNAME", "广州"));
        // The centre of the map view must meet the projected point of GUANGZHOU, meaning the
        // camera moved there.
        waitFor(() -> centre(map).equals(map.getMap().getProjection().toScreenLocation(GUANGZHOU)), 10000);
        assertEquals("广州", text(a, R.id.tvHead_city));

        // refresh: the stations again, around my place
        a.findViewById(R.id.btnRefresh).performClick();
        // 1100 ms of clock time lets the refresh run before the wait for the city to return to
        // "深圳市".
        idleFor(1100);
        waitFor(() -> text(a, R.id.tvHead_city).equals("深圳市"), 10000);

        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.rl_NavSationList).performClick();
        assertEquals(StationListActivity.class.getName(), next(a));
        // The search item is selected through onMenuItemSelected with the options-panel feature,
        // as if picked from the menu.
        a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu(a, R.id.menu_station_search));
        idleFor(600);
        assertEquals(StationSearchActivity.class.getName(), next(a));
    }

    @Test
    public void stationListMenuItemOpensTheStationList() {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = screen.get();
        press(a, R.id.menu_station_list);
        assertEquals(StationListActivity.class.getName(), next(a));
        screen.pause().stop().destroy(); // the map's MapGather lives until the screen is destroyed
    }

    @Test
    public void zoomingOutGathersTheStationsIntoOneMarkerThatZoomsBackIn() {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity a = screen.get();
        waitFor(() -> text(a, R.id.tvHead_city).equals("深圳市"), 10000);
        final MapView map = (MapView) a.findViewById(R.id.mMapView);
        AMap aMap = map.getMap();
        a.findViewById(R.id.zoom_reduce).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The test reads a scale above 142 as zoomed out far enough for the stations to be
        // gathered.
        assertTrue(aMap.getScalePerPixel() > 142);

        // the three stations now stand as one marker at their mean place; a tap on it zooms in there
        LatLng mean = new LatLng((22.5431 + 22.5370 + 22.5463) / 3, (114.0596 + 114.0593 + 114.0856) / 3);
        Point p = aMap.getProjection().toScreenLocation(mean);
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, p.x, p.y - 4, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the gathered marker centres the map on the mean point and brings the scale back
        // under 142.
        assertEquals(centre(map), aMap.getProjection().toScreenLocation(mean));
        assertTrue(aMap.getScalePerPixel() < 142);
        screen.pause().stop().destroy();
    }

    /**
     * Integer division; for example, a view 481 pixels wide gives a centre x of 240.
     */
    private static Point centre(View v) {
        return new Point(v.getWidth() / 2, v.getHeight() / 2);
    }
}
