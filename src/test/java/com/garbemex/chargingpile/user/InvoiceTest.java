/*
 * Checks InvoiceSearchActivity against the stub server with a logged-in user who has one mailing
 * address, seeded in setUp. One test picks the mailing address through AddressManageActivity and
 * sees it written back into the invoice screen. The other two query a date range and read the sum
 * line. One of them follows the sum to its slip list in ConsumeDetActivity. The other gets an
 * empty result once the begin date is moved to today.
 */
package com.garbemex.chargingpile.user;

import static com.garbemex.chargingpile.user.UserTests.click;
import static com.garbemex.chargingpile.user.UserTests.dialog;
import static com.garbemex.chargingpile.user.UserTests.open;
import static com.garbemex.chargingpile.user.UserTests.rows;
import static com.garbemex.chargingpile.user.UserTests.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.testutil.AppTest;
import com.garbemex.chargingpile.timetag.TimeTag;
import com.garbemex.chargingpile.user.activity.AddressManageActivity;
import com.garbemex.chargingpile.user.activity.ConsumeDetActivity;
import com.garbemex.chargingpile.user.activity.InvoiceSearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Invoices: the sum of a date range, and the slips of that range. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceTest {

    @Before
    public void setUp() {
        UserTests.loggedIn().call("bill_addBilladdr", "phoneNum", AppTest.PHONE, "contacts", "张三",
                "contactsNum", "13912345678", "addr", "北京,复兴路1号");
    }

    @Test
    public void theAddressPickedFromTheInvoiceIsItsMailingAddress() {
        InvoiceSearchActivity a = open(InvoiceSearchActivity.class, null);
        TextView address = a.findViewById(R.id.itemAddress);
        // Before any pick, the field shows its prompt text.
        assertEquals("选择邮寄地址", address.getText().toString());
        address.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(AddressManageActivity.class.getName(), next.getComponent().getClassName());

        AddressManageActivity list = open(AddressManageActivity.class, next.getExtras());
        ListView lv = rows(list, 1);
        lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
        // Leaving the list after the pick hands the address back, and idling 100 ms lets it arrive
        // before the text is read.
        list.onBackPressed();
        AppTest.idleFor(100);
        // The text joins contact and phone, then a newline and the address with its comma removed.
        assertEquals("张三 13912345678\n北京复兴路1号", address.getText().toString());
        // it reaches the invoice screen alone: no app-wide broadcast carries it
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
    }

    @Test
    public void rangeGivesTheSumAndItsSlips() {
        InvoiceSearchActivity a = open(InvoiceSearchActivity.class, null);
        TextView tvSum = a.findViewById(R.id.tvSum);
        // The query runs with the screen's starting range; the sum text stays empty until the
        // server answers.
        a.findViewById(R.id.btnQuery).performClick();
        AppTest.waitFor(() -> tvSum.getText().length() > 0, 10000);
        // The message argument prints the whole sum text if the ending does not match.
        assertTrue(tvSum.getText().toString(), tvSum.getText().toString().endsWith("共1笔消费，可开票金额50.0元"));

        // The detail entry starts ConsumeDetActivity, which is then opened with those extras.
        a.findViewById(R.id.itemDetail).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ConsumeDetActivity.class.getName(), next.getComponent().getClassName());
        ConsumeDetActivity det = open(ConsumeDetActivity.class, next.getExtras());
        // Two rows come back: the 50.0 balance payment that makes up the sum, and a 150.0 top-up
        // that is listed but, going by the sum line, not counted.
        ListView lv = rows(det, 2);
        assertEquals("50.0元", text(lv, 0, R.id.tvMoney));
        assertEquals("余额支付", text(lv, 0, R.id.tvtype));
        assertEquals("150.0元", text(lv, 1, R.id.tvMoney));
        assertEquals("充值", text(lv, 1, R.id.tvtype));
    }

    @Test
    public void pickingABeginDateNarrowsTheRange() {
        InvoiceSearchActivity a = open(InvoiceSearchActivity.class, null);
        a.findViewById(R.id.tvBegin).performClick();
        AlertDialog d = dialog();
        // Sets the picker to today's date from TimeTag; the label must then read the same tag's
        // text.
        TimeTag today = TimeTag.currentTag();
        ((DatePicker) d.findViewById(R.id.datePicker)).updateDate(today.getYear(), today.getMouth(), today.getDay());
        click(d, DialogInterface.BUTTON_POSITIVE);
        assertEquals(today.toString(), ((TextView) a.findViewById(R.id.tvBegin)).getText().toString());
        // After a date change, the detail entry is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.itemDetail).getVisibility());

        TextView tvSum = a.findViewById(R.id.tvSum);
        a.findViewById(R.id.btnQuery).performClick();
        AppTest.waitFor(() -> tvSum.getText().length() > 0, 10000);
        // With the range starting today, the query finds no slips and a zero sum.
        assertTrue(tvSum.getText().toString(), tvSum.getText().toString().endsWith("共0笔消费，可开票金额0.0元"));
    }
}
