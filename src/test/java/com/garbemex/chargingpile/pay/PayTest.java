/*
 * Tests recharging and choosing a payment method against a stub server in which the wallet starts
 * at 100.00. The provider answers arrive through WXPayEntryActivity: the result helper waits for
 * the pay screen to start it and builds it from that intent, and resp fakes WeChat responses with
 * a chosen type and error code. The bill and billPayScreen helpers create an unpaid bill on the
 * server and then walk ChargerOrderActivity into PaySelectActivity. The assertions cover the
 * amount checks, the balance option shown only above 20 yuan while the server checks the balance
 * again, and the point that a destroyed pay screen ignores later results.
 */
package com.garbemex.chargingpile.pay;

import static com.garbemex.chargingpile.testutil.AppTest.OK;
import static com.garbemex.chargingpile.testutil.AppTest.PHONE;
import static com.garbemex.chargingpile.testutil.AppTest.clickDialog;
import static com.garbemex.chargingpile.testutil.AppTest.text;
import static com.garbemex.chargingpile.testutil.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.view.View;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.entity.ChgPayEntity;
import com.garbemex.chargingpile.pay.activity.BuyEnergyActivity;
import com.garbemex.chargingpile.pay.activity.ChargerOrderActivity;
import com.garbemex.chargingpile.pay.activity.PaySelectActivity;
import com.garbemex.chargingpile.pay.activity.RechargePaySelActivity;
import com.garbemex.chargingpile.station.activity.StationCommentAddActivity;
import com.garbemex.chargingpile.pay.alipay.AlipayHandler;
import com.garbemex.chargingpile.testutil.AppTest;
import com.garbemex.chargingpile.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import stubserver.StubServer;

