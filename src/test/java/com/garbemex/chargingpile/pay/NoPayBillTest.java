/*
 * Tests the unpaid-bill screen against a stub server that setUp starts fresh for each test,
 * advancing the clock one 3-second polling period at a time and then waiting for the views to
 * change. The first test creates a bill before the screen opens, then checks that it is shown and
 * handed on to payment. The second never creates one, so the screen gives up after the third
 * period and offers the charge records. The third starts with the server stopped, so the lookup
 * fails, and retries only when the no-data view is tapped.
 */
package com.garbemex.chargingpile.pay;

import static com.garbemex.chargingpile.testutil.AppTest.OK;
import static com.garbemex.chargingpile.testutil.AppTest.PHONE;
import static com.garbemex.chargingpile.testutil.AppTest.clickDialog;
import static com.garbemex.chargingpile.testutil.AppTest.text;
import static com.garbemex.chargingpile.testutil.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AlertDialog;
import android.view.View;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.entity.ChgPayEntity;
import com.garbemex.chargingpile.pay.activity.NoPayBillActivity;
import com.garbemex.chargingpile.testutil.AppTest;
import com.garbemex.chargingpile.ui.activity.ChgRecordActivity;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The unpaid-bill screen as stopping a charge opens it: it polls the server until the bill is there. */
@RunWith(RobolectricTestRunner.class)
public class NoPayBillTest {
    /**
     * Reassigned mid-test by failedLookupIsRetriedByTappingTheNoDataView once the stopped server
     * is replaced.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = AppTest.start();
    }

    /** Lets the screen's 3-second polling period pass. */
    private static void period() {
        AppTest.idleFor(3000);
    }

    @Test
    public void billIsLookedUpShownAndLeadsToSettlement() {
        // The charge is opened and stopped before the activity starts, so a bill already exists
        // for the first poll; stopCharge returns the trade number the screen must show.
        server.openCharge(PHONE, 1002, 1, 60);
        String tradeNo = server.stopCharge(PHONE);
        NoPayBillActivity a = Robolectric.setupActivity(NoPayBillActivity.class);
        period();
        waitFor(() -> a.findViewById(R.id.content_view).getVisibility() == View.VISIBLE, 5000);
        assertEquals(tradeNo, text(a, R.id.tvtradeNo));
        assertEquals("单交流桩-2号交流桩", text(a, R.id.tvPoleId));
        // Only the shape of the amount is checked, e.g. "12.50元": digits, a dot, exactly two
        // decimals, then 元.
        assertTrue(text(a, R.id.tv_total_money).matches("\\d+\\.\\d\\d元"));

        a.findViewById(R.id.btn_pay).performClick();
        // Paying closes this screen and passes the bill on as the serializable "no_pay" extra of
        // the next activity.
        assertTrue(a.isFinishing());
        ChgPayEntity bill = (ChgPayEntity) shadowOf(a).getNextStartedActivity().getSerializableExtra("no_pay");
        assertEquals(tradeNo, bill.getTradeNo());
    }

    @Test
    public void noBillAfterThreeTriesOffersTheChargeRecords() {
        NoPayBillActivity a = Robolectric.setupActivity(NoPayBillActivity.class);
        // After each of the first two empty periods, the latest dialog is still showing and is not
        // an AlertDialog, so the screen has not yet given up.
        for (int i = 0; i < 2; i++) {
            period();
            // A plain wall-clock wait of 1.5 seconds, which gives the lookup started by the period
            // time to answer before the dialog is checked.
            long end = System.currentTimeMillis() + 1500;
            waitFor(() -> System.currentTimeMillis() > end, 5000);
            assertTrue(ShadowDialog.getLatestDialog().isShowing() && !(ShadowDialog.getLatestDialog() instanceof AlertDialog));
        }
        // The third empty period brings up the AlertDialog; its OK opens the charge records and
        // finishes this screen.
        period();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 5000);
        clickDialog(OK);
        assertEquals(ChgRecordActivity.class.getName(), AppTest.next(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void failedLookupIsRetriedByTappingTheNoDataView() {
        // With the server down before the screen opens, the first lookup fails and the no-data
        // view appears instead of the content.
        StubServer.stop();
        NoPayBillActivity a = Robolectric.setupActivity(NoPayBillActivity.class);
        period();
        waitFor(() -> a.findViewById(R.id.no_data_view).getVisibility() == View.VISIBLE, 5000);

        server = AppTest.server();
        // The bill is created only after the failure, so the content that shows next can come only
        // from the retry that the tap triggers, since no period is idled here.
        server.openCharge(PHONE, 1002, 1, 30);
        String tradeNo = server.stopCharge(PHONE);
        a.findViewById(R.id.no_data_view).performClick();
        waitFor(() -> a.findViewById(R.id.content_view).getVisibility() == View.VISIBLE, 5000);
        assertEquals(tradeNo, text(a, R.id.tvtradeNo));
    }
}
