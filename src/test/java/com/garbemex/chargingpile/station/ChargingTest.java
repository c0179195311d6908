/*
 * Robolectric tests drive charging from a station's idle gun through its details screen, a
 * confirmed "charge until full", the live charging screen and reservations with their record list.
 * Every test starts from setUp, which resets the app, logs in the seeded user, stores a location
 * and loads the stations into MyApp. The kept StubServer lets a test seed a charge or a balance
 * before a screen opens, and query bills or reservations afterwards. The helpers chain by intents:
 * tapIdleGun returns what the station screen started, and chargeUntilFull builds the details
 * screen from that and returns what its confirmation started.
 */
package com.garbemex.chargingpile.station;

import static com.garbemex.chargingpile.station.StationUi.row;
import static com.garbemex.chargingpile.testutil.AppTest.OK;
import static com.garbemex.chargingpile.testutil.AppTest.PHONE;
import static com.garbemex.chargingpile.testutil.AppTest.clickDialog;
import static com.garbemex.chargingpile.testutil.AppTest.idleFor;
import static com.garbemex.chargingpile.testutil.AppTest.loaded;
import static com.garbemex.chargingpile.testutil.AppTest.next;
import static com.garbemex.chargingpile.testutil.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.entity.ChgGunEntity;
import com.garbemex.chargingpile.pay.activity.NoPayBillActivity;
import com.garbemex.chargingpile.station.activity.ChgBespeakActivity;
import com.garbemex.chargingpile.station.activity.ChgBespeakRecordActivity;
import com.garbemex.chargingpile.station.activity.ChgGunActivity;
import com.garbemex.chargingpile.station.activity.ChgInfoDetailsActivity;
import com.garbemex.chargingpile.station.activity.StationInfoActivity;
import com.tool.commonlist.CommonListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** A gun's details and charging on it, the charging screen, and reservations. */
@RunWith(RobolectricTestRunner.class)
public class ChargingTest {
    /**
     * Replaced before every test. Tests seed state with openCharge, stopCharge and setBalance, and
     * read it back with call.
     */
    private StubServer server;

    @Before
    public void setUp() {
        // Must run before any screen is built, because the screens read the login, position and
        // station map that it stores in MyApp.
        server = StationUi.loginAndLocate();
    }

    /** Opens the civic centre station and taps a button (or the row itself) of its idle DC gun. */
    private static Intent tapIdleGun(int viewId) {
        // setup() runs create, start and resume, so the gun list begins loading at once.
        // station_id 1 is the station whose first gun row is idle.
        StationInfoActivity info = Robolectric.buildActivity(StationInfoActivity.class,
                new Intent().putExtra("station_id", 1)).setup().get();
        // loaded is given an expected count of 3 and a 10000 ms limit. getmLv then exposes the
        // inner ListView, whose positions include header views.
        ListView rows = loaded((CommonListView<?>) info.findViewById(R.id.lvCommon), 3, 10000).getmLv();
        // Header views come first, so the position equal to the header count is the first gun. row
        // builds that view afresh from the adapter.
        android.view.View gun = row(rows, rows.getHeaderViewsCount());
        (viewId == 0 ? gun : gun.findViewById(viewId)).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so the caller gets it
        // exactly once.
        return shadowOf(info).getNextStartedActivity();
    }

    /** From the gun's details, "charge until full" and its confirmation; returns the screen it opened. */
    private static Intent chargeUntilFull() {
        final ChgInfoDetailsActivity a = Robolectric.buildActivity(ChgInfoDetailsActivity.class, tapIdleGun(0)).setup().get();
        // The gun details arrive from the server after setup returns. The wait needs both the
        // terminal address 1001 and an enabled go-charge button.
        waitFor(() -> ((TextView) a.findViewById(R.id.tv_gunId)).getText().toString().equals("终端地址：1001")
                && a.findViewById(R.id.btn_goChanrge) != null && a.findViewById(R.id.btn_goChanrge).isEnabled(), 10000);
        // Fixed values of the seeded gun: 60 kW maximum power and 100.0 yuan as the second charge
        // parameter.
        assertEquals("最大功率：60kW", ((TextView) a.findViewById(R.id.tv_power)).getText().toString());
        assertEquals("100.0元", ((TextView) a.findViewById(R.id.ed_chgParam2)).getText().toString());
        a.findViewById(R.id.btn_goChanrge).performClick();
        // Confirms the dialog that the go-charge button opened.
        clickDialog(OK);
        // The poll only peeks, so the intent stays queued for the getNextStartedActivity call that
        // follows.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null, 10000);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void chargeUntilFullStartsCharging() {
        Intent next = chargeUntilFull();
        assertEquals(ChgGunActivity.class.getName(), next.getComponent().getClassName());
        // After the start, the server's unpaid-bill query for the user carries a state of 0.
        assertTrue(server.call("app_getNoPayBill", "phoneNum", PHONE).contains("\"state\":0"));
    }

