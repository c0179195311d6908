/*
 * Drives the invoice-address screens against a stub server with a logged-in user.
 * AddressManageActivity lists addresses, and AddressEditActivity adds, edits or deletes one. Each
 * screen is opened on its own with open(). The intent a screen starts is captured and its extras
 * are fed into the next screen, so navigation is checked without a real back stack. addOnServer
 * seeds one address through the server API, which lets the list tests skip the editor. Server
 * queries then confirm each deletion.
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

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.testutil.AppTest;
import com.garbemex.chargingpile.user.activity.AddressEditActivity;
import com.garbemex.chargingpile.user.activity.AddressManageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Invoice addresses: add one, see it listed and picked; edit, leave or delete it; delete from the list. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = UserTests.loggedIn();
    }

    private void addOnServer() {
        server.call("bill_addBilladdr", "phoneNum", AppTest.PHONE, "contacts", "张三", "contactsNum", "13912345678",
                "addr", "北京,复兴路1号");
    }

    /**
     * Returns the drawable resource of the check icon in a data row. Position counts from the
     * first row after the list headers. The row is built fresh from the adapter, so it shows the
     * adapter's current state.
     */
    private static int checkIcon(ListView lv, int position) {
        View row = lv.getAdapter().getView(lv.getHeaderViewsCount() + position, null, lv);
        return shadowOf(((ImageView) row.findViewById(R.id.check)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void addedAddressIsListedAndPicked() {
        AddressManageActivity list = open(AddressManageActivity.class, null);
        View add = list.findViewById(R.id.addadress);
        // The test waits until the add button is visible before clicking it.
        AppTest.waitFor(() -> add.getVisibility() == View.VISIBLE, 10000);
        add.performClick();
        // The click only starts an intent; the editor is then opened directly with open().
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(AddressEditActivity.class.getName(), next.getComponent().getClassName());

        AddressEditActivity a = open(AddressEditActivity.class, null);
        AppTest.press(a, R.id.menu_done);
        // Pressing done with every field empty must show the validation toast instead of saving.
        assertEquals("信息编辑有误，请更改", ShadowToast.getTextOfLatestToast());

        // Name and phone are chosen in a sub-screen. Its result is delivered back with
        // receiveResult, using the intent that the click started.
        a.findViewById(R.id.contName).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("result", "张三"));
        a.findViewById(R.id.contPhone).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("result", "13912345678"));
        // The address field opens a dialog whose positive button is accepted as it stands; the
        // list later shows 北京 before the typed street.
        a.findViewById(R.id.contaddr).performClick();
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        ((EditText) a.findViewById(R.id.addmin)).setText("复兴路1号");
        AppTest.press(a, R.id.menu_done);
        // Saving goes through the server, so the test waits for the editor to finish instead of
        // asserting it at once.
        AppTest.waitFor(a::isFinishing, 10000);

        // The editor's next started intent carries the extras that reopen the list with the new
        // address.
        next = shadowOf(a).getNextStartedActivity();
        AddressManageActivity picked = open(AddressManageActivity.class, next.getExtras());
        ListView lv = rows(picked, 1);
        assertEquals("张三", text(lv, 0, R.id.connectN));
        // The phone is masked to its first three and last four digits: 13912345678 shows as
        // 139****5678.
        assertEquals("139****5678", text(lv, 0, R.id.connectP));
        // The stored 北京,复兴路1号 is shown without the comma.
        assertEquals("北京复兴路1号", text(lv, 0, R.id.address));
        // Opened from the editor, the new row is checked (icon_yes). Opened plainly, the seeded
        // row in the next test is unchecked (icon_no).
        assertEquals(R.drawable.icon_yes, checkIcon(lv, 0));
    }

    @Test
    public void longPressDeletesFromTheList() {
        addOnServer();
        AddressManageActivity list = open(AddressManageActivity.class, null);
        ListView lv = rows(list, 1);
        assertEquals(R.drawable.icon_no, checkIcon(lv, 0));
        // The long press passes the header-adjusted position, as the ListView would for the first
        // data row.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, lv.getHeaderViewsCount(), 0);
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        // The row is gone once the adapter holds only headers.
        AppTest.waitFor(() -> lv.getAdapter().getCount() == lv.getHeaderViewsCount(), 10000);
        // The server itself must report an empty list, which shows the delete reached it.
        assertTrue(server.call("bill_queryBilladdr", "phoneNum", AppTest.PHONE).contains("\"rows\":[]"));
    }

    @Test
    public void pickedAddressOpensInTheEditorWhichLeavesOrDeletesIt() {
        addOnServer();
        AddressManageActivity list = open(AddressManageActivity.class, null);
        ListView lv = rows(list, 1);
        // Selects the seeded row first; the edit menu then starts the editor with that row's
        // extras.
        lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
        AppTest.press(list, R.id.menu_edit);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(AddressEditActivity.class.getName(), next.getComponent().getClassName());

        AddressEditActivity a = open(AddressEditActivity.class, next.getExtras());
        assertEquals("复兴路1号", ((EditText) a.findViewById(R.id.addmin)).getText().toString());
        // Back leaves the editor at once, with nothing saved or deleted.
        a.onBackPressed();
        assertTrue(a.isFinishing());

        // Reopened from the same extras to take the delete path.
        a = open(AddressEditActivity.class, next.getExtras());
        AppTest.press(a, R.id.menu_dele);
        AppTest.waitFor(a::isFinishing, 10000);
        assertTrue(server.call("bill_queryBilladdr", "phoneNum", AppTest.PHONE).contains("\"rows\":[]"));
    }
}
