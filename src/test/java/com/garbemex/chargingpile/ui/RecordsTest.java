/*
 * Checks the charge-record pages, a record's detail, the date picker, the span text and the
 * recharge list against the stub backend. Each test starts from the seeded server with PHONE
 * logged in under the virtual card the server holds for it. Pages are reached by moving the
 * ViewPager and polling the fragment manager until the fragment has a view. Rows are counted and
 * read through each list's adapter, since a list fills only after its reply is handled on the main
 * looper.
 */
package com.garbemex.chargingpile.ui;

import static com.garbemex.chargingpile.testutil.AppTest.PHONE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.entity.ChgRecordList;
import com.garbemex.chargingpile.testutil.AppTest;
import com.garbemex.chargingpile.timetag.FmDatepick;
import com.garbemex.chargingpile.timetag.TimeTag;
import com.garbemex.chargingpile.ui.activity.ChgDetailRecordActivity;
import com.garbemex.chargingpile.ui.activity.ChgRecordActivity;
import com.garbemex.chargingpile.ui.activity.MoneyRecordActivity;
import com.garbemex.chargingpile.ui.fragment.FmDateRecode;
import com.garbemex.chargingpile.ui.fragment.FmSevenRecord;
import com.garbemex.chargingpile.ui.fragment.FmTimeRecode;
import com.garbemex.chargingpile.ui.fragment.FmTodayRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import stubserver.StubServer;

