/*
 * Tops up the account balance by an amount passed in, reusing AbsPaySelectActivity's Alipay and
 * WeChat flow. The balance payment row is hidden, and the balance helper is built in recharge mode
 * from the balance text alone. Alipay gets its request from getPrice, and WeChat uses the recharge
 * notify endpoint and attach.
 */
package com.garbemex.chargingpile.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garbemex.chargingpile.common.BalanceHelper;
import com.garbemex.chargingpile.pay.alipay.AlipayHandler;
import com.garbemex.chargingpile.pay.weixinpay.WXPayUtil;

public class RechargePaySelActivity extends AbsPaySelectActivity {

    /**
     * Unlike PaySelectActivity's starter, no bill is attached; only the name and amount are sent.
     */
    public static void startAction(Activity context, String payName,double money) {
        Intent intent = new Intent(context, RechargePaySelActivity.class);
        intent.putExtra("pay_name", payName);
        intent.putExtra("pay_price", money);
        context.startActivity(intent);
    }

    @Override
    protected BalanceHelper createBalanceHelper(TextView tvBalance, View vwBalance,double price) {
        return BalanceHelper.createRechargeHelper(this, tvBalance);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Hidden after the base setup has run, so the balance option is never offered for a
        // top-up.
        vwBalancePay.setVisibility(View.GONE);
    }

    @Override
    protected String getAliPayUrl(AlipayHandler alipayHandler) {
        return alipayHandler.rechargeToServer(getPrice());
    }

    @Override
    protected String getWxPayUrl() {
        return "http://charging.example:8080/AppServer/notifyRecharge.do";
    }

    @Override
    protected String getWxPayAttach(WXPayUtil wxPay) {
        return wxPay.rechargeToServer();
    }

}
