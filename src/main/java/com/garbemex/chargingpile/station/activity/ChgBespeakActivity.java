/*
 * Lets the user reserve a charging gun for a number of minutes. initDatas fills the station labels
 * and the gun entity from the launching Intent, and it asynchronously fetches the account balance
 * into money. The preset views and the text field together decide the minutes, which setInfo
 * resolves. Pressing OK runs checkInfo, then a confirmation dialog, then the balance check, and
 * only after that does sendHttp post the reservation. On a state of 0 the record screen opens and
 * this one closes.
 */
package com.garbemex.chargingpile.station.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.app.MyApp;
import com.garbemex.chargingpile.entity.ChgGunEntity;
import com.garbemex.chargingpile.view.AlertDialogTwo;
import com.tool.okhttp.HttpUtils;
import com.tool.okhttp.callback.StringCallback;
import com.tool.ui.BaseActivity;
import com.tool.ui.Header;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约充电
 */
public class ChgBespeakActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private Header header;//标题
    /**
     * Gun to reserve, taken from the key_ChgGunEntity extra; sendHttp reads its gun id and device
     * address, so it stays null if that extra is absent.
     */
    private ChgGunEntity data;

    private TextView tv_money;

    private TextView stationName;
    private TextView stationAddr;

    private EditText inputBespeakTime;
    private TextView tv_5min;
    private TextView tv_30min;
    private TextView tv_60min;
    private TextView tv_120min;
    private TextView tv_timeShow;
    private Button btn_ok;

    /**
     * Holds the last tapped preset as text ("5", "30", "60" or "120"); "0" means no preset has
     * been chosen, and nothing in this class sets it back to "0" once a preset is tapped.
     */
    private String strTime = "0";//strTime用于预约时间不为零时的，onclick标志符作用。不为0是为了判断输入框中是否有值进行动作。

    @Override
    protected int getLayoutId() {
        return R.layout.activity_charger_bespeak;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mContext = this;

        header = (Header) getViewByid(R.id.header);
        header.setCenterText("预约充电", R.color.white, null);
        header.setLeftIcon(R.drawable.ic_back_alpha, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_money = (TextView) findViewById(R.id.tv_money);

        stationName = (TextView) findViewById(R.id.tv_stationName);
        stationAddr = (TextView) findViewById(R.id.tv_stationAddr);

        inputBespeakTime = (EditText) findViewById(R.id.inputBespeakTime);
        tv_5min = (TextView) findViewById(R.id.tv_5min);
        tv_30min = (TextView) findViewById(R.id.tv_30min);
        tv_60min = (TextView) findViewById(R.id.tv_60min);
        tv_120min = (TextView) findViewById(R.id.tv_120min);
        tv_timeShow = (TextView) findViewById(R.id.tv_timeShow);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        setListener();
    }

    private void setListener() {
        tv_5min.setOnClickListener(this);
        tv_30min.setOnClickListener(this);
        tv_60min.setOnClickListener(this);
        tv_120min.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
    }

    @Override
    protected void initDatas() {
        super.initDatas();
        if (getIntent().getStringExtra("stationName") != null) {
            stationName.setText("站点名：" + getIntent().getStringExtra("stationName"));
        }
        if (getIntent().getStringExtra("stationAddr") != null) {
            stationAddr.setText("地址：" + getIntent().getStringExtra("stationAddr"));
        }
        if (getIntent().getSerializableExtra("key_ChgGunEntity") != null) {
            data = (ChgGunEntity) getIntent().getSerializableExtra("key_ChgGunEntity");
        }
        // Shows a balance of 0 until the callback in sendHttpToAmount replaces it with the fetched
        // amount.
        tv_money.setText(getResources().getString(R.string.header_myMoney, "0"));

        sendHttpToAmount();
    }

    @Override
    public void onClick(View v) {
        // Each preset case stores its minutes and gives only its own view the selected background,
        // with noselected on the other three. It then writes the minutes into tv_timeShow through
        // the tv_timeShow format string.
        switch (v.getId()) {
            case R.id.tv_5min:
                strTime = "5";
                tv_5min.setBackgroundResource(R.drawable.selected);
                tv_30min.setBackgroundResource(R.drawable.noselected);
                tv_60min.setBackgroundResource(R.drawable.noselected);
                tv_120min.setBackgroundResource(R.drawable.noselected);
                tv_timeShow.setText(getResources().getString(R.string.tv_timeShow, strTime));
                break;
            case R.id.tv_30min:
                strTime = "30";
                tv_5min.setBackgroundResource(R.drawable.noselected);
                tv_30min.setBackgroundResource(R.drawable.selected);
                tv_60min.setBackgroundResource(R.drawable.noselected);
                tv_120min.setBackgroundResource(R.drawable.noselected);
                tv_timeShow.setText(getResources().getString(R.string.tv_timeShow, strTime));
                break;
            case R.id.tv_60min:
                strTime = "60";
                tv_5min.setBackgroundResource(R.drawable.noselected);
                tv_30min.setBackgroundResource(R.drawable.noselected);
                tv_60min.setBackgroundResource(R.drawable.selected);
                tv_120min.setBackgroundResource(R.drawable.noselected);
                tv_timeShow.setText(getResources().getString(R.string.tv_timeShow, strTime));
                break;
            case R.id.tv_120min:
                strTime = "120";
                tv_5min.setBackgroundResource(R.drawable.noselected);
                tv_30min.setBackgroundResource(R.drawable.noselected);
                tv_60min.setBackgroundResource(R.drawable.noselected);
                tv_120min.setBackgroundResource(R.drawable.selected);
                tv_timeShow.setText(getResources().getString(R.string.tv_timeShow, strTime));
                break;
            case R.id.btn_ok:
                checkInfo();
                break;
        }
    }

    /**
     * Account balance from the last successful balance request; it stays 0 until then, so the
     * confirm button refuses the reservation while the balance is unknown.
     */
    private double money;

    /**
     * Resolves the minutes: typed text wins whenever it is not empty, and otherwise the preset is
     * used. For example, tapping 30 min and typing 45 gives "45", and tapping 30 min with an empty
     * field gives "30". With no preset, the raw text is returned.
     */
    private String setInfo() {
        return strTime.equals("0") ? inputBespeakTime.getText().toString()
                : inputBespeakTime.getText().toString().isEmpty() && !strTime.equals("0") ? strTime : inputBespeakTime.getText().toString();
    }

    private void showDialog() {
        AlertDialogTwo dialog = new AlertDialogTwo(mContext).builder();
        dialog.setTitle("预约充电提示");
        // setInfo runs once here when the message is built and again on confirm, and each call
        // reads the field's current text.
        dialog.setMsg("您的预约时长为" + setInfo() + "分钟");
        dialog.setNegativeButton("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A balance below 10 stops here with a toast and sends no request; otherwise the
                // resolved minutes are sent and a progress dialog covers the wait.
                if (money < 10) {
                    Toast.makeText(mContext, "账户余额必须大于10元才能预约", Toast.LENGTH_SHORT).show();
                } else {
                    sendHttp(setInfo());
                    showProgressDialog();
                }
            }
        });
        dialog.show();
    }

    private void checkInfo() {
        // A reservation needs either typed text or a tapped preset; with neither, only a toast
        // appears and no dialog opens.
        if (inputBespeakTime.getText().toString().isEmpty() && strTime.equals("0")) {
            Toast.makeText(this, "请输入预约时长", Toast.LENGTH_SHORT).show();
        } else {
            showDialog();
        }
    }

    private void sendHttp(String minute) {
        // Posts the gun id and device address of data, the logged-in user's id as phoneNum, the
        // device name and OS release from Build, and the minutes. The request is asynchronous, and
        // its result is handled in the callback below.
        HttpUtils.getBuilder().
                url("http://evcharge.example:8080/AppServer/gun_applyChargePole").
                addParam("gunId", data.getGunId() + "").
                addParam("devAddr", data.getDevAddr() + "").
                addParam("phoneNum", MyApp.getLoginUser().getUserId()).
                addParam("model", Build.DEVICE).
                addParam("Syst", Build.VERSION.RELEASE).
                addParam("minute", minute).
                build().
                enqueue(new StringCallback() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        dismissProgressDialog();
                        try {
                            JSONObject json = new JSONObject(result);
                            // State 0 means the reservation was accepted: the server's reason is
                            // shown, the record list opens and this screen finishes, so Back does
                            // not return to it. Any other state only shows the reason.
                            if (json.getInt("state") == 0) {
                                Toast.makeText(mContext, json.getString("reason"), Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(mContext, ChgBespeakRecordActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                Toast.makeText(mContext, json.getString("reason"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A malformed body is only logged; the progress dialog is already
                            // closed and no toast appears.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFiled(Call call, Throwable t) {
                        super.onFiled(call, t);
                        dismissProgressDialog();
                        // A transport failure closes the progress dialog and reports a network
                        // error; the user stays on this screen.
                        Toast.makeText(mContext, "网络错误", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void sendHttpToAmount() {
        // Fetches the balance for the logged-in user; the first element of rows carries it in its
        // money field.
        HttpUtils.getBuilder().
                url("http://evcharge.example:8080/AppServer/app_getBalance").
                addParam("phoneNum", MyApp.getLoginUser().getUserId()).
                build().
                enqueue(new StringCallback() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        dismissProgressDialog();
                        try {
                            JSONObject j = new JSONObject(result);
                            // Any non-zero state leaves money and the balance label unchanged.
                            if (j.getInt("state") == 0) {
                                JSONObject object = (JSONObject) j.getJSONArray("rows").get(0);
                                money = object.getDouble("money");
                                tv_money.setText(getResources().getString(R.string.header_myMoney, money + ""));
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onFiled(Call call, Throwable t) {
                        super.onFiled(call, t);
                        // Failure is silent here, so money keeps its previous value, which is 0 if
                        // no fetch has succeeded.
                        dismissProgressDialog();
                    }
                });
    }
}
