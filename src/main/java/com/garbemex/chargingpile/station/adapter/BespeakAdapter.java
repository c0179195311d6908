/*
 * Binds reservation records to list rows and lets the user cancel a reservation or start charging
 * from it. Each row shows the station, times, remaining minutes and gun name, and its two buttons
 * are enabled only while the reservation status is "1". A button click stores that row's record in
 * the shared entity field, then opens a confirmation dialog. Confirming either sends a cancel
 * request, or first asks the server for an unpaid bill and, when there is none, sends a
 * start-charging request. All requests run asynchronously and report results through toasts or by
 * opening the charging or bill screens.
 */
package com.garbemex.chargingpile.station.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.app.MyApp;
import com.garbemex.chargingpile.entity.BespeakRecordEntity;
import com.garbemex.chargingpile.entity.ChgPayEntity;
import com.garbemex.chargingpile.entity.UserEntity;
import com.garbemex.chargingpile.pay.activity.NoPayBillActivity;
import com.garbemex.chargingpile.servicepage.adapter.NewBaseAdapter;
import com.garbemex.chargingpile.station.activity.ChgGunActivity;
import com.garbemex.chargingpile.view.AlertDialogTwo;
import com.tool.okhttp.HttpUtils;
import com.tool.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：预约记录Adapter<br/>
 */
public class BespeakAdapter<T> extends NewBaseAdapter<T> {
    private List<T> listDatas = new ArrayList<>();
    /**
     * Record used by the request methods; onInitView overwrites it for every row it binds, so the
     * click handlers reset it to their own row before any request is built.
     */
    private BespeakRecordEntity.ChgBespeakEntity entity;
    private Activity mContext;
    private String mPoleType;
    public BespeakAdapter(Activity context, List<T> list) {
        super(context, list);
        mContext = context;
        listDatas = list;
    }

    @Override
    public int getContentView() {
        return R.layout.item_bespeak_record;
    }

