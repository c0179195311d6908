/*
 * Shows the settlement of an unpaid charging session and sends the user on to payment.
 * startAnticity stores the session under the "no_pay" extra, and initViews reads it back with the
 * same key to fill the amount labels. The pay button passes the entity to PaySelectActivity and
 * closes this screen. payByBalance sends a request whose reply goes to the PayHelper built in
 * initDatas, and a reason text ending in the success suffix opens a dialog that leads either to
 * the station comment screen or to closing the activity.
 */
package com.garbemex.chargingpile.pay.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.app.MyApp;
import com.garbemex.chargingpile.common.BroadCastUtil;
import com.garbemex.chargingpile.entity.ChgPayEntity;
import com.garbemex.chargingpile.station.activity.StationCommentAddActivity;
import com.garbemex.chargingpile.ui.activity.MainActivity;
import com.tool.ui.BaseActivity;
import com.tool.util.T;
import com.tool.volleyclient.VolleyClient;
import com.tool.volleyclient.VolleyDataListener;
import com.tool.volleyclient.VolleyJsonHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargerOrderActivity extends BaseActivity {

    @BindView(R.id.tvBalance)
    TextView tvBalance;
    @BindView(R.id.tv_chager_amount)
    TextView tvChagerAmount;
    @BindView(R.id.tv_server_money)
    TextView tvServerMoney;
    @BindView(R.id.tv_total_money)
    TextView tvTotalMoney;
    @BindView(R.id.btn_pay)
    TextView btnPay;
    @BindView(R.id.tv_chager_dianliang)
    TextView tvChagerDianliang;
    private PayHelper mPayHelper;
    private ChgPayEntity noPayEntity;

    /**
     * The entity goes into the Intent as a Serializable, which is why initViews reads it back with
     * getSerializableExtra.
     */
    public static void startAnticity(Activity activity, ChgPayEntity myChargeEntity) {
        Intent intent = new Intent(activity, ChargerOrderActivity.class);
        intent.putExtra("no_pay", myChargeEntity);
        activity.startActivity(intent);
    }

    @Override
    protected void initViews() {
        // The result is null when the extra is missing, and in that case setChargeText leaves
        // every label unchanged.
        noPayEntity = ((ChgPayEntity) getIntent().getSerializableExtra("no_pay"));
        setChargeText(noPayEntity);
    }

    @Override
    protected void initDatas() {
        super.initDatas();
        // PayHelper gets no listener, so its own overrides below handle both the response and the
        // error.
        mPayHelper = new PayHelper(null);
    }

    @Override
    protected String getAppbarTitle() {
        return "充电结算";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_charger_order;
    }

    public void setChargeText(ChgPayEntity myChargeEntity) {
        // Each label shows its value followed by a unit, for example a getMoney of 12.5 appears as
        // "12.5元".
        if (myChargeEntity != null) {
            tvChagerAmount.setText(String.valueOf(myChargeEntity.getCosumAmount()) + "元");
            tvServerMoney.setText(String.valueOf(myChargeEntity.getSerAmount()) + "元");
            tvTotalMoney.setText(String.valueOf(myChargeEntity.getMoney()) + "元");
            tvBalance.setText(String.valueOf(myChargeEntity.getAmount()) + "元");
            tvChagerDianliang.setText(String.valueOf(myChargeEntity.getChargeAmount()) + "kW·h");
        }
    }

    @OnClick({R.id.btn_pay, R.id.tvBalance})
    public void onClick(View view) {
        // Only btn_pay triggers any action; a click on tvBalance reaches the default branch and
        // does nothing.
        switch (view.getId()) {
            case R.id.btn_pay:
                PaySelectActivity.startAction(this, "上次充电未支付账单", noPayEntity);
                // Finishing here removes this screen from the back stack, so pressing back from
                // the payment screen does not return to it.
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * Requires noPayEntity and a logged-in user, and the request uses mPayHelper as its handler.
     * PayHelper dismisses the progress dialog shown below on both success and error.
     */
    protected void payByBalance() {
        Map<String, String> querys = new HashMap<String, String>();
        querys.put("phoneNum", MyApp.getLoginUser().getUserId());
        querys.put("money", String.valueOf(noPayEntity.getMoney()));
        querys.put("paidType", "0");
        querys.put("tradeNo", noPayEntity.getTradeNo());
        VolleyClient.getInstance(MyApp.getContext()).getRequest("http://www.evcharge.example:8080/AppServer/app_paid", querys, mPayHelper);
        showProgressDialog(false);
    }


    class PayHelper extends VolleyJsonHelper<String> {
        public PayHelper(VolleyDataListener<String> listener) {
            super(listener);
        }

        @Override
        protected void disposeResponse(JSONObject response) {
            try {
                // The dialog is dismissed before parsing, so it closes even when the reason field
                // is missing.
                dismissProgressDialog();
                String result = response.getString("reason");
                T.showShort(ChargerOrderActivity.this, result);
                // Success is detected only by the ending of the server's text, and any other
                // reason is shown as a toast and nothing more.
                if (result.endsWith("支付成功!")) {
                    showCommentDialog();
                }
            } catch (JSONException e) {
                T.showShort(ChargerOrderActivity.this, "解析服务器数据错误");
            }
        }

        @Override
        protected void disposeError(VolleyError error) {
            dismissProgressDialog();
            T.showShort(ChargerOrderActivity.this, R.string.toast_http_err);
        }
    }

    private void showCommentDialog() {
        // Asks the main screen, through BroadCastUtil, to select the FM_CHG tab before the dialog
        // appears.
        BroadCastUtil.setMainTab(this, MainActivity.FM_CHG);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog cannot be cancelled, so the user must pick a button, and both buttons finish
        // the activity.
        builder.setTitle("充电完成,评价本次充电").setCancelable(false).setPositiveButton("立即评价", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Bundle bundle = new Bundle();
                // The station id of the unpaid session is passed to the comment screen under the
                // "station_id" key.
                bundle.putInt("station_id", noPayEntity.getStationId());
                openActivity(StationCommentAddActivity.class, bundle);
                finish();
            }
        }).setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.create().show();
    }
}
