/*
 * Pays a charging bill passed in as a ChgPayEntity, filling in the hooks of AbsPaySelectActivity
 * for balance, Alipay and WeChat payment. Balance payment sends a Volley GET with the user id,
 * amount, paidType "0" and the trade number. PayHelper handles the reply: it shows the server's
 * reason and, when that reason ends with the success suffix, a dialog that offers to rate the
 * station. Alipay gets its request from the bill through AlipayHandler, and WeChat uses the
 * charging notify endpoint with the attach from WXPayUtil.payToServer.
 */
package com.garbemex.chargingpile.pay.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.app.MyApp;
import com.garbemex.chargingpile.common.BalanceHelper;
import com.garbemex.chargingpile.common.BroadCastUtil;
import com.garbemex.chargingpile.entity.ChgPayEntity;
import com.garbemex.chargingpile.pay.alipay.AlipayHandler;
import com.garbemex.chargingpile.pay.weixinpay.WXPayUtil;
import com.garbemex.chargingpile.station.activity.StationCommentAddActivity;
import com.garbemex.chargingpile.ui.activity.MainActivity;
import com.tool.util.T;
import com.tool.volleyclient.VolleyClient;
import com.tool.volleyclient.VolleyDataListener;
import com.tool.volleyclient.VolleyJsonHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PaySelectActivity extends AbsPaySelectActivity {

    private PayHelper mPayHelper;

    /**
     * Uses the same "pay_price" and "pay_name" keys as RechargePaySelActivity's starter, plus the
     * bill under "no_pay".
     */
    public static void startAction(Activity context, String payName, ChgPayEntity myChargeEntity) {
        Intent intent = new Intent(context, PaySelectActivity.class);
        intent.putExtra("no_pay", myChargeEntity);
        intent.putExtra("pay_price", myChargeEntity.getMoney());
        intent.putExtra("pay_name", payName);
        context.startActivity(intent);
    }

    private ChgPayEntity mChargeEntity;

    @Override
    protected void initDatas() {
        super.initDatas();

        // This reads the "no_pay" extra, so the activity must be started with a bill; startAction
        // always provides one.
        mChargeEntity = (ChgPayEntity) getIntent().getSerializableExtra("no_pay");

        if (2 == mChargeEntity.getChgStatus()) {
            tvName.setText("充电账单");
        }

        // The listener is null because all reply handling lives in PayHelper's overrides.
        mPayHelper = new PayHelper(null);
    }

    @Override
    protected void payByBalance() {
        Map<String, String> querys = new HashMap<String, String>();
        querys.put("phoneNum", MyApp.getLoginUser().getUserId());
        // The amount is sent as String.valueOf of the double, so 12.5 is sent as "12.5".
        querys.put("money", String.valueOf(mChargeEntity.getMoney()));
        querys.put("paidType", "0");
        querys.put("tradeNo", mChargeEntity.getTradeNo());

        VolleyClient.getInstance(MyApp.getContext()).getRequest("http://charging.example:8080/AppServer/app_paid", querys, mPayHelper);
        // The progress dialog is dismissed in both disposeResponse and disposeError, so every
        // reply closes it.
        showProgressDialog(false);
    }

    private void showCommentDialog() {
        // Switches the main screen to the charging tab before the dialog, so that tab is set
        // whichever button is chosen.
        BroadCastUtil.setMainTab(this, MainActivity.FM_CHG);
        AlertDialog.Builder builder = new AlertDialog.Builder(PaySelectActivity.this);
        builder.setTitle("充电完成,评价本次充电")
                .setCancelable(false)
                .setPositiveButton("立即评价", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        Bundle bundle = new Bundle();
                        // The station id lets the comment screen open for the station where this
                        // bill was charged. Both buttons finish this screen.
                        bundle.putInt("station_id", mChargeEntity.getStationId());
                        PaySelectActivity.this.openActivity(StationCommentAddActivity.class, bundle);
                        PaySelectActivity.this.finish();
                    }
                })
                .setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        PaySelectActivity.this.finish();
                    }
                });
        builder.create().show();
    }

    @Override
    protected BalanceHelper createBalanceHelper(TextView tvBalance, View vwBalance, double price) {
        return BalanceHelper.createPayHelper(this, tvBalance, vwBalance, price);
    }

    @Override
    protected String getAliPayUrl(AlipayHandler alipayHandler) {
        return alipayHandler.payToServer(mChargeEntity);
    }

    @Override
    protected String getWxPayUrl() {
        return "http://charging.example:8080/AppServer/notify.do";
    }

    @Override
    protected String getWxPayAttach(WXPayUtil wxPay) {
        return wxPay.payToServer();
    }

    /**
     * Turns the balance-payment reply into a toast and, on success, the rating dialog.
     */
    class PayHelper extends VolleyJsonHelper<String> {

        public PayHelper(VolleyDataListener<String> listener) {
            super(listener);
        }

        @Override
        protected void disposeResponse(JSONObject response) {
            try {
                dismissProgressDialog();

                String result = response.getString("reason");
                T.showShort(PaySelectActivity.this, result);
                // Only a reason ending with this suffix counts as success. Any other reason is
                // just shown as a toast, and the screen stays open for another try.
                if (result.endsWith("支付成功!")) {
                    showCommentDialog();
                }
            } catch (JSONException e) {
                // Reached when the reply has no "reason" string; the progress dialog was already
                // dismissed above.
                T.showShort(PaySelectActivity.this, "解析服务器数据错误");
            }
        }

        @Override
        protected void disposeError(VolleyError error) {
            dismissProgressDialog();
            T.showShort(PaySelectActivity.this, R.string.toast_http_err);
        }
    }
}
