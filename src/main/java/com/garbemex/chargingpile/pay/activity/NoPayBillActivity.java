/*
 * Shows one unpaid charging bill and lets the user go on to pay it. The bill arrives either as a
 * ChgPayEntity under the "no_pay" extra, which is rendered at once, or is fetched by polling a
 * server endpoint on a background HandlerThread. While the server replies with state 1, getBill
 * reschedules itself every mPeriod ms, up to SEND_MSG_MAX_COUNT replies, and then shows a dialog.
 * A state 0 reply fills the views through setChargeText, while other states, parse errors and
 * network failures reveal noDataView. Tapping noDataView resets the counters and restarts polling;
 * onPause and onResume toggle sendMsgFlag, which gates rescheduling.
 */
package com.garbemex.chargingpile.pay.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.app.MyApp;
import com.garbemex.chargingpile.common.CalcUtil;
import com.garbemex.chargingpile.entity.ChgPayEntity;
import com.garbemex.chargingpile.entity.UserEntity;
import com.garbemex.chargingpile.ui.activity.ChgRecordActivity;
import com.garbemex.chargingpile.ui.activity.MainActivity;
import com.garbemex.chargingpile.user.activity.UserLoginActivity;
import com.garbemex.chargingpile.view.ATProgressView;
import com.garbemex.chargingpile.view.AlertDialogTwo;
import com.garbemex.chargingpile.view.NoButtonDialog;
import com.tool.okhttp.HttpUtils;
import com.tool.okhttp.callback.StringCallback;
import com.tool.ui.BaseActivity;
import com.tool.util.L;
import com.tool.util.T;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class NoPayBillActivity extends BaseActivity {

    @BindView(R.id.tvtradeNo)
    TextView tvtradeNo;//订单编号
    @BindView(R.id.tvChargeStartTime)
    TextView tvChargeStartTime;//充电开始时间
    @BindView(R.id.tvStationName)
    TextView tvStationName;//充电站名称
    @BindView(R.id.tvPoleId)
    TextView tvPoleId;//枪号
    @BindView(R.id.tv_charger_feilv)
    TextView tvChargerFeilv;//充电费率
    @BindView(R.id.tv_server_feilv)
    TextView tvServerFeilv;//服务费率
    @BindView(R.id.tv_chager_count)
    TextView tvChagerCount;//充电度数
    @BindView(R.id.tv_chager_time)
    TextView tvChagerTime;//充电时间
    @BindView(R.id.tv_chager_money)
    TextView tvChagerMoney;//充电金额
    @BindView(R.id.tv_server_money)
    TextView tvServerMoney;//服务费
    @BindView(R.id.tv_total_money)
    TextView tvTotalMoney;//总金额
    @BindView(R.id.btn_pay)
    TextView btnPay;//结算支付
    @BindView(R.id.content_view)
    LinearLayout contentView;
    @BindView(R.id.no_data_view)
    FrameLayout noDataView;

    private NoButtonDialog myDialog;
    private ProgressBar mProgressBar;
    private ATProgressView mATProgressView;

    private HandlerThread mUpdateThread;
    private Handler mUpdateHandler;
    /**
     * Example with 3000 ms and a maximum of 3: requests go out about 3 s, 6 s and 9 s after
     * onResume, and the third state 1 reply brings up the dialog.
     */
    private int mPeriod = 3000;//通信周期

    public static final int MSG_OK = 1;
    public static final int NO_MSG = 2;
    public static final int MSG_CODE_NETWORK_ERR = 3;

    /**
     * Counts state 1 replies; only a tap on noDataView resets it to zero.
     */
    private int sendMsgCount = 0;
    /**
     * Gates rescheduling. A state 0 reply and onPause clear it; onResume and the no-data tap set
     * it.
     */
    private boolean sendMsgFlag = true;

    public static final int SEND_MSG_MAX_COUNT = 3;//最大请求次数
    /**
     * Holds the bill currently shown; the pay button hands it to ChargerOrderActivity.
     */
    private ChgPayEntity noPayEntity;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_no_pay;
    }

    /**
     * Stores the bill under "no_pay", the key initViews reads back.
     */
    public static void startAnticity(Activity activity, ChgPayEntity myChargeEntity) {
        Intent intent = new Intent(activity, NoPayBillActivity.class);
        intent.putExtra("no_pay", myChargeEntity);
        activity.startActivity(intent);
    }

    @Override
    protected String getAppbarTitle() {
        return "未支付账单";
    }

    @Override
    protected void initViews() {
        super.initViews();
        // FLAG_ACTIVITY_CLEAR_TOP makes Android close the activities stacked above an existing
        // MainActivity in the task. This screen then finishes itself as well.
        findViewById(R.id.toolbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NoPayBillActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        noPayEntity = (ChgPayEntity) getIntent().getSerializableExtra("no_pay");
        // With no bill passed in, initUpdateThread only shows the progress dialog and prepares the
        // thread; it sends no message. The first request comes from the delayed message that
        // onResume posts once mUpdateHandler exists.
        if (noPayEntity == null) {
            initUpdateThread();
        } else {
            setChargeText(noPayEntity);
        }


    }

    /**
     * Runs on the HandlerThread through handleMessage. Without a logged-in user it opens the login
     * screen and sends no request, so polling stops there.
     */
    private void getBill() {
        L.e("__________系统时间3：", "" + System.currentTimeMillis());
        final UserEntity user = MyApp.getLoginUser();
        if (null == user) {
            openActivity(UserLoginActivity.class);
        } else {
            HttpUtils.getBuilder()
                    .url("http://charging.example:8080/AppServer/app_getNoPayBill")
                    .addParam("phoneNum", user.getUserId() + "")
                    .addParam("virtualCardId", user.getVirtualCardId() + "")
                    .build()
                    .enqueue(new StringCallback() {

                        @Override
                        public void onSuccess(String result) {
                            super.onSuccess(result);
                            // Both views are hidden first so the branch below decides which one
                            // appears. A state 1 reply leaves both hidden while polling continues.
                            contentView.setVisibility(View.GONE);
                            noDataView.setVisibility(View.GONE);
                            try {
                                JSONObject json = new JSONObject(result);
                                int state = json.getInt("state");
                                if (state == 0) {
                                    myDialog.dismiss();
                                    // A missing or empty "rows" array throws JSONException, which
                                    // lands in the catch below and shows noDataView.
                                    JSONObject obj = json.getJSONArray("rows").getJSONObject(0);
                                    ChgPayEntity billEntity = new ChgPayEntity(obj);
                                    sendMsgFlag = false;
                                    // Clearing sendMsgFlag stops further polls. A bill whose
                                    // chgStatus is 0 is parsed but not shown, and both views stay
                                    // hidden.
                                    if (billEntity.getChgStatus() != 0) {
                                        contentView.setVisibility(View.VISIBLE);
                                        noDataView.setVisibility(View.GONE);
                                        noPayEntity = billEntity;
                                        setChargeText(billEntity);
                                    }
                                } else if (state == 1) {
                                    // Example: the third state 1 reply raises the count to 3,
                                    // which meets SEND_MSG_MAX_COUNT, so the dialog replaces
                                    // another poll.
                                    sendMsgCount++;
                                    if (sendMsgCount >= SEND_MSG_MAX_COUNT) {
                                        myDialog.dismiss();
                                        showDialog();
                                    } else {
                                        // While paused the reply is not rescheduled. onResume
                                        // posts a new poll as long as the count is still below the
                                        // maximum.
                                        if (sendMsgFlag) {
                                            mUpdateHandler.sendEmptyMessageDelayed(0, mPeriod);
                                            L.e("___________sendMsgCount,", "sendMsgCount");
                                        }
                                    }
                                } else {
                                    myDialog.dismiss();
                                    noDataView.setVisibility(View.VISIBLE);
                                }
                            } catch (JSONException e) {
                                myDialog.dismiss();
                                e.printStackTrace();
                                noDataView.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onFiled(Call call, Throwable t) {
                            super.onFiled(call, t);
                            myDialog.dismiss();
                            noDataView.setVisibility(View.VISIBLE);
                        }
                    });
        }
    }

    /**
     * The dialog cannot be cancelled, so its only button, which opens ChgRecordActivity and closes
     * this screen, is the way out.
     */
    private void showDialog() {
        final AlertDialogTwo dialog = new AlertDialogTwo(this).builder();
        dialog.setTitle("账单提示");
        dialog.setMsg("未产生支付账单信息");
        dialog.setCancelable(false);
        dialog.setPositiveButton("充电记录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NoPayBillActivity.this, ChgRecordActivity.class));
                finish();
            }
        });
        dialog.show();
    }

    @OnClick({R.id.btn_pay, R.id.no_data_view})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_pay:
                // Passes the bill shown on screen to the order screen and closes this one.
                ChargerOrderActivity.startAnticity(this, noPayEntity);
                finish();
                break;
            case R.id.no_data_view:
                // A retry resets the counter and flag, rebuilds the thread, and polls at once with
                // no delay.
                sendMsgCount = 0;
                sendMsgFlag = true;
                Log.e("SendMsg", "-onClick-");
                initUpdateThread();
                mUpdateHandler.sendEmptyMessage(0);
                break;
        }
    }

    private void initUpdateThread() {
        myDialog = new NoButtonDialog(NoPayBillActivity.this, R.style.MyDialog);
        myDialog.show();
        myDialog.setCancelable(false);
        // Looper.quit discards messages still queued, so the old thread's pending poll is dropped
        // and only the new thread polls.
        if (mUpdateThread != null)
            mUpdateThread.quit();
        mUpdateThread = new HandlerThread("PayDataThread");
        mUpdateThread.start();
        // The handler is bound to the background looper, so handleMessage, and with it getBill,
        // runs off the main thread. The message's what value is ignored.
        mUpdateHandler = new Handler(mUpdateThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Log.e("SendMsg", "-handleMessage-");
                getBill();
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        sendMsgFlag = true;
        // no polling thread exists when the bill was passed in directly
        if (mUpdateHandler != null && sendMsgCount < SEND_MSG_MAX_COUNT) {
            // Resuming schedules one poll after mPeriod; later polls come from state 1 replies.
            mUpdateHandler.sendEmptyMessageDelayed(0, mPeriod);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A poll already queued still runs, but its state 1 reply will not schedule another.
        sendMsgFlag = false;
    }

    @Override
    protected void onDestroy() {
        // Stops the looper, dropping any pending poll before the activity goes away.
        if (mUpdateThread != null)
            mUpdateThread.quit();
        super.onDestroy();
    }

    @SuppressLint("StringFormatMatches")
    public void setChargeText(ChgPayEntity myChargeEntity) {
        // A null bill only shows a toast and leaves the views as they are.
        if (null == myChargeEntity) {
            T.showLong(this, "查询账单出错！");
        } else {
            contentView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
            // Every numeric value goes through CalcUtil.TWO_Decimal_FORMAT and gets a unit suffix;
            // the charging time is put into the tvGunTime string resource with dealDate.
            btnPay.setEnabled(true);
            tvtradeNo.setText(myChargeEntity.getTradeNo());
            tvChargeStartTime.setText(myChargeEntity.getTime());
            tvStationName.setText(myChargeEntity.getStationName());
            tvPoleId.setText(getGunName(myChargeEntity));
            tvChargerFeilv.setText(CalcUtil.TWO_Decimal_FORMAT.format(myChargeEntity.getRate()) + "元/kW·h");
            tvServerFeilv.setText(CalcUtil.TWO_Decimal_FORMAT.format(myChargeEntity.getSerRate()) + "元/kW·h");
            tvChagerCount.setText(CalcUtil.TWO_Decimal_FORMAT.format(myChargeEntity.getChargeAmount()) + "kW·h");
            tvChagerTime.setText(String.format(getResources().getString(R.string.tvGunTime), myChargeEntity.getDealDate()));
            tvChagerMoney.setText(CalcUtil.TWO_Decimal_FORMAT.format(myChargeEntity.getCosumAmount()) + "元");
            tvServerMoney.setText(CalcUtil.TWO_Decimal_FORMAT.format(myChargeEntity.getSerAmount()) + "元");
            tvTotalMoney.setText(CalcUtil.TWO_Decimal_FORMAT.format(myChargeEntity.getMoney()) + "元");
        }
    }

    /**
     * Builds "<pole type>-<pole name>-<gun>". Pole types 1 to 5 each map to a type label, and for
     * types 2, 4 and 5 gunId picks the gun, with different ids per type: type 2 maps 3 to A and 1
     * to B, type 4 maps 3 to A and 2 to B, type 5 maps 1 to A and 0 to B. An unknown pole type
     * leaves the type label empty, so the result starts with "-".
     */
    public String getGunName(ChgPayEntity chgPayEntity) {
        String chargeTypeText = "";
        String gunType = "";
        if (chgPayEntity.getPoleType() == 1) {
            chargeTypeText = "单交流桩";
        } else if (chgPayEntity.getPoleType() == 2) {
            chargeTypeText = "交直流桩";
            if (chgPayEntity.getGunId() == 3)
                gunType = "A枪";
            else if (chgPayEntity.getGunId() == 1)
                gunType = "B枪";
        } else if (chgPayEntity.getPoleType() == 3) {
            chargeTypeText = "单直流桩";
        } else if (chgPayEntity.getPoleType() == 4) {
            chargeTypeText = "双直流桩";
            if (chgPayEntity.getGunId() == 3) {
                gunType = "A枪";
            } else if (chgPayEntity.getGunId() == 2) {
                gunType = "B枪";
            }
        } else if (chgPayEntity.getPoleType() == 5) {
            chargeTypeText = "双交流桩";
            if (chgPayEntity.getGunId() == 1) {
                gunType = "A枪";
            } else if (chgPayEntity.getGunId() == 0) {
                gunType = "B枪";
            }
        }
        if (gunType.length() > 0) {
            return chargeTypeText + "-" + chgPayEntity.getPoleName() + "-" + gunType;
        } else {
            return chargeTypeText + "-" + chgPayEntity.getPoleName() + gunType;
        }
    }
}
