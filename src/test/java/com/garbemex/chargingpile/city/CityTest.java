/*
 * Drives the city picker and the place search screens under Robolectric and checks what each
 * returns to its caller. The city list fills its top button with a located city after starting, so
 * the first test waits for it before reading the list. Picking a city, from the list or from the
 * header grid, finishes the screen with RESULT_OK and the name in KEY_CITYNAME. The search screen
 * fills its result list only after the search button is pressed. Picking a place returns its name,
 * latitude and longitude as strings.
 */
package com.garbemex.chargingpile.city;

import static com.garbemex.chargingpile.testutil.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.city.activity.CityList;
import com.garbemex.chargingpile.city.activity.SearchCityActivity;
import com.garbemex.chargingpile.entity.CityModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Switching the city and searching a place, as the map's header opens them. */
@RunWith(RobolectricTestRunner.class)
public class CityTest {

    @Test
    public void cityListShowsLocatedHotAndDatabaseCitiesAndReturnsTheChosenOne() {
        final CityList a = Robolectric.setupActivity(CityList.class);
        // The located city appears after setup, so reading the list earlier could see it unfilled;
        // waitFor polls the button text for up to 5000 ms.
        waitFor(() -> "深圳市".equals(((Button) a.findViewById(R.id.cityButton)).getText().toString()), 5000);
        ListView list = (ListView) a.findViewById(R.id.city_list);
        // Position 0 is not a city, since the first city, 鞍山, sits at position 1, so the expected
        // count is the 61 cities plus that one row.
        assertEquals(61 + 1, list.getAdapter().getCount());
        assertEquals("鞍山", ((CityModel) list.getAdapter().getItem(1)).getCityName());
        assertEquals(9, ((MyGridView) a.findViewById(R.id.gv_headview_city)).getAdapter().getCount());

        // Position 7 is checked for 成都 before the click, so the click below is known to pick that
        // city.
        int chengdu = 7;
        assertEquals("成都", ((CityModel) list.getAdapter().getItem(chengdu)).getCityName());
        list.performItemClick(null, chengdu, chengdu);
        assertEquals("成都", ShadowToast.getTextOfLatestToast());
        // A pick shows the name as a toast and finishes the screen, so the result code and extra
        // can be read from the shadow without a real caller.
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("成都", shadowOf(a).getResultIntent().getStringExtra("KEY_CITYNAME"));
    }

    @Test
    public void hotCityAndLetterBar() {
        CityList a = Robolectric.setupActivity(CityList.class);
        ListView list = (ListView) a.findViewById(R.id.city_list);
        MyLetterListView bar = (MyLetterListView) a.findViewById(R.id.cityLetterListView);
        // The bar gets 260 px of height for 26 cells, 10 px each; y = 18 * 10 + 5 = 185 is the
        // middle of cell index 18, the 19th cell.
        bar.layout(0, 0, 20, 260);
        // the 19th of 26 cells is S: the list jumps to the first S city, below the header row
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 18 * 10 + 5, 0));
        assertEquals("S", ((android.widget.TextView) a.findViewById(R.id.tv_centerLetter)).getText().toString());
        // The letter jump moves the list selection, so the selected position is the first S city,
        // 上海.
        assertEquals("上海", ((CityModel) list.getAdapter().getItem(list.getSelectedItemPosition())).getCityName());

        MyGridView grid = (MyGridView) a.findViewById(R.id.gv_headview_city);
        // Grid position 3 holds 深圳; a click there returns it in the same KEY_CITYNAME extra as a
        // click in the list.
        grid.performItemClick(null, 3, 3);
        assertEquals("深圳", shadowOf(a).getResultIntent().getStringExtra("KEY_CITYNAME"));
    }

    @Test
    public void placeSearchReturnsThePickedPlace() {
        final SearchCityActivity a = Robolectric.setupActivity(SearchCityActivity.class);
        ((EditText) a.findViewById(R.id.input_city)).setText("世界之窗");
        a.findViewById(R.id.btn_search).performClick();
        final ListView list = (ListView) a.findViewById(R.id.lv_SearchDataCity);
        // Results come back after the click, so the adapter stays null until they arrive; the test
        // waits up to 5000 ms.
        waitFor(() -> list.getAdapter() != null, 5000);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        Intent result = shadowOf(a).getResultIntent();
        assertEquals("世界之窗", result.getStringExtra("ADDRESS"));
        // Latitude and longitude are returned as String extras, so they are compared as text.
        assertEquals("22.5364", result.getStringExtra("KEY_LAT"));
        assertEquals("113.9735", result.getStringExtra("KEY_LNG"));
        assertTrue(a.isFinishing());
    }
}