    @Override
    public void onInitView(View view, int position) {
        // The cast assumes the list holds ChgBespeakEntity items regardless of T.
        entity = (BespeakRecordEntity.ChgBespeakEntity) listDatas.get(position);
        // 点击按钮时使用本行的记录
        final BespeakRecordEntity.ChgBespeakEntity itemEntity = entity;

        TextView tv_stationName = (TextView) getViewChild(view, R.id.tv_stationName);
        TextView tv_stationAddr = (TextView) getViewChild(view, R.id.tv_stationAddr);
        TextView tv_startTime = (TextView) getViewChild(view, R.id.tv_startTime);
        TextView tv_endTime = (TextView) getViewChild(view, R.id.tv_endTime);
        TextView tv_remainingTime = (TextView) getViewChild(view, R.id.tv_remainingTime);
        TextView tv_bespeakState = (TextView) getViewChild(view, R.id.tv_bespeakState);
        TextView tv_devName = (TextView) getViewChild(view, R.id.tv_devName);
        Button btn_noBespeak = (Button) getViewChild(view, R.id.btn_noBespeak);
        Button btn_changer = (Button) getViewChild(view, R.id.btn_changer);

        tv_stationName.setText("站名：" + entity.getCsName() + "（" + entity.getDevAddr() + ")");
        tv_stationAddr.setText("站的地址：" + entity.getCsAddr());
        tv_startTime.setText("预约时间：" + entity.getAppointMentTime());
        tv_remainingTime.setText("剩余时间：" + entity.getApplyminute() + "分钟");
        // Drops the word 充电 from the device name and appends the gun label; for example, spear
        // count 3 gives A枪 and 0 gives B枪.
        tv_devName.setText("(" + entity.getDevName().replace("充电", "") + ")" + gunPort2Str(Integer.valueOf(entity.getSpearCount())));

        // Status "1" means an active reservation: no end time is shown and the buttons are blue
        // and enabled. Any other value is shown as cancelled, with the cancel time and gray,
        // disabled buttons.
        if (entity.getAppointMentStatus().equals("1")) {
            tv_bespeakState.setText("预约状态：预约成功");
            tv_endTime.setVisibility(View.GONE);
            btn_noBespeak.setBackgroundResource(R.drawable.btn_bg_blue);
            btn_changer.setBackgroundResource(R.drawable.btn_bg_blue);
            btn_noBespeak.setEnabled(true);
            btn_changer.setEnabled(true);
        } else {
            tv_bespeakState.setText("预约状态：取消预约成功");
            tv_endTime.setVisibility(View.VISIBLE);
            tv_endTime.setText("截止时间：" + entity.getCancelTime());
            btn_noBespeak.setBackgroundResource(R.drawable.btn_bg_gray);
            btn_changer.setBackgroundResource(R.drawable.btn_bg_gray);
            btn_noBespeak.setEnabled(false);
            btn_changer.setEnabled(false);
        }
        btn_noBespeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores this row's record, since rows bound later may have replaced the field.
                entity = itemEntity;
                showDialog(1);
            }
        });
        btn_changer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                entity = itemEntity;
                showDialog(2);
            }
        });
    }

    /**
     * @title showDialog<br/>
     * @describe 显示提示框<br/>
     * @param dialogType
     */
    private void showDialog(final int dialogType) {
        // dialogType 1 asks to cancel the reservation; any other value, such as 2 from the charge
        // button, asks to start charging.
        String strTitile;
        String strContent;
        if (dialogType == 1) {
            strTitile = "取消预约提示";
            strContent = "您确定要取消预约？";
        } else {
            strTitile = "充电提示";
            strContent = "您确定要充电？";
        }
        AlertDialogTwo siDialog = new AlertDialogTwo(mContext)
                .builder();
        siDialog.setTitle(strTitile);
        siDialog.setMsg(strContent);
        // The negative button gets no action of its own.
        siDialog.setNegativeButton("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        siDialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the confirm button triggers a request; type 1 cancels, and other types go
                // through the unpaid-bill check.
                if (dialogType == 1) {
                    sendHttp();
                } else {
                    getBill();
                }
            }
        });
        siDialog.show();
    }

    /**
     * @title getBill<br/>
     * @describe 获取未完成的账单<br/>
     */
    private void getBill() {
        UserEntity userEntity = null;
        if (MyApp.getLoginUser() != null) {
            userEntity = MyApp.getLoginUser();
        }
        // Sends the user id and virtual card id as headers; the user comes from
        // MyApp.getLoginUser, so a logged-in user is required for these calls.
        HttpUtils.getBuilder().url("http://www.evcharge.example:8080/AppServer/app_getNoPayBill").addHead("phoneNum", userEntity.getUserId() + "").addHead("virtualCardId", userEntity.getVirtualCardId() + "").build().enqueue(new StringCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    // State 0 means an open bill exists, and its first row decides the next
                    // screen. State 1 means there is none, so charging is requested. Other states
                    // are ignored.
                    if (state == 0) {
                        JSONObject jo = jsonObject.getJSONArray("rows").getJSONObject(0);
                        final ChgPayEntity chgPayEntity = new ChgPayEntity(jo);
                        // Charging status 0 reopens the gun screen for the ongoing charge; any
                        // other status requires the bill to be paid first.
                        if (chgPayEntity.getChgStatus() == 0) {
                            ChgGunActivity.startAction(mContext, chgPayEntity, null, true);
                        } else {
                            Toast.makeText(mContext, "有未支付的账单，请先支付账单", Toast.LENGTH_SHORT).show();
                            NoPayBillActivity.startAnticity(mContext, chgPayEntity);
                        }

                    } else if (state == 1) {
                        sendHttpStartCharge();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, "解析服务器数据错误", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFiled(Call call, Throwable e) {
                // A network failure only goes to the base callback; no message is shown here.
                super.onFiled(call, e);
            }
        });
    }

    /**
     * 枪口编号转换为枪名
     * @param gunId
     */
    public String gunPort2Str(int gunId) {
        // Maps gun numbers 0 to 3 by parity: even numbers give B枪 and odd numbers give A枪. Any
        // other number gives an empty string.
        String str = "";
        switch (gunId) {
            case 0:
                str = "B枪";
                break;
            case 1:
                str = "A枪";
                break;
            case 2:
                str = "B枪";
                break;
            case 3:
                str = "A枪";
                break;

            default:
                break;
        }
        return str;
    }


    /**
     * @title sendHttp<br/>
     * @describe 取消预约<br/>
     */
    private void sendHttp() {
        // Cancels the reservation held in entity, sending its fid, device address and gun number,
        // plus the user's phone number and the device model and OS release.
        HttpUtils.getBuilder().url("http://www.evcharge.example:8080/AppServer/gun_cancelApply").addParam("fid", entity.getFid()).addParam("devAddr", entity.getDevAddr()).addParam("gunId", entity.getSpearCount()).addParam("phoneNum", MyApp.getLoginUser().getUserId()).addParam("model", android.os.Build.DEVICE).addParam("Syst", android.os.Build.VERSION.RELEASE).build().enqueue(new StringCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    // The server's reason text is shown whatever the state; JSON errors are only
                    // logged.
                    if (state == 0) {
                        Toast.makeText(mContext, jsonObject.getString("reason"), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, jsonObject.getString("reason"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFiled(Call call, Throwable e) {
                super.onFiled(call, e);
            }
        });
    }

    private void sendHttpStartCharge() {
        // Asks the pile at entity's device address to start charging on its gun, with the gun
        // number sent as a string.
        HttpUtils.getBuilder().url("http://www.evcharge.example:8080/AppServer/gun_opearChargepole").
                addParam("devAddr", entity.getDevAddr()).
                addParam("gunId", (entity.getSpearCount() + "")).
                addParam("phoneNum", MyApp.getLoginUser().getUserId()).build().enqueue(new StringCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    // On state 0, the first returned row becomes the charge record that opens the
                    // gun screen; otherwise the server's reason is shown.
                    if (state == 0) {
                        JSONObject jo = jsonObject.getJSONArray("rows").getJSONObject(0);
                        final ChgPayEntity chgPayEntity = new ChgPayEntity(jo);

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("charge_entity", chgPayEntity);
                        ChgGunActivity.startAction(mContext, chgPayEntity, null, true);
                    } else {
                        Toast.makeText(mContext, jsonObject.getString("reason"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFiled(Call call, Throwable e) {
                super.onFiled(call, e);
            }
        });
    }
}