/** Charge records by page, a record's detail, recharge records (the seeded user: a paid charge yesterday, a recharge). */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
    private StubServer server;

    @Before
    public void setUp() {
        AppTest.reset();
        server = AppTest.server();
        // info() asks the server for the seeded user, so the virtual card id logged in here is the
        // server's own rather than the null that AppTest.start uses.
        AppTest.login(PHONE, AppTest.info(server, PHONE).getVirtualCardId());
    }

    private static void idle() {
        // Moves the main looper's clock 100 ms so posted clicks, dialogs and animations run before
        // the caller checks.
        AppTest.idleFor(100);
    }

    /** Shows a page of the records screen and waits for its fragment's view. */
    private static <F extends Fragment> F page(ChgRecordActivity a, int index, Class<F> type) {
        ((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(index);
        // A one-element array lets the lambda hand out what it found. A fragment whose getView()
        // is still null has not built its list yet, so only a matching fragment with a view
        // counts; if several match, the last one wins.
        Fragment[] found = new Fragment[1];
        AppTest.waitFor(() -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) found[0] = f;
            }
            return found[0] != null;
        }, 5000);
        return type.cast(found[0]);
    }

    private static ListView list(Fragment fm) {
        return (ListView) fm.getView().findViewById(R.id.pullable_listView);
    }

    private static int rows(ListView list) {
        // A list with no adapter yet counts as empty, so waitFor can poll before the first reply
        // arrives.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private static String text(ListView list, int row, int id) {
        // Asks the adapter for a fresh row view, with nothing to recycle, so the text is what the
        // adapter binds for that row whether or not it is on screen.
        View v = list.getAdapter().getView(row, null, list);
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Waits until the reply has come: the waiting dialog is gone. */
    private static void answered() {
        // Requires that the request under test has shown a dialog: with none, getLatestDialog() is
        // null and the check throws.
        AppTest.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000);
    }

    private static void click(Fragment fm, int id) {
        fm.getView().findViewById(id).performClick();
        // Idles after the click so its toast or dialog is in place before the caller looks.
        idle();
    }

    /** Opens the pick dialog of a date field and takes what its wheels show (now). */
    private static void pickNow(Fragment fm, int field) {
        // The pick dialog opens on the current day, so OK writes today into the field without
        // turning the wheels.
        click(fm, field);
        AppTest.clickDialog(AppTest.OK);
        idle();
    }

    private String payToday() {
        // Opens and stops a charge for PHONE, then pays it under its trade number, so today gains
        // one paid record beside the seeded one from yesterday.
        String trade = server.openCharge(PHONE, 3001, 3, 0);
        server.stopCharge(PHONE);
        server.call("app_paid", "phoneNum", PHONE, "tradeNo", trade, "paidType", "0");
        return trade;
    }

    @Test
    public void chargeRecordsOfTheLastSevenDays() {
        ChgRecordActivity a = Robolectric.setupActivity(ChgRecordActivity.class);
        // The seeded paid charge is from yesterday, so the seven-day page (index 1) shows one row
        // and the today page (index 0) none.
        FmSevenRecord seven = page(a, 1, FmSevenRecord.class);
        AppTest.waitFor(() -> rows(list(seven)) == 1, 10000);
        ListView l = list(seven);
        assertEquals("华强北充电站", text(l, 0, R.id.tvRecordItemCsName));
        assertEquals("充电桩名:1号直流桩", text(l, 0, R.id.tvRecordItemCPileName));
        // The list shows the amount to one decimal (33.3), while the detail screen shows the same
        // charge as 33.33.
        assertEquals("总充电量:33.3度", text(l, 0, R.id.tvRecordItemAmount));
        assertEquals("消费金额:50.00", text(l, 0, R.id.tvRecordItemMoney));
        assertEquals("充电时长:34分钟", text(l, 0, R.id.tvRecordItemSpan));
        assertEquals(0, rows(list(page(a, 0, FmTodayRecord.class))));
    }

    @Test
    public void pagesAskTheirOwnRanges() {
        // After payToday there is one record today and two within seven days, so each page's count
        // shows it asked for its own range.
        payToday();
        ChgRecordActivity a = Robolectric.setupActivity(ChgRecordActivity.class);
        FmTodayRecord today = page(a, 0, FmTodayRecord.class);
        AppTest.waitFor(() -> rows(list(today)) == 1, 10000);
        FmSevenRecord seven = page(a, 1, FmSevenRecord.class);
        AppTest.waitFor(() -> rows(list(seven)) == 2, 10000);

        FmDateRecode date = page(a, 2, FmDateRecode.class);
        // Searching with no dates only toasts, and the start date is demanded before the end date.
        click(date, R.id.btn_ok);
        assertEquals("请选择起始日期", ShadowToast.getTextOfLatestToast());
        pickNow(date, R.id.tv_startData);
        click(date, R.id.btn_ok);
        assertEquals("请选择截止日期", ShadowToast.getTextOfLatestToast());
        pickNow(date, R.id.tv_endDate);
        // The date field shows yyyy-MM-dd, so picking now in both fields makes a one-day range
        // that holds only today's charge.
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(day, AppTest.text(date.getView(), R.id.tv_endDate));
        click(date, R.id.btn_ok);
        AppTest.waitFor(() -> rows(list(date)) == 1, 10000);
        // Even with a null view, the item click hands the row's record to the next screen as
        // extra_chgrecord.
        list(date).performItemClick(null, 0, 0);
        assertTrue(shadowOf(a).getNextStartedActivity().getSerializableExtra("extra_chgrecord") instanceof ChgRecordList.ChgRecordEntity);

        FmTimeRecode time = page(a, 3, FmTimeRecode.class);
        click(time, R.id.btn_ok);
        assertEquals("请选择起始日期", ShadowToast.getTextOfLatestToast());
        ((TextView) time.getView().findViewById(R.id.tv_startData)).setText(day + " 00:00");
        click(time, R.id.btn_ok);
        assertEquals("请选择截止日期", ShadowToast.getTextOfLatestToast());
        ((TextView) time.getView().findViewById(R.id.tv_endDate)).setText(day + " 23:59");
        click(time, R.id.btn_ok);
        AppTest.waitFor(() -> rows(list(time)) == 1, 10000);
        // A second search over the same range must replace the rows rather than append: after the
        // reply the count is still 1.
        click(time, R.id.btn_ok);
        answered();
        assertEquals(1, rows(list(time)));
    }

    @Test
    public void aRecordOpensItsDetail() {
        ChgRecordActivity a = Robolectric.setupActivity(ChgRecordActivity.class);
        FmTimeRecode time = page(a, 3, FmTimeRecode.class);
        ((TextView) time.getView().findViewById(R.id.tv_startData)).setText("2000-01-01 00:00");
        ((TextView) time.getView().findViewById(R.id.tv_endDate)).setText("2100-01-01 00:00");
        click(time, R.id.btn_ok);
        AppTest.waitFor(() -> rows(list(time)) == 1, 10000);
        ListView l = list(time);
        l.performItemClick(l.getAdapter().getView(0, null, l), 0, 0);

        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ChgDetailRecordActivity.class.getName(), next.getComponent().getClassName());
        ChgDetailRecordActivity d = Robolectric.buildActivity(ChgDetailRecordActivity.class, next).setup().get();
        View root = d.getWindow().getDecorView();
        // The detail screen asks the server for its own data; a non-empty total shows the reply
        // has been displayed.
        AppTest.waitFor(() -> AppTest.text(root, R.id.totalmoney).length() > 0, 10000);
        assertEquals("33.33kW·h", AppTest.text(root, R.id.tv_csdianliang));
        assertEquals("30.00元", AppTest.text(root, R.id.tv_csmoney));
        assertEquals("50.00元", AppTest.text(root, R.id.totalmoney));
        assertEquals("余额支付", AppTest.text(root, R.id.pay_type));
        // The times are compared as strings, which orders them only because both share one
        // zero-padded layout.
        assertTrue(AppTest.text(root, R.id.tv_end_time).compareTo(AppTest.text(root, R.id.tv_start_time)) > 0);
    }

    @Test
    public void spanOfAChargeCountsItsSeconds() {
        // Spans under a minute are given in seconds: 10:00:50 to 10:01:10 is 20 seconds, while 90
        // minutes comes out as 1.5 hours.
        assertEquals("20秒钟", TimeTag.getSpanStr(TimeTag.parseTag("2024-05-01 10:00:50.0"),
                TimeTag.parseTag("2024-05-01 10:01:10.0")));
        assertEquals("1.5小时", TimeTag.getSpanStr(TimeTag.parseTag("2024-05-01 10:00:00.0"),
                TimeTag.parseTag("2024-05-01 11:30:00.0")));
    }

    @Test
    public void datePickHandsOnADayWithinItsBounds() {
        ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class);
        // The theme is set before setup because the support AlertDialog needs an AppCompat theme,
        // which a bare FragmentActivity lacks.
        c.get().setTheme(R.style.AppTheme);
        FragmentActivity a = c.setup().get();
        Calendar day = Calendar.getInstance();
        day.set(2020, Calendar.MAY, 20);
        // 86400000 ms is one day, so the bounds run ten days either side of 2020-05-20: 2020-05-10
        // to 2020-05-30.
        long min = day.getTimeInMillis() - 10 * 86400000L, max = day.getTimeInMillis() + 10 * 86400000L;
        FmDatepick fm = FmDatepick.newInstance(day.getTimeInMillis(), min, max);
        int[] picked = new int[3];
        // Packs the picked date as yyyymmdd; the month is 0-based, hence m + 1, e.g. 2020, MAY
        // (4), 30 gives 20200530.
        fm.setmDateSetListener((y, m, d) -> picked[0] = y * 10000 + (m + 1) * 100 + d);
        fm.show(a.getSupportFragmentManager(), "pick");
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        DatePicker picker = (DatePicker) dialog.findViewById(R.id.datePicker);
        assertEquals(20, picker.getDayOfMonth());
        // 2021-01-01 lies past the upper bound, so the day handed on is that bound, 2020-05-30,
        // not the date requested.
        picker.updateDate(2021, Calendar.JANUARY, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(20200530, picked[0]);
    }

    private static ListView moneyList(MoneyRecordActivity a) {
        return (ListView) a.findViewById(R.id.pullable_listView);
    }

    @Test
    public void rechargeRecords() {
        MoneyRecordActivity a = Robolectric.setupActivity(MoneyRecordActivity.class);
        AppTest.waitFor(() -> rows(moneyList(a)) == 1, 10000);
        ListView l = moneyList(a);
        // Requires a full yyyy-MM-dd HH:mm:ss timestamp in the date line without pinning the
        // seeded time.
        assertTrue(text(l, 0, R.id.tvMoneyDate).matches("于\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d充值成功"));
        assertEquals("+150.0", text(l, 0, R.id.tvMoney));
        assertEquals("总金额:150.0", text(l, 0, R.id.tvMoneyBalance));
    }

    @Test
    public void rechargeRecordsRefreshInPlaceAndStopAtTheEnd() {
        MoneyRecordActivity a = Robolectric.setupActivity(MoneyRecordActivity.class);
        AppTest.waitFor(() -> rows(moneyList(a)) == 1, 10000);
        // With a single record there is nothing more to load, and a refresh replaces the list
        // instead of adding to it, so both leave one row.
        a.onLoadMore();
        answered();
        assertEquals(1, rows(moneyList(a)));
        a.onRefresh();
        answered();
        assertEquals(1, rows(moneyList(a)));

        // addUser's return is taken as the new user's virtual card; a user with no recharges gets
        // the no-data toast instead of rows.
        AppTest.login("13900000001", server.addUser("13900000001", "123456"));
        Robolectric.setupActivity(MoneyRecordActivity.class);
        AppTest.waitFor(() -> "没有数据".equals(ShadowToast.getTextOfLatestToast()), 10000);
    }
}
