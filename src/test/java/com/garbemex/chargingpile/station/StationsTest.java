/*
 * Robolectric tests of the station list's three orderings, the station search, the user's
 * collected stations, and a station's details with guns, ground lock, sharing and navigation.
 * setUp logs in the seeded user, stores the position StationUi.HERE and loads the stations into
 * MyApp. The server is kept so tests can check collections afterwards. The list pages of the
 * LazyViewPager are found with StationUi.page, and list rows are built through StationUi.row.
 */
package com.garbemex.chargingpile.station;

import static com.garbemex.chargingpile.testutil.AppTest.PHONE;
import static com.garbemex.chargingpile.testutil.AppTest.loaded;
import static com.garbemex.chargingpile.testutil.AppTest.menu;
import static com.garbemex.chargingpile.testutil.AppTest.press;
import static com.garbemex.chargingpile.testutil.AppTest.title;
import static com.garbemex.chargingpile.station.StationUi.row;
import static com.garbemex.chargingpile.testutil.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.app.MyApp;
import com.garbemex.chargingpile.entity.ChgStationEntity;
import com.garbemex.chargingpile.gaodemap.activity.GaodeNaviActivity;
import com.garbemex.chargingpile.station.activity.StationCollectActivity;
import com.garbemex.chargingpile.station.activity.StationInfoActivity;
import com.garbemex.chargingpile.station.activity.StationSearchActivity;
import com.garbemex.chargingpile.ui.LazyViewPager;
import com.garbemex.chargingpile.ui.activity.MainActivity;
import com.garbemex.chargingpile.ui.activity.StationListActivity;
import com.tool.commonlist.CommonListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** The station list with its sorting, search, my stations and a station's details. */
@RunWith(RobolectricTestRunner.class)
public class StationsTest {
    /**
     * Replaced before every test; used to check the user's collected stations on the server.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = StationUi.loginAndLocate();
    }

    /**
     * Keeps the data's order, which is what the sorting assertions compare.
     */
    private static List<String> names(CommonListView<ChgStationEntity> lv) {
        List<String> names = new ArrayList<>();
        for (ChgStationEntity s : lv.getListData()) {
            names.add(s.getmName());
        }
        return names;
    }

    @Test
    public void stationListSortsByDistanceRateAndFreeGuns() {
        StationListActivity a = Robolectric.setupActivity(StationListActivity.class);
        LazyViewPager pager = (LazyViewPager) a.findViewById(R.id.viewpager);
        final CommonListView<ChgStationEntity> lv = (CommonListView<ChgStationEntity>) StationUi.page(pager, 0);
        // The list can hold three stations before their free-gun counts are filled, so both
        // conditions are awaited.
        waitFor(() -> lv.getListData().size() == 3 && lv.getListData().get(0).getmAcFree() > 0, 10000);
        // The first page orders the stations by distance from the stored position, the civic
        // centre station first at 0.17 km.
        assertEquals(List.of("市民中心充电站", "会展中心充电站", "华强北充电站"), names(lv));
        View first = row(lv.getmLv(), 0);
        assertEquals("0.17km", ((TextView) first.findViewById(R.id.tvStationRange)).getText().toString());
        // The free count gives AC and DC idle guns separately: one of each at the civic centre.
        assertEquals("空闲：交流1 直流1", ((TextView) first.findViewById(R.id.tvStationFree)).getText().toString());

        pager.setCurrentItem(1);
        // The second and third pages list the same three stations, each in a different order.
        assertEquals(List.of("华强北充电站", "市民中心充电站", "会展中心充电站"), names((CommonListView) StationUi.page(pager, 1)));
        pager.setCurrentItem(2);
        assertEquals(List.of("会展中心充电站", "市民中心充电站", "华强北充电站"), names((CommonListView) StationUi.page(pager, 2)));

        first.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(StationInfoActivity.class.getName(), next.getComponent().getClassName());
        // The nearest station is station 1, and its row opens its details.
        assertEquals(1, next.getIntExtra("station_id", -1));
    }

    @Test
    public void stationListOpensBeforeALocationFix() {
        // Clearing the stored position checks that the list still loads all 3 stations without a
        // location.
        MyApp.getApp().saveData(MyApp.KeyEnum.Loc_position, null);
        StationListActivity a = Robolectric.setupActivity(StationListActivity.class);
        loaded((CommonListView<?>) StationUi.page((LazyViewPager) a.findViewById(R.id.viewpager), 0), 3, 10000);
    }