    @Test
    public void theOtherChargeTypesAreNotOpenYet() {
        final ChgInfoDetailsActivity a = Robolectric.buildActivity(ChgInfoDetailsActivity.class, tapIdleGun(0)).setup().get();
        // The pager and its adapter are created only once the details load, so both are awaited
        // before the pager is used.
        waitFor(() -> a.findViewById(R.id.viewpager) != null && ((ViewPager) a.findViewById(R.id.viewpager)).getAdapter() != null, 10000);
        ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        // Idling the main looper lets the pager lay out page 1. StationUi.page finds pages by the
        // position stored in each child's LayoutParams.
        shadowOf(Looper.getMainLooper()).idle();
        android.view.View page = StationUi.page(pager, 1);
        assertEquals("充电电量", ((TextView) page.findViewById(R.id.tv_chgParam2)).getText().toString());
        page.findViewById(R.id.btn_goChanrge).performClick();
        // The second charge type's button answers with a dialog saying the function is not yet
        // open, rather than starting anything.
        assertEquals("此功能暂未开放", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void detailsWithoutAKnownGunShowNoData() {
        // First, an intent with no gun at all, then one with an empty ChgGunEntity. Both must set
        // up without throwing, and the "no data" toast must then appear.
        Robolectric.buildActivity(ChgInfoDetailsActivity.class, new Intent()).setup();
        Robolectric.buildActivity(ChgInfoDetailsActivity.class, new Intent().putExtra("FmStationInfo", new ChgGunEntity())).setup();
        waitFor(() -> "没有数据".equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    @Test
    public void anUnpaidBillComesBeforeCharging() {
        // Opening and then stopping a charge on gun 1002 leaves the user with an unpaid bill
        // before the new charge is requested.
        server.openCharge(PHONE, 1002, 1, 20);
        server.stopCharge(PHONE);
        Intent next = chargeUntilFull();
        assertEquals("有未支付的账单，请先支付账单", ShadowToast.getTextOfLatestToast());
        // With a bill outstanding, the confirmation leads to NoPayBillActivity instead of
        // ChgGunActivity, after a toast asking for payment first.
        assertEquals(NoPayBillActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Waits until the charging screen, which polls every 3 s of the clock, shows the gun's status. */
    private static void status(Activity a, String text) {
        // Each check first runs idleFor(500), so clock time passes and the screen's 3 s poll can
        // fire between checks. The overall limit is 10000 ms.
        waitFor(() -> {
            idleFor(500);
            return ((TextView) a.findViewById(R.id.tvStatus)).getText().toString().equals(text);
        }, 10000);
    }

    @Test
    public void aChargeEndedAtThePileShowsTheGunIdle() {
        // The charge is opened before the screen is built, so the first poll already reports
        // charging.
        server.openCharge(PHONE, 1002, 1, 20);
        Activity a = Robolectric.buildActivity(ChgGunActivity.class, chargeUntilFull()).setup().get();
        status(a, "正常充电中...");
        // Stopping through the server, not through the screen's button, is how the test has the
        // charge end at the pile. The next poll must then show the gun on standby.
        server.stopCharge(PHONE);
        status(a, "充电枪待机中,请检查电枪是否插好");
    }

    @Test
    public void chargingScreenShowsLiveDataAndStopLeadsToTheBill() {
        // The last argument, 20, comes back on the charging screen as "20分钟" of elapsed time.
        server.openCharge(PHONE, 1002, 1, 20);
        Intent next = chargeUntilFull();
        assertEquals(ChgGunActivity.class.getName(), next.getComponent().getClassName());
        final Activity a = Robolectric.buildActivity(ChgGunActivity.class, next).setup().get();
        assertEquals("单交流桩", ((TextView) a.findViewById(R.id.tvGunType)).getText().toString());
        // The gun number 1002 shown here is the gun given to openCharge.
        assertEquals("1002号", ((TextView) a.findViewById(R.id.tvGunNum)).getText().toString());
        status(a, "正常充电中...");
        // The label prefix is stripped, so only the duration is compared.
        assertEquals("20分钟", ((TextView) a.findViewById(R.id.tvGunTime)).getText().toString().replace("已充时间：", ""));

        a.findViewById(R.id.btnStopCharge).performClick();
        // Stopping finishes the charging screen. next(a) names the activity it started, which must
        // be the unpaid-bill screen.
        waitFor(a::isFinishing, 10000);
        assertEquals(NoPayBillActivity.class.getName(), next(a));
        // After the stop, the server's unpaid-bill reply carries a flag of 1.
        assertTrue(server.call("app_getNoPayBill", "phoneNum", PHONE).contains("\"flag\":1"));
    }

    @Test
    public void reserveThenCancelAndChargeFromTheRecord() {
        // Clicking the idle gun's reserve button, not the whole row, opens ChgBespeakActivity.
        final ChgBespeakActivity a = Robolectric.buildActivity(ChgBespeakActivity.class, tapIdleGun(R.id.tvBespeak)).setup().get();
        final TextView money = (TextView) a.findViewById(R.id.tv_money);
        // The balance loads asynchronously. 100.0 yuan is the seeded user's amount.
        waitFor(() -> money.getText().toString().equals("我的余额：100.0元"), 10000);
        a.findViewById(R.id.btn_ok).performClick();
        // Confirming before a duration is picked only raises a toast asking for the reservation
        // length, with no dialog.
        assertEquals("请输入预约时长", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.tv_30min).performClick();
        // Picking 30 minutes writes the chosen length into the label, and the confirmation dialog
        // then repeats it.
        assertEquals("预约时长：30分钟", ((TextView) a.findViewById(R.id.tv_timeShow)).getText().toString());
        a.findViewById(R.id.btn_ok).performClick();
        assertEquals("您的预约时长为30分钟", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        clickDialog(OK);
        // Once the reservation is accepted, the screen finishes, shows a success toast and starts
        // the record list read next.
        waitFor(a::isFinishing, 10000);
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
        Intent records = shadowOf(a).getNextStartedActivity();

        final Activity r = Robolectric.buildActivity(ChgBespeakRecordActivity.class, records).setup().get();
        final ListView lv = (ListView) r.findViewById(R.id.listView);
        // The record list gets its adapter only after the server answers.
        waitFor(() -> lv.getAdapter() != null, 10000);
        android.view.View first = row(lv, 0);
        // Row 0 is the reservation just made, shown as successful and naming the gun as gun A of
        // pile 1.
        assertEquals("预约状态：预约成功", ((TextView) first.findViewById(R.id.tv_bespeakState)).getText().toString());
        assertEquals("(1号交直流桩)A枪", ((TextView) first.findViewById(R.id.tv_devName)).getText().toString());
        first.findViewById(R.id.btn_noBespeak).performClick();
        clickDialog(OK);
        // Cancelling is confirmed in a dialog; success appears only as a toast.
        waitFor(() -> "取消预约成功".equals(ShadowToast.getTextOfLatestToast()), 10000);

        // The same row view is reused. Its charge button, confirmed in a dialog, must still lead
        // to ChgGunActivity.
        first.findViewById(R.id.btn_changer).performClick();
        clickDialog(OK);
        waitFor(() -> shadowOf(r).peekNextStartedActivity() != null, 10000);
        assertEquals(ChgGunActivity.class.getName(), next(r));
    }

    @Test
    public void reservingNeedsTenYuan() {
        // 5 yuan is below the 10 yuan that reserving requires.
        server.setBalance(PHONE, 5);
        final ChgBespeakActivity a = Robolectric.buildActivity(ChgBespeakActivity.class, tapIdleGun(R.id.tvBespeak)).setup().get();
        waitFor(() -> ((TextView) a.findViewById(R.id.tv_money)).getText().toString().equals("我的余额：5.0元"), 10000);
        a.findViewById(R.id.tv_60min).performClick();
        a.findViewById(R.id.btn_ok).performClick();
        clickDialog(OK);
        // The refusal comes as a toast right after the confirmation.
        assertEquals("账户余额必须大于10元才能预约", ShadowToast.getTextOfLatestToast());
        // An empty rows array from the server shows that no reservation was recorded.
        assertTrue(server.call("gun_queryApplyCharge", "fphone", PHONE).contains("\"rows\":[]"));
    }
}
