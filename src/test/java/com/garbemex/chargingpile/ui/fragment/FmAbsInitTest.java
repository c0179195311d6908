/*
 * Checks that FmAbsInit's station preload reaches its callback twice in one activity, first with
 * the stub server running and then with it stopped. A small subclass, Fm, starts the load from
 * initViews and records the result and mDataFrom in onInitFinish. load() attaches a fresh Fm and
 * polls until the result has arrived. Between the two loads the MyApp station holder is emptied
 * and the server is stopped, so the second load cannot be served the way the first was.
 */
package com.garbemex.chargingpile.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.app.MyApp;
import com.garbemex.chargingpile.entity.ChgStationMapEntity;
import com.garbemex.chargingpile.testutil.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The station preload (as the splash runs it): from the server the first time, then from the cache. */
@RunWith(RobolectricTestRunner.class)
public class FmAbsInitTest {
    /**
     * Test subclass: initViews starts the preload as soon as the view is built, and onInitFinish
     * keeps what arrived.
     */
    public static class Fm extends FmAbsInit {
        ChgStationMapEntity loaded;
        int from;

        @Override
        protected int getLayoutId() {
            return R.layout.activity_fm_no_appbar;
        }

        @Override
        protected void initViews(View view) {
            initStationList();
        }

        @Override
        protected void onInitFinish(ChgStationMapEntity stations) {
            loaded = stations;
            // mDataFrom is copied here so it can be read after the callback. The test expects 3
            // after the server load and 2 after the cache load.
            from = mDataFrom;
        }
    }

    private Fm load(FragmentActivity activity) {
        Fm fm = new Fm();
        // commitNow attaches the fragment synchronously, so its view and initStationList run
        // before polling starts.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fm).commitNow();
        // Waits until onInitFinish has stored a result, with a 10000 ms limit passed to
        // AppTest.waitFor.
        AppTest.waitFor(() -> fm.loaded != null, 10000);
        return fm;
    }

    @Before
    public void setUp() {
        // Resets app state, then starts the stub server that serves the first load.
        AppTest.reset();
        AppTest.server();
    }

    @Test
    public void stationsComeFromTheServerThenFromTheCache() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        Fm first = load(activity);
        assertEquals(3, first.from);
        assertTrue(first.loaded.getMaps().size() > 0);
        assertEquals(first.loaded, MyApp.getChgStations());

        // With the holder emptied and the server stopped, the second load cannot reuse either
        // source.
        MyApp.setChgStations(new ChgStationMapEntity());
        StubServer.stop();
        Fm second = load(activity);
        assertEquals(2, second.from);
        // Compares the key sets of the two results rather than the whole entities.
        assertEquals(first.loaded.getMaps().keySet(), MyApp.getChgStations().getMaps().keySet());
    }
}
