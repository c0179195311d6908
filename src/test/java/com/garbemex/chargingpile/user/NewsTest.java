/*
 * Opens UserNewsActivity against the stub server and checks its list and clicks. The list shows
 * three news rows below header views. A click on position 0, the banner row, starts nothing. A
 * click on a data row opens WebActivity with the page URL in extra_url.
 */
package com.garbemex.chargingpile.user;

import static com.garbemex.chargingpile.user.UserTests.open;
import static com.garbemex.chargingpile.user.UserTests.rows;
import static com.garbemex.chargingpile.user.UserTests.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.testutil.AppTest;
import com.garbemex.chargingpile.ui.activity.WebActivity;
import com.garbemex.chargingpile.user.activity.UserNewsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** News: the list from app_getNews (banners apart), a row opens its page, the banner row above them opens none. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    @Test
    public void newsRowOpensItsPage() {
        AppTest.server();
        UserNewsActivity a = open(UserNewsActivity.class, null);
        ListView lv = rows(a, 3);
        // Data rows are counted as the adapter count minus the header views.
        assertEquals(3, lv.getAdapter().getCount() - lv.getHeaderViewsCount());
        assertEquals("周末充电服务费八折", text(lv, 0, R.id.tvTitle));
        assertEquals("如何扫码充电", text(lv, 1, R.id.tvTitle));

        // Position 0 is a header, the banner row, and must start no activity.
        lv.performItemClick(null, 0, 0);
        assertNull(shadowOf(a).getNextStartedActivity());
        // Header count plus 1 is the second news row.
        lv.performItemClick(null, lv.getHeaderViewsCount() + 1, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        // The URL must contain /files/; the message prints it on failure.
        assertTrue(next.getStringExtra("extra_url"), next.getStringExtra("extra_url").contains("/files/"));
    }
}
