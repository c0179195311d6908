/*
 * Tests of how BaseCacheFragment chooses between its cache and the network. The subclass Fm
 * records those choices instead of loading anything, and its cache lifetime is 100 s on mobile and
 * 10 s on Wi-Fi. fetchAndSave writes a cache file for the plain URL and then clears networkUrl,
 * and ageCache backdates the cache_ files. Each test then calls requestData and checks which path
 * was taken through networkUrl, mDataFrom and cacheReads.
 */
package com.tool.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.entity.NewsListEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;

/** Cache first, network when there is no usable cache (none, too old, unreadable, or a forced refresh). */
@RunWith(RobolectricTestRunner.class)
public class BaseCacheFragmentTest {
    private static final String URL = "http://api.example:8080/AppServer/app_getNews";

    public static class Fm extends BaseCacheFragment {
        String networkUrl;
        /**
         * Holds the last cache handed back and how many times a read completed.
         */
        CacheFace fromCache;
        int cacheReads;

        @Override
        protected int getLayoutId() {
            return R.layout.activity_fm_no_appbar;
        }

        @Override
        protected void requestDataFromNetwork(String fullUrl) {
            networkUrl = fullUrl;
        }

        @Override
        protected void onReadCacheFinish(CacheFace cache) {
            cacheReads++;
            fromCache = cache;
        }

        @Override
        protected long getCacheTime() {
            // The lifetime is in seconds, as the tests show: a cache aged 90 s is used, and one
            // aged 110 s is not.
            return 100L;
        }

        @Override
        protected long getWifiCacheTime() {
            // On Wi-Fi a cache over 10 s old is already stale, for example one aged 20 s.
            return 10L;
        }
    }

    private FragmentActivity activity;
    private Fm fm;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(FragmentActivity.class);
        fm = new Fm();
        activity.getSupportFragmentManager().beginTransaction().add(fm, "fm").commitNow();
        // Each test starts on a connected mobile network, so the 100 s lifetime applies unless a
        // test switches to Wi-Fi.
        setWifi(false);
    }

    private void setWifi(boolean wifi) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Fetches once from the network and saves a one-row reply. */
    private void fetchAndSave() {
        fm.requestData(URL);
        NewsListEntity news = new NewsListEntity();
        // A list holding one null entry. Only its size is checked after it is read back.
        news.setLists(new ArrayList<>(Collections.singletonList(null)));
        fm.saveCache(news);
        // Clears the recorded URL so later asserts see only requests made after the save.
        fm.networkUrl = null;
    }

    private File[] cacheFiles() {
        return activity.getCacheDir().listFiles((dir, name) -> name.startsWith("cache_"));
    }

    private void ageCache(long seconds) {
        for (File f : cacheFiles())
            f.setLastModified(System.currentTimeMillis() - seconds * 1000);
    }

    @Test
    public void noCacheGoesToNetworkWithTheQuery() {
        fm.requestData(URL, Collections.singletonMap("page", "2"), false);
        // The parameters are appended as a query string. mDataFrom 3 marks data taken from the
        // network, and 2 marks data from the cache.
        assertEquals(URL + "?page=2", fm.networkUrl);
        assertEquals(3, fm.mDataFrom);
        assertEquals(0, fm.cacheReads);
    }

    @Test
    public void freshCacheIsReadInsteadOfTheNetwork() {
        fetchAndSave();
        // 90 s is within the 100 s mobile lifetime, so the cache is read and no request is made.
        ageCache(90);
        fm.requestData(URL);
        assertNull(fm.networkUrl);
        assertEquals(2, fm.mDataFrom);
        assertEquals(1, ((NewsListEntity) fm.fromCache).getLists().size());
    }

    @Test
    public void cacheIsKeptPerQuery() {
        fetchAndSave();
        // The saved cache belongs to the plain URL, so the same URL with page=2 finds none and
        // goes to the network.
        fm.requestData(URL, Collections.singletonMap("page", "2"), false);
        assertEquals(URL + "?page=2", fm.networkUrl);
    }

    @Test
    public void cacheOlderThanItsLifetimeGoesToNetwork() {
        fetchAndSave();
        // 110 s exceeds the 100 s lifetime, so the request goes to the network.
        ageCache(110);
        fm.requestData(URL);
        assertEquals(URL, fm.networkUrl);
        assertEquals(3, fm.mDataFrom);
    }

    @Test
    public void wifiUsesTheShorterLifetime() {
        fetchAndSave();
        // 20 s is fresh on mobile but stale on Wi-Fi.
        ageCache(20);
        setWifi(true);
        fm.requestData(URL);
        assertEquals(URL, fm.networkUrl);
    }

    @Test
    public void autoRefreshSkipsTheCache() {
        fetchAndSave();
        // The true flag skips the cache lookup entirely, even though a fresh cache exists.
        fm.requestData(URL, true);
        assertEquals(URL, fm.networkUrl);
        assertEquals(0, fm.cacheReads);
    }

    @Test
    public void unreadableCacheIsDeletedAndNeverReportedAsNull() throws Exception {
        fetchAndSave();
        File file = cacheFiles()[0];
        // Overwrites the cache with text that cannot be read back as a saved object.
        FileWriter w = new FileWriter(file);
        w.write("garbage");
        w.close();
        fm.requestData(URL);
        assertEquals(URL, fm.networkUrl);
        assertEquals(0, fm.cacheReads);
        // The failed read deletes the file and falls back to the network, and onReadCacheFinish is
        // not called with null.
        assertFalse(file.exists());
    }
}
