/*
 * Tests the service tab's application flows against a stub server: choosing a pile type, public
 * and private pile applications, new-station applications with photos, and the record lists that
 * show each kind. The helpers drive screens the way the app links them: next takes the intent just
 * started and builds that activity fully, records opens the record list for one kind and waits for
 * its first page, and row and menu bind a row through the list's own adapter. Results are checked
 * both on screen and by querying the stub server directly, so each submitted value is seen as the
 * server stored it.
 */
package com.garbemex.chargingpile.servicepage;

import static com.garbemex.chargingpile.testutil.AppTest.OK;
import static com.garbemex.chargingpile.testutil.AppTest.PHONE;
import static com.garbemex.chargingpile.testutil.AppTest.clickDialog;
import static com.garbemex.chargingpile.testutil.AppTest.text;
import static com.garbemex.chargingpile.testutil.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.entity.PublicSationRecordItem;
import com.garbemex.chargingpile.servicepage.activity.AddMapActivity;
import com.garbemex.chargingpile.servicepage.activity.BulidNewStation;
import com.garbemex.chargingpile.servicepage.activity.BulidTypeChgStation;
import com.garbemex.chargingpile.servicepage.activity.PrivateChaStationActivity;
import com.garbemex.chargingpile.servicepage.activity.PublicChaStationActivity;
import com.garbemex.chargingpile.servicepage.activity.PublicChaStationCommitActivity;
import com.garbemex.chargingpile.servicepage.activity.PublicChgRecordActivity;
import com.garbemex.chargingpile.servicepage.fragment.FmServicePage;
import com.garbemex.chargingpile.testutil.AppTest;
import com.garbemex.chargingpile.user.activity.UserLoginActivity;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The service tab's applications: pile type, public and private piles, and the records of each. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
    /**
     * Fresh per test, so each record list starts empty apart from what that test submits.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = AppTest.start();
    }

    /**
     * Works for any TextView id, including the EditText form fields.
     */
    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * Taking the started intent removes it from the queue, so successive calls on the same
     * activity see successive launches; setup runs the whole create-to-resume lifecycle.
     */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The record list with the given extra, once its first page is in. */
    static PublicChgRecordActivity records(String key, int rows) {
        // The extra's name picks which records the list loads, as the callers pass
        // key_PublicChaStation, key_private_record or key_NewStationRecord.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublicChgRecordActivity.class).putExtra(key, 1);
        PublicChgRecordActivity a = Robolectric.buildActivity(PublicChgRecordActivity.class, intent).setup().get();
        ListView list = (ListView) a.findViewById(R.id.pullable_listView);
        // Waits for an exact row count, so a list that loads more or fewer rows fails after the 5
        // seconds.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows, 5000);
        return a;
    }

    static TextView row(Activity a, int position, int id) {
        ListView list = (ListView) a.findViewById(R.id.pullable_listView);
        // Binds a fresh view with no recycled one, so no layout pass is needed to read the row's
        // texts.
        return (TextView) list.getAdapter().getView(position, null, list).findViewById(id);
    }

    private void submit(Activity a) {
        // Each form in these tests submits through btn_ok.
        a.findViewById(R.id.btn_ok).performClick();
    }

    @Test
    public void pileTypeLeadsToPublicOrPrivateApplication() {
        BulidTypeChgStation a = Robolectric.setupActivity(BulidTypeChgStation.class);
        // Both buttons sit on the same screen; next consumes each launch in turn.
        a.findViewById(R.id.btn_publicChgStaion).performClick();
        next(a, PublicChaStationActivity.class);
        a.findViewById(R.id.btn_privateChgStaion).performClick();
        next(a, PrivateChaStationActivity.class);
    }

    @Test
    public void publicPileApplicationIsSentAndListed() {
        PublicChaStationActivity start = Robolectric.setupActivity(PublicChaStationActivity.class);
        // The first public screen submits with no input, finishes, and opens the map screen.
        submit(start);
        assertTrue(start.isFinishing());
        AddMapActivity map = next(start, AddMapActivity.class);
        type(map, R.id.edt_address, "深圳市南山区科技园停车场");
        submit(map);
        PublicChaStationCommitActivity a = next(map, PublicChaStationCommitActivity.class);
        // The address typed on the map screen is carried over to the commit form.
        assertEquals("深圳市南山区科技园停车场", text(a, R.id.edtAdr));
        type(a, R.id.edtName, "李四");
        type(a, R.id.edtPhone, "13912345678");
        type(a, R.id.edtPark, "20");
        type(a, R.id.edtContactTel, "13712345678");
        // Per the server check below, "yes" to open is stored as fisopen "1" and "no" to power as
        // fispower "2".
        a.findViewById(R.id.rd_isOpen_yes).performClick();
        a.findViewById(R.id.rd_power_interface_no).performClick();
        submit(a);
        waitFor(a::isFinishing, 5000);
        // Only a non-empty toast is required; its wording is not checked.
        assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);

        PublicChgRecordActivity list = records("key_PublicChaStation", 1);
        // The list joins name and phone with two spaces.
        assertEquals("李四  13912345678", row(list, 0, R.id.tv_recordName).getText().toString());
        assertEquals("深圳市南山区科技园停车场", row(list, 0, R.id.tv_recordAdr).getText().toString());
        String sent = server.call("apply_querysharPole", "virtualCard_ID", PHONE, "offset", "1", "limit", "7");
        assertTrue(sent, sent.contains("\"fisopen\":\"1\"") && sent.contains("\"fispower\":\"2\""));
    }

    @Test
    public void privatePileApplicationIsSentAndListed() {
        PrivateChaStationActivity a = Robolectric.setupActivity(PrivateChaStationActivity.class);
        type(a, R.id.edt_privateName, "张三");
        type(a, R.id.edt_privatePhone, "13912345678");
        type(a, R.id.edt_privateCity, "深圳");
        type(a, R.id.edt_privateCarBrand, "比亚迪 秦");
        submit(a);
        waitFor(a::isFinishing, 5000);

        PublicChgRecordActivity list = records("key_private_record", 1);
        assertEquals("张三  13912345678", row(list, 0, R.id.tv_recordName).getText().toString());
        assertEquals("深圳", row(list, 0, R.id.tv_recordAdr).getText().toString());
        assertEquals("比亚迪 秦", row(list, 0, R.id.tv_recordCarType).getText().toString());
        // A newly sent private application is listed as 审核中.
        assertEquals("审核中", row(list, 0, R.id.tv_recordState).getText().toString());
    }

    @Test
    public void applicationsCheckTheirInputInOrder() {
        // Built directly with the key_address extra, skipping the map screen, to test the form's
        // checks alone.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublicChaStationCommitActivity.class)
                .putExtra("key_address", "深圳市福田区");
        PublicChaStationCommitActivity a = Robolectric.buildActivity(PublicChaStationCommitActivity.class, intent).setup().get();
        type(a, R.id.edtName, "李四");
        // A ten-digit phone is refused first; the following submits show the order: phone, open,
        // power, contact present, contact format.
        type(a, R.id.edtPhone, "1391234567");
        submit(a);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        type(a, R.id.edtPhone, "13912345678");
        type(a, R.id.edtPark, "8");
        submit(a);
        assertEquals("请选择是否对外开放", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.rd_isOpen_no).performClick();
        submit(a);
        assertEquals("请选择是否有电力接口", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.rd_power_interface_yes).performClick();
        submit(a);
        assertEquals("请输入场地负责人电话", ShadowToast.getTextOfLatestToast());
        // A number that is not a mobile number gets the same message as a bad applicant phone.
        type(a, R.id.edtContactTel, "0755123");
        submit(a);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

        PrivateChaStationActivity p = Robolectric.setupActivity(PrivateChaStationActivity.class);
        type(p, R.id.edt_privateName, "张三");
        type(p, R.id.edt_privatePhone, "13912345678");
        submit(p);
        assertEquals("请输入您所在的城市", ShadowToast.getTextOfLatestToast());
        type(p, R.id.edt_privateCity, "深圳");
        submit(p);
        assertEquals("请输入品牌及车型", ShadowToast.getTextOfLatestToast());
        // Even after six refused submits, no private application reached the server.
        assertTrue(server.call("apply_querypersonalPole", "virtualCard_ID", PHONE, "offset", "1", "limit", "7").contains("\"rows\":[]"));
    }

    /** Taps the swiped row's menu button: 0 取消申请, 1 编辑, 2 删除. */
    private static void menu(Activity a, int position, int index) {
        ListView list = (ListView) a.findViewById(R.id.pullable_listView);
        ViewGroup row = (ViewGroup) list.getAdapter().getView(position, null, list);
        ((ViewGroup) row.getChildAt(1)).getChildAt(index).performClick();
    }

    @Test
    public void newStationRecordsCancelEditAndDelete() {
        // Both stations are created directly on the server; the list order is not assumed, so the
        // 南山站 position is found by name.
        for (String name : new String[] {"南山站", "福田站"}) {
            server.call("apply_addnewChargeStation", "virtualCard_ID", PHONE, "fcsname", name, "fcsAddr", "深圳市",
                    "fchargeType", "1", "facNum", "4", "fdcnum", "2", "fopentime", "08~22");
        }
        PublicChgRecordActivity a = records("key_NewStationRecord", 2);
        ListView list = (ListView) a.findViewById(R.id.pullable_listView);
        int nanshan = "南山站".equals(row(a, 0, R.id.tv_recordName).getText().toString()) ? 0 : 1;

        menu(a, nanshan, 0);
        // Cancelling changes the row's state to 已取消 in place, without removing it.
        waitFor(() -> "已取消".equals(row(a, nanshan, R.id.tv_recordState).getText().toString()), 5000);
        // Deleting the other record drops the count to 1, and the cancelled record stays on the
        // server with fstatus "2".
        menu(a, 1 - nanshan, 2);
        waitFor(() -> list.getAdapter().getCount() == 1, 5000);
        assertEquals("南山站", row(a, 0, R.id.tv_recordName).getText().toString());
        assertTrue(server.call("apply_querynewChargeStation", "virtualCard_ID", PHONE, "offset", "1", "limit", "7")
                .contains("\"fstatus\":\"2\""));

        menu(a, 0, 1);
        assertTrue(a.isFinishing());
        // Edit returns result code 101 with the record in "PublicChgRecordActivity_Data" and
        // closes the list.
        assertEquals(101, shadowOf(a).getResultCode());
        PublicSationRecordItem item = (PublicSationRecordItem) shadowOf(a).getResultIntent()
                .getSerializableExtra("PublicChgRecordActivity_Data");
        assertEquals("南山站", item.getFcsname());
    }

    @Test
    public void serviceTabOpensNewStationAndPileTypeOnceLoggedIn() {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        FmServicePage page = new FmServicePage();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // Reset leaves no user logged in, so the first tap opens the login screen instead.
        AppTest.reset();
        page.getView().findViewById(R.id.service_new_station).performClick();
        assertEquals(UserLoginActivity.class.getName(), AppTest.next(host));

        // After login, the same tile opens the new-station form, and the pile tile opens pile-type
        // choice.
        AppTest.login(PHONE, null);
        page.getView().findViewById(R.id.service_new_station).performClick();
        assertEquals(BulidNewStation.class.getName(), AppTest.next(host));
        page.getView().findViewById(R.id.service_build_pile).performClick();
        assertEquals(BulidTypeChgStation.class.getName(), AppTest.next(host));
    }

    @Test
    public void newStationIsAppliedForWithAPhotoAndEdited() throws IOException {
        BulidNewStation a = Robolectric.setupActivity(BulidNewStation.class);
        type(a, R.id.edt_Name, "科技园充电站");
        a.findViewById(R.id.tv_chooseAdd).performClick();
        // The address comes from a screen started for result; the map screen's result is handed
        // back by receiveResult.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        AddMapActivity map = Robolectric.buildActivity(AddMapActivity.class, pick).setup().get();
        type(map, R.id.edt_address, "深圳市南山区科技园");
        submit(map);
        shadowOf(a).receiveResult(pick, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        assertEquals("深圳市南山区科技园", text(a, R.id.tv_chooseAdd));
        type(a, R.id.input_fastNum, "2");
        type(a, R.id.input_slowNum, "6");
        type(a, R.id.edt_rate, "1.2");
        submit(a);
        // Fees are checked after the station counts and rate, starting with the missing service
        // fee.
        assertEquals("请输入服务费", ShadowToast.getTextOfLatestToast());
        type(a, R.id.edt_serrate, "0.8");
        type(a, R.id.edt_parkrate, "5");
        submit(a);
        assertEquals("请上传至少一张图片", ShadowToast.getTextOfLatestToast());

        RecyclerView photos = (RecyclerView) a.findViewById(R.id.recyclerPickPhoto);
        // The RecyclerView is measured and laid out so that it creates its child views; child 0 is
        // then tapped to open the photo picker.
        photos.measure(1080, 400);
        photos.layout(0, 0, 1080, 400);
        photos.getChildAt(0).performClick();
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        // The picker is asked for at most three photos.
        assertEquals(3, picker.getIntExtra("extra_max_picks", 0));
        AppTest.pickPhotos(a, picker, 3);
        assertEquals(3, photos.getAdapter().getItemCount()); // no add tile past the three
        submit(a);
        // Submitting with photos asks for confirmation first; OK sends the application.
        clickDialog(OK);
        waitFor(a::isFinishing, 5000);
        String sent = server.call("apply_querynewChargeStation", "virtualCard_ID", PHONE, "offset", "1", "limit", "7");
        // The server stores the slow count 6 as facNum and the fast count 2 as fdcnum, along with
        // the photos under Fcsimg.
        assertTrue(sent, sent.contains("\"facNum\":\"6\"") && sent.contains("\"fdcnum\":\"2\"") && sent.contains("Fcsimg"));

        BulidNewStation edit = Robolectric.setupActivity(BulidNewStation.class);
        // The header's right button opens this user's records for result; choosing edit there
        // returns the record used to fill the form.
        edit.findViewById(R.id.tvHeaderRight).performClick();
        Intent toRecords = shadowOf(edit).getNextStartedActivityForResult().intent;
        PublicChgRecordActivity list = Robolectric.buildActivity(PublicChgRecordActivity.class, toRecords).setup().get();
        waitFor(() -> ((ListView) list.findViewById(R.id.pullable_listView)).getAdapter() != null, 5000);
        menu(list, 0, 1);
        shadowOf(edit).receiveResult(toRecords, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("科技园充电站", text(edit, R.id.edt_Name));
        assertEquals("2", text(edit, R.id.input_fastNum));
        assertEquals("6", text(edit, R.id.input_slowNum));
        type(edit, R.id.edt_rate, "1.5");
        submit(edit);
        clickDialog(OK);
        waitFor(edit::isFinishing, 5000);
        sent = server.call("apply_querynewChargeStation", "virtualCard_ID", PHONE, "offset", "1", "limit", "7");
        // The resubmit changes frate to 1.5 and keeps the fast count loaded from the record.
        assertTrue(sent, sent.contains("\"frate\":\"1.5\"") && sent.contains("\"fdcnum\":\"2\""));
    }
}