    @Test
    public void searchOpensAStationOrShowsItOnTheMap() {
        // MainActivity is built first, because tapping an address in the search finishes the
        // search and must show the station's panel on this map.
        Activity main = Robolectric.setupActivity(MainActivity.class);
        StationSearchActivity a = Robolectric.setupActivity(StationSearchActivity.class);
        SearchView search = (SearchView) menu(a, R.id.menu_station_search).getActionView();
        // Passing true submits the query at once.
        search.setQuery("华强北", true);
        CommonListView<ChgStationEntity> lv = loaded((CommonListView<ChgStationEntity>) a.findViewById(R.id.lvCommon), 1, 10000);
        View first = row(lv.getmLv(), 0);
        assertEquals("华强北充电站", ((TextView) first.findViewById(R.id.tvStationName)).getText().toString());

        first.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        // Tapping the row itself opens the details of station 3.
        assertEquals(3, next.getIntExtra("station_id", -1));

        // Tapping the address instead closes the search, and the map's panel then shows the same
        // station.
        first.findViewById(R.id.tvStationAddr).performClick();
        assertTrue(a.isFinishing());
        waitFor(() -> "华强北充电站".equals(((TextView) main.findViewById(R.id.tvInfoName)).getText().toString()), 10000);
        assertEquals(View.VISIBLE, main.findViewById(R.id.viewMapInfo).getVisibility());
    }

    @Test
    public void myStationsUncollectAndCollectFromDetails() {
        StationCollectActivity a = Robolectric.setupActivity(StationCollectActivity.class);
        // The seeded user starts with one collected station.
        CommonListView<ChgStationEntity> lv = loaded((CommonListView<ChgStationEntity>) a.findViewById(R.id.lvCommon), 1, 10000);
        View first = row(lv.getmLv(), 0);
        CheckBox cb = (CheckBox) first.findViewById(R.id.cbCollect);
        assertTrue(cb.isChecked());
        cb.performClick();
        waitFor(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // After uncollecting it, the list is empty without a reload.
        assertEquals(0, lv.getListData().size());

        Intent in = new Intent().putExtra("station_id", 3);
        StationInfoActivity info = Robolectric.buildActivity(StationInfoActivity.class, in).setup().get();
        loaded((CommonListView<?>) info.findViewById(R.id.lvCommon), 2, 10000);
        CheckBox collect = (CheckBox) info.findViewById(R.id.cbCollect);
        // Station 3 starts uncollected. Collecting it from its details must reach the server,
        // whose reply then names the station.
        assertFalse(collect.isChecked());
        collect.performClick();
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertTrue(server.call("app_queryCollectItem", "phoneNum", PHONE).contains("华强北充电站"));

        info.findViewById(R.id.ibtnShare).performClick();
        Intent share = shadowOf(info).getNextStartedActivity();
        // Sharing wraps the real share intent in a chooser. Its text carries the station name as a
        // title parameter.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
                .contains("title=华强北充电站"));
    }

    @Test
    public void stationDetailsShowGunsLockAndNavigation() {
        Intent in = new Intent().putExtra("station_id", 1);
        StationInfoActivity a = Robolectric.buildActivity(StationInfoActivity.class, in).setup().get();
        // Station 1 has three guns: two AC and one DC, as the headers state.
        CommonListView<?> lv = loaded((CommonListView<?>) a.findViewById(R.id.lvCommon), 3, 10000);
        assertEquals("市民中心充电站", title(a));
        assertEquals("交流枪：2个", ((TextView) a.findViewById(R.id.tvACGunNum)).getText().toString());
        assertEquals("直流枪：1个", ((TextView) a.findViewById(R.id.tvDCGunNum)).getText().toString());
        ListView rows = lv.getmLv();
        int header = rows.getHeaderViewsCount();
        // header + 1 is the second gun, which is charging. Its reserve button is disabled, while
        // the idle gun at position header keeps its own enabled.
        View charging = row(rows, header + 1);
        assertEquals("1号交直流桩\r\n交直流桩B枪", ((TextView) charging.findViewById(R.id.tvGunItemName)).getText().toString());
        assertEquals("充电", ((TextView) charging.findViewById(R.id.tvGunState)).getText().toString());
        assertFalse(charging.findViewById(R.id.tvBespeak).isEnabled());
        assertTrue(row(rows, header).findViewById(R.id.tvBespeak).isEnabled());

        charging.findViewById(R.id.tvLock).performClick();
        // The lock button on the charging gun's row lowers its ground lock, reported only by
        // toast.
        waitFor(() -> "地锁已降下".equals(ShadowToast.getTextOfLatestToast()), 10000);

        press(a, R.id.menu_navi);
        ListView choices = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("百度地图客户端导航", choices.getAdapter().getItem(0));
        choices.performItemClick(null, 0, 0);
        // The first navigation choice opens a web address whose origin is the stored position
        // 22.5431,114.0579 from StationUi.HERE.
        assertTrue(shadowOf(a).getNextStartedActivity().getDataString()
                .startsWith("http://api.map.baidu.com/direction?origin=latlng:22.5431,114.0579"));

        // the built-in navigation shows the way from here to the station
        press(a, R.id.menu_navi);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        Activity navi = Robolectric.buildActivity(GaodeNaviActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals("终点: 市民中心充电站 (深圳市福田区福中三路市民中心B区停车场)",
                ((TextView) navi.findViewById(R.id.tvNaviEnd)).getText().toString());
    }
}
