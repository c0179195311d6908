/*
 * Feeds hand-written server replies to each entity's response helper and checks what reaches the
 * listener: parsed data, or an error code with its text. Last records the most recent callback of
 * either kind, so a test can reuse one listener across several replies. MyApp holds the shared
 * station map and the logged-in user, and the helpers read or update those; setUp clears them
 * before each test. The replies cover success, a failed state, rows for unknown ids, missing
 * fields and a locale that writes decimals with a comma.
 */
package com.garbemex.chargingpile.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.garbemex.chargingpile.app.MyApp;
import com.garbemex.chargingpile.testutil.AppTest;
import com.tool.volleyclient.VolleyDataListener;
import com.tool.volleyclient.VolleyTag;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The helpers read the fields the screens show from the server's replies, and map failures to codes. */
@RunWith(RobolectricTestRunner.class)
public class EntityParsingTest {
    /** Keeps the last callback: data, or the error code and text. */
    static class Last<T> implements VolleyDataListener<T> {
        /**
         * The fields keep their values from earlier callbacks, since an error callback leaves data
         * as it was; a test that needs to see no data must null it first.
         */
        T data;
        int code;
        String msg;

        @Override
        public void onDataChanged(T t, VolleyTag tag) {
            data = t;
        }

        @Override
        public void onErrorHappend(int code, String msg, VolleyTag tag) {
            this.code = code;
            this.msg = msg;
        }
    }

    /**
     * org.json accepts unquoted keys and single-quoted strings, which keeps the inline replies
     * short.
     */
    private static JSONObject json(String s) throws Exception {
        return new JSONObject(s);
    }

    @Before
    public void setUp() {
        // MyApp holds the stations and the logged-in user across tests, so each test starts from a
        // cleared state.
        AppTest.reset();
    }

    @Test
    public void stationsAreKeyedByIdAndRefreshedInPlace() throws Exception {
        Last<ChgStationMapEntity> init = new Last<>();
        new ChgStationMapEntity.StationListInitHelper(init).disposeResponse(json("{state:0,rows:["
                + "{csId:1,csName:'科技园充电站',csAddr:'南山区科技园',orientX:113.95,orientY:22.54,poleNum:4},"
                + "{csId:2,csName:'福田充电站',csAddr:'福田区',orientX:114.05,orientY:22.52}]}"));
        // The map is keyed by csId, so get(1) is the station whose csId is 1; orientX and orientY
        // land in mX and mY.
        ChgStationEntity first = init.data.getMaps().get(1);
        assertEquals(2, init.data.getMaps().size());
        assertEquals("科技园充电站", first.getmName());
        assertEquals(113.95, first.getmX(), 0);
        assertEquals(22.54, first.getmY(), 0);

        // The dynamic-state helper updates the stored map, so that map must be set before its
        // reply is handled.
        MyApp.setChgStations(init.data);
        Last<ChgStationMapEntity> dyn = new Last<>();
        new ChgStationMapEntity.StationListGetHelper(dyn).disposeResponse(json("{state:0,rows:["
                + "{stationId:1,dcNum:2,acNum:1,iscollect:1},{stationId:99,dcNum:5}]}"));
        // The helper hands back the same map instance it found in MyApp, and first, fetched
        // earlier, now shows the new counts, so stations are updated in place rather than
        // replaced.
        assertSame(MyApp.getChgStations(), dyn.data);
        assertEquals(2, first.getmDcFree());
        assertEquals(1, first.getmAcFree());
        assertTrue(first.ismCollected());
        // The row for stationId 99 matches no stored station and adds no entry, so the size stays
        // 2.
        assertEquals(2, dyn.data.getMaps().size());

        new ChgStationMapEntity.StationListInitHelper(init).disposeResponse(json("{state:1,rows:[]}"));
        // A failed state on the init reply is reported as error code 3.
        assertEquals(3, init.code);
    }

