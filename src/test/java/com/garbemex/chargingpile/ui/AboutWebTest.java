/*
 * Drives the About screen, the web screen and the push receiver under Robolectric against the stub
 * backend, which each test puts back in its seeded state first. The About test follows each page
 * item through the intent it starts into a freshly built WebActivity, then checks the URL that
 * screen loads against the bundled asset's text. The web test feeds URLs to the view's client and
 * fills the shadow's history to exercise Back. The push test checks that exactly one registered
 * receiver resolves for the message action, then delivers it.
 */
package com.garbemex.chargingpile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.TextView;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.jpush.JpushMessageReceiver;
import com.garbemex.chargingpile.testutil.AppTest;
import com.garbemex.chargingpile.ui.activity.AboutActivity;
import com.garbemex.chargingpile.ui.activity.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;

import stubserver.StubServer;

/** About (version, update check, the shipped pages), the web screen, the push message receiver. */
@RunWith(RobolectricTestRunner.class)
public class AboutWebTest {
    private StubServer server;

    @Before
    public void setUp() {
        // Clears the logged-in user, stations and click debouncer an earlier test left; server()
        // then restores the stub's seed, so a setLatestVersion from one test does not carry into
        // the next.
        AppTest.reset();
        server = AppTest.server();
    }

    private static String asset(String url) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets()
                .open(url.substring("file:///android_asset/".length()))) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // stream as one token; an empty asset would make next() throw NoSuchElementException.
            return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
    }

    @Test
    public void aboutShowsTheVersionChecksForUpdatesAndOpensItsPages() throws Exception {
        AboutActivity a = Robolectric.setupActivity(AboutActivity.class);
        assertEquals("版本号:1.0", ((TextView) a.findViewById(R.id.tvAboutVersion)).getText().toString());

        a.findViewById(R.id.itemCheckUpdate).performClick();
        AppTest.waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // With the seeded latest version the check ends in a toast; raising it makes the same
        // click offer an update in an AlertDialog instead. waitFor idles the main looper, where
        // the reply is handled.
        server.setLatestVersion(2, "2.0");
        a.findViewById(R.id.itemCheckUpdate).performClick();
        AppTest.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 10000);

        // items and titles are parallel arrays: the i-th item must start WebActivity with the i-th
        // title as extra_title.
        int[] items = {R.id.itemAboutClou, R.id.itemLicense, R.id.itemAboutSoft};
        String[] titles = {"关于示例科技", "用户协议", "关于快充派"};
        for (int i = 0; i < items.length; i++) {
            a.findViewById(items[i]).performClick();
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(titles[i], next.getStringExtra("extra_title"));
            // The started intent is replayed into a real WebActivity so the test sees which URL
            // the screen loads from its extras.
            WebActivity web = Robolectric.buildActivity(WebActivity.class, next).setup().get();
            String url = shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadedUrl();
            assertEquals(next.getStringExtra("extra_url"), url);
            // The asset must contain the same title, which ties each item to its own bundled page.
            assertTrue(asset(url).contains(titles[i]));
        }
    }

    @Test
    public void webBackStepsThroughItsHistoryAndPhoneLinksDial() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("extra_url", "http://www.company.example/").putExtra("extra_title", "示例公司主页");
        WebActivity a = Robolectric.buildActivity(WebActivity.class, start).setup().get();
        WebView web = (WebView) a.findViewById(R.id.web);
        ShadowWebView shadow = shadowOf(web);
        // Returning true with the URL then loaded in this view means the client keeps http links
        // inside the screen rather than handing them elsewhere.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://www.company.example/news"));
        assertEquals("http://www.company.example/news", shadow.getLastLoadedUrl());
        shadow.pushEntryToHistory("http://www.company.example/"); // what the engine keeps of the two pages
        shadow.pushEntryToHistory("http://www.company.example/news");

        // With two history entries the first Back steps back inside the view and leaves the screen
        // open; the second finds nothing left to go back to and finishes it.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        assertEquals(1, shadow.getGoBackInvocations());
        a.onBackPressed();
        assertTrue(a.isFinishing());

        // A tel: link becomes an ACTION_DIAL intent, and the expected data shows the dash stripped
        // from the number before dialling.
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "tel:0755-83000001");
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:075583000001", dial.getDataString());
    }

    @Test
    public void pushMessagesReachTheReceiver() {
        Application app = RuntimeEnvironment.getApplication();
        Intent msg = new Intent(JpushMessageReceiver.MESSAGE_RECEIVED_ACTION)
                .putExtra(JpushMessageReceiver.KEY_MESSAGE, "充电已完成")
                .putExtra(JpushMessageReceiver.KEY_EXTRAS, "{\"devAddr\":\"1001\"}");
        // queryBroadcastReceivers resolves only receivers registered for this action, so one match
        // named JpushMessageReceiver shows the action is routed to it.
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(msg, 0);
        assertEquals(1, receivers.size());
        assertEquals(JpushMessageReceiver.class.getName(), receivers.get(0).activityInfo.name);
        app.sendBroadcast(msg);
        // waitFor with an always-true condition idles the main looper once, so the delivered
        // broadcast's onReceive runs inside the test; the test passes if that does not throw.
        AppTest.waitFor(() -> true, 100);
    }
}