/** Recharging and choosing how to pay: the providers' stand-ins never pay, so the wallet stays as it was. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * Replaced in setUp for each test so that balances and bills do not carry over.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = AppTest.start();
    }

    /** The result screen the provider's answer opens, and the toast the pay screen shows for it. */
    private static WXPayEntryActivity result(Activity payScreen) {
        // peekNextStartedActivity leaves the intent queued; getNextStartedActivity then takes it,
        // so a later call sees whatever is started after it.
        waitFor(() -> shadowOf(payScreen).peekNextStartedActivity() != null, 5000);
        Intent intent = shadowOf(payScreen).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), intent.getComponent().getClassName());
        // Building from the same intent lets the result screen read whatever extras the pay screen
        // attached.
        return Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
    }

    @Test
    public void rechargeChecksTheAmountAndAlipayAnswersCancelled() {
        BuyEnergyActivity a = Robolectric.setupActivity(BuyEnergyActivity.class);
        // Waiting for the loaded balance pins the 100.00 starting figure that the final wallet
        // check compares against.
        waitFor(() -> "账户余额：100.00元".equals(text(a, R.id.tvRechgBalance)), 5000);
        TextInputLayout money = (TextInputLayout) a.findViewById(R.id.edtEnergy);
        // "5O" ends in the letter O, so the amount is rejected both as a toast and as an error on
        // the field.
        money.getEditText().setText("5O");
        a.findViewById(R.id.sure).performClick();
        assertEquals("请输入合法数字", ShadowToast.getTextOfLatestToast());
        assertEquals("请输入合法数字", money.getError().toString());

        // A valid amount with no method picked gives the next message, which shows the amount is
        // checked before the payment method.
        money.getEditText().setText("50");
        a.findViewById(R.id.sure).performClick();
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.vwAliPay).performClick();
        a.findViewById(R.id.sure).performClick();
        assertEquals("支付已取消", text(result(a), R.id.tvResult));
        waitFor(() -> "支付失败,请重新支付".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertFalse(a.isFinishing());
        // The cancelled payment must leave the server-side balance at 100.0.
        assertTrue(server.call("app_getBalance", "phoneNum", PHONE).contains("\"money\":100.0"));
    }

    @Test
    public void rechargeTakesAnAmountWhereTheCommaIsTheDecimalMark() {
        Locale locale = Locale.getDefault();
        // The German locale writes decimals with a comma; the finally block restores the default
        // so later tests parse numbers as before.
        Locale.setDefault(Locale.GERMANY);
        try {
            BuyEnergyActivity a = Robolectric.setupActivity(BuyEnergyActivity.class);
            ((TextInputLayout) a.findViewById(R.id.edtEnergy)).getEditText().setText("50");
            a.findViewById(R.id.sure).performClick();
            // Reaching the pay-method message means "50" passed the amount check under this
            // locale.
            assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        } finally {
            Locale.setDefault(locale);
        }
    }

    private ActivityController<RechargePaySelActivity> rechargePay() {
        // pay_name and pay_price become the tvName and tvPrice texts; 30.0 is shown as "30.00元".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RechargePaySelActivity.class)
                .putExtra("pay_name", "快充派充值").putExtra("pay_price", 30.0);
        // Returning the controller lets aClosedPayScreen push the screen on through pause, stop
        // and destroy.
        return Robolectric.buildActivity(RechargePaySelActivity.class, intent).setup();
    }

    private RechargePaySelActivity rechargePayScreen() {
        return rechargePay().get();
    }

    @Test
    public void rechargePayScreenOffersNoBalanceAndWeChatAnswersCancelled() {
        RechargePaySelActivity a = rechargePayScreen();
        waitFor(() -> "账户余额：100.00元".equals(text(a, R.id.tvRechgBalance)), 5000);
        assertEquals("支付项目：快充派充值", text(a, R.id.tvName));
        assertEquals("支付金额：30.00元", text(a, R.id.tvPrice));
        // The recharge screen hides the balance option entirely.
        assertEquals(View.GONE, a.findViewById(R.id.vwBalancePay).getVisibility());

        a.findViewById(R.id.vwYinLian).performClick();
        // UnionPay only toasts and does not count as a choice, so the OK tap below still asks for
        // a method.
        assertEquals("银联支付功暂未开放", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.tv_okPay).performClick();
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.vwWxPay).performClick();
        a.findViewById(R.id.tv_okPay).performClick();
        assertEquals("支付已取消", text(result(a), R.id.tvResult));
        waitFor(() -> "支付失败,请重新支付".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertFalse(a.isFinishing());
    }

    /**
     * The anonymous subclass fixes getType; type 5 reaches the pay-result handling below, while
     * type 1 only closes the result screen.
     */
    private static BaseResp resp(final int type, int code) {
        BaseResp resp = new BaseResp() {
            @Override
            public int getType() {
                return type;
            }
        };
        resp.errCode = code;
        return resp;
    }

    @Test
    public void payResultsShowWhatTheirCodesSay() {
        RechargePaySelActivity a = rechargePayScreen();
        WXPayEntryActivity wx = Robolectric.setupActivity(WXPayEntryActivity.class);
        wx.onResp(resp(5, -1));
        // Idling the main looper runs the work the result posts before the text and toast are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("支付失败", text(wx, R.id.tvResult));
        assertEquals("支付失败,请重新支付", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        // An Alipay result string with resultStatus 4000 is also shown as 支付失败 and leaves the pay
        // screen open.
        new AlipayHandler(a).obtainMessage(AlipayHandler.MSG_PAY_RESULT, "resultStatus={4000};memo={};result={}").sendToTarget();
        assertEquals("支付失败", text(result(a), R.id.tvResult));
        assertFalse(a.isFinishing());

        // Code -5 is shown raw as "错误代码:-5", and it is the one failure here that finishes the pay
        // screen.
        wx.onResp(resp(5, -5));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("错误代码:-5", text(wx, R.id.tvResult));
        assertTrue(a.isFinishing());

        wx.onResp(resp(1, 0));
        assertTrue(wx.isFinishing());
    }

    @Test
    public void aClosedPayScreenNoLongerActsOnPayResults() {
        // The destroyed screen is created first, then a live one; code -5 finishes only the live
        // screen, so destroyed screens no longer take results.
        RechargePaySelActivity closed = rechargePay().pause().stop().destroy().get();
        RechargePaySelActivity a = rechargePayScreen();
        Robolectric.setupActivity(WXPayEntryActivity.class).onResp(resp(5, -5));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
        assertFalse(closed.isFinishing());
    }

    /** A charge of the given minutes on an idle AC pile, stopped: the user's unpaid bill as the server reports it. */
    private ChgPayEntity bill(int minutes) throws JSONException {
        // The charge length drives the bill amount, e.g. 600 minutes gives more than 21 yuan, as
        // the balance test asserts.
        server.openCharge(PHONE, 1002, 1, minutes);
        server.stopCharge(PHONE);
        JSONObject reply = new JSONObject(server.call("app_getNoPayBill", "phoneNum", PHONE));
        // Only the first row of the server's unpaid-bill reply is used.
        return new ChgPayEntity(reply.getJSONArray("rows").getJSONObject(0));
    }

    private PaySelectActivity billPayScreen(ChgPayEntity bill) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChargerOrderActivity.class).putExtra("no_pay", bill);
        ChargerOrderActivity order = Robolectric.buildActivity(ChargerOrderActivity.class, intent).setup().get();
        // The total is the bill's money in Java's default number text plus 元, e.g. 12.5 gives
        // "12.5元".
        assertEquals(bill.getMoney() + "元", text(order, R.id.tv_total_money));
        order.findViewById(R.id.btn_pay).performClick();
        assertTrue(order.isFinishing());
        // Paying on the order screen closes it and starts PaySelectActivity with the intent that
        // the returned screen is built from.
        Intent next = shadowOf(order).getNextStartedActivity();
        assertEquals(PaySelectActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(PaySelectActivity.class, next).setup().get();
    }

    @Test
    public void settlementPaysTheBillFromTheBalance() throws JSONException {
        ChgPayEntity bill = bill(60);
        PaySelectActivity a = billPayScreen(bill);
        assertEquals("支付项目：上次充电未支付账单", text(a, R.id.tvName));
        // The balance option appears only after the balance has loaded.
        waitFor(() -> a.findViewById(R.id.vwBalancePay).getVisibility() == View.VISIBLE, 5000);
        a.findViewById(R.id.vwBalancePay).performClick();
        a.findViewById(R.id.tv_okPay).performClick();
        waitFor(() -> "支付成功!".equals(ShadowToast.getTextOfLatestToast()), 5000);

        clickDialog(OK);
        // Confirming the success dialog opens the comment screen for the bill's station.
        Intent comment = shadowOf(a).getNextStartedActivity();
        assertEquals(StationCommentAddActivity.class.getName(), comment.getComponent().getClassName());
        assertEquals(bill.getStationId(), comment.getIntExtra("station_id", -1));
        assertTrue(server.call("app_getNoPayBill", "phoneNum", PHONE).contains("此卡无未支付信息!"));
        // Expected balance rounded to cents, e.g. a bill of 12.35 gives Math.round(8765.0)/100.0 =
        // 87.65, written "87.65"; 12.5 gives "87.5", with no trailing zero.
        String left = String.valueOf(Math.round((100 - bill.getMoney()) * 100) / 100.0);
        assertTrue(server.call("app_getBalance", "phoneNum", PHONE).contains("\"money\":" + left));
    }

    @Test
    public void balanceIsOfferedOnlyOverTwentyAndTheServerStillChecksIt() throws JSONException {
        ChgPayEntity bill = bill(600);
        assertTrue(bill.getMoney() > 21);
        // At exactly 20 the screen toasts and hides the balance option, so the limit is strictly
        // over 20.
        server.setBalance(PHONE, 20);
        PaySelectActivity low = billPayScreen(bill);
        waitFor(() -> "余额不足20元,无法使用余额支付".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(View.GONE, low.findViewById(R.id.vwBalancePay).getVisibility());

        // 21 passes the screen's check but is below the bill, so the server refuses with 余额不足 and
        // the bill stays unpaid.
        server.setBalance(PHONE, 21);
        PaySelectActivity a = billPayScreen(bill);
        waitFor(() -> a.findViewById(R.id.vwBalancePay).getVisibility() == View.VISIBLE, 5000);
        a.findViewById(R.id.vwBalancePay).performClick();
        a.findViewById(R.id.tv_okPay).performClick();
        waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertFalse(server.call("app_getNoPayBill", "phoneNum", PHONE).contains("此卡无未支付信息!"));
    }
}