    @Test
    public void userReplyIsSavedOnlyForTheLoggedInUser() throws Exception {
        AppTest.login("13800000000", "VC001");
        Last<UserEntity> last = new Last<>();
        UserEntity.UserLoginAndInfoHelper helper = new UserEntity.UserLoginAndInfoHelper(last);

        // The reply's phoneNum matches the logged-in user, so its nickname and fsex (2) are copied
        // into MyApp's user.
        helper.disposeResponse(json("{state:0,rows:[{phoneNum:'13800000000',nickName:'充电达人',virtualCardId:'VC001',fsex:2}]}"));
        assertEquals("充电达人", MyApp.getLoginUser().getmNickName());
        assertEquals(2, MyApp.getLoginUser().getmSex());

        // A reply for another phone number still reaches the listener, but the logged-in user
        // keeps its own nickname.
        helper.disposeResponse(json("{state:0,rows:[{phoneNum:'13900000000',nickName:'别人'}]}"));
        assertEquals("别人", last.data.getmNickName());
        assertEquals("充电达人", MyApp.getLoginUser().getmNickName());

        // A failed login state is reported as code 4, with the reply's text as the message.
        helper.disposeResponse(json("{state:1,msg:'用户名或密码错误',reason:'用户名或密码错误',rows:[]}"));
        assertEquals(4, last.code);
        assertEquals("用户名或密码错误", last.msg);
    }

    @Test
    public void unpaidBillReplies() throws Exception {
        Last<ChgPayEntity> last = new Last<>();
        ChgPayEntity.ChgPayHelper helper = new ChgPayEntity.ChgPayHelper(last);

        // A failed state with this reason is delivered as data, not as an error: "no unpaid
        // record" is a normal answer, and its reason is kept at the end of getReason.
        helper.disposeResponse(json("{state:1,reason:'此卡无未支付信息!',rows:[]}"));
        assertTrue(last.data.getReason().endsWith("此卡无未支付信息!"));

        helper.disposeResponse(json("{state:0,reason:'ok',rows:[{poleId:'1001',chargeType:2,devId:1001,gunId:3,"
                + "stationId:1,csName:'科技园充电站',poleName:'1号桩',flag:1,money:12.5}]}"));
        // With flag 1 the bill reads as PAY_BILL_STATUS; poleId becomes the pole address and money
        // is read as 12.5.
        assertEquals(ChgPayEntity.PAY_BILL_STATUS, last.data.getChgStatus());
        assertEquals("1001", last.data.getPoleAddr());
        assertEquals(12.5, last.data.getMoney(), 0);

        // data is cleared so the next assertion can show that the error path delivers no entity.
        last.data = null;
        helper.disposeResponse(json("{state:0,rows:[{poleId:'1001',chargeType:2,devId:1001,gunId:3,"
                + "stationId:1,csName:'x',poleName:'y'}]}"));
        // The row has neither flag nor money, and the helper reports error code 1 instead of data.
        assertEquals(1, last.code);
        assertNull(last.data);
    }

    @Test
    public void invoiceQueriesReportAFailedState() throws Exception {
        Last<DealListEntity> deals = new Last<>();
        new DealListEntity.DealEntityHelper(deals).disposeResponse(json("{state:1,reason:'查询失败',rows:[]}"));
        assertEquals(4, deals.code);
        assertEquals("查询失败", deals.msg);

        Last<InvoiceEntity> sum = new Last<>();
        new InvoiceEntity.InvoiceHelper(sum).disposeResponse(json("{state:1,reason:'查询失败',rows:[]}"));
        assertEquals(4, sum.code);
        assertEquals("查询失败", sum.msg);
    }

    @Test
    public void anAddressWithoutADetailPartIsListed() throws Exception {
        Last<ContactEntity.ContactList> last = new Last<>();
        new ContactEntity.ContactList.ContactListHelper(last).disposeResponse(json("{state:0,rows:["
                + "{contacts:'张三',contactsNum:'13800000000',addr:'深圳市南山区科技园',addrId:7}]}"));
        ContactEntity c = last.data.getLists().get(0);
        assertEquals("深圳市南山区科技园", c.getAddress());
        // An address with no detail part keeps the whole string in address and an empty detail
        // string, not null.
        assertEquals("", c.getDeaddress());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void amountsAreReadWhereTheLocaleWritesADecimalComma() throws Exception {
        // Under the de-DE locale a formatter would write 12,5; the amount must still come back as
        // 12.5, and dsCount as the deal count.
        Last<InvoiceEntity> sum = new Last<>();
        new InvoiceEntity.InvoiceHelper(sum).disposeResponse(json("{state:0,rows:[{money:12.5,dsCount:3}]}"));
        assertEquals(12.5, sum.data.getMoney(), 0);
        assertEquals(3, sum.data.getDealNum());
    }
}
