/*
 * Implements the battery-capacity charge mode: it shows the user's balance and starts charging on
 * one gun of a pole. newInstance packs the pole address and gun entity into arguments, and
 * initArgumentDatas unpacks the gun id and status. initDatas requests the balance, and its
 * callback enables the button and attaches the click listener. A click opens a confirmation
 * dialog, then getBill checks for an unpaid or running bill before sendHttpStartCharge asks the
 * server to start. Each request is asynchronous, and the next step starts only from the previous
 * callback.
 */
package com.garbemex.chargingpile.station.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.app.MyApp;
import com.garbemex.chargingpile.entity.ChgGunEntity;
import com.garbemex.chargingpile.entity.ChgPayEntity;
import com.garbemex.chargingpile.entity.UserEntity;
import com.garbemex.chargingpile.pay.activity.NoPayBillActivity;
import com.garbemex.chargingpile.station.activity.ChgGunActivity;
import com.garbemex.chargingpile.view.AlertDialogTwo;
import com.tool.okhttp.HttpUtils;
import com.tool.okhttp.callback.StringCallback;
import com.tool.ui.BaseFragment;
import com.tool.util.L;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按电池容量计费fragment
 */
public class FmBatteryChgType extends BaseFragment {
    private Button btn_goChanrge;
    private TextView tv_chgParam1, tv_chgParam2, tv_chgParam3;
    private EditText ed_chgParam1, ed_chgParam2, ed_chgParam3;
    /**
     * Last balance returned by the server; used only for display and for deciding whether the
     * button is enabled.
     */
    private double money;
    /**
     * Stays "" when no pole name argument is given, and is then sent as an empty devAddr
     * parameter.
     */
    private String devAddr = "";
    /**
     * gunId and gunState stay 0 without a gun entity argument, and a gunState of 0 keeps the
     * charge button disabled.
     */
    private int gunId;
    private int gunState;
    private LinearLayout layout_fmChgtype;

    @Override
    protected int getLayoutId() {
        return R.layout.fm_chgtype;
    }

    /**
     * The keys "poleName" and "data_chgGun" must match the ones read back in initArgumentDatas.
     */
    public static FmBatteryChgType newInstance(String devAddr, ChgGunEntity bean ){
        FmBatteryChgType fb = new FmBatteryChgType();
        Bundle b = new Bundle();
        b.putString("poleName" , devAddr);
        b.putSerializable("data_chgGun", bean);
        fb.setArguments(b);
        return fb;
    }

    @Override
    protected void initArgumentDatas(Bundle data) {
        super.initArgumentDatas(data);
        if( data.getString("poleName" ) != null)
        devAddr =  data.getString("poleName");

        // With no gun entity the fields keep their defaults, so enabling the button, which
        // requires gunState 1, can never happen.
        if( data.getSerializable("data_chgGun") != null ){
            ChgGunEntity gunbean =  (ChgGunEntity)data.getSerializable("data_chgGun");
            gunId = gunbean.getGunId();
            gunState = gunbean.getStatus();
            L.e("__________gunState:", "" + gunState);
        }
    }

    @Override
    protected void initViews(View view) {
        layout_fmChgtype= (LinearLayout)getViewByid(view ,R.id.layout_fmChgtype );

        tv_chgParam1 = (TextView)getViewByid(view,R.id.tv_chgParam1);
        tv_chgParam2 = (TextView)getViewByid(view,R.id.tv_chgParam2);
        tv_chgParam3 = (TextView)getViewByid(view,R.id.tv_chgParam3);
        ed_chgParam1 = (EditText)getViewByid(view,R.id.ed_chgParam1);
        ed_chgParam2 = (EditText)getViewByid( view,R.id.ed_chgParam2);
        // Grey text marks this field as display-only; initDatas also disables it so the balance
        // can't be edited.
        ed_chgParam2.setTextColor( getResources().getColor(R.color.gray700));
        ed_chgParam3 = (EditText)getViewByid( view,R.id.ed_chgParam3);

        btn_goChanrge = (Button)getViewByid( view,R.id.btn_goChanrge);
    }

    @Override
    protected void initDatas() {
        // The progress dialog opened here is dismissed by both the success and failure callbacks
        // of the balance request.
        sendHttp();
        showProgressDialog();
        layout_fmChgtype .setVisibility( View.VISIBLE);
        // INVISIBLE keeps the first row's space in the layout, while the third row is removed with
        // GONE.
        tv_chgParam1.setVisibility( View.INVISIBLE);
        ed_chgParam1.setVisibility( View.INVISIBLE);
        tv_chgParam3.setVisibility( View.GONE);
        ed_chgParam3.setVisibility( View.GONE);

        tv_chgParam2.setText( "当前余额");
        ed_chgParam2.setEnabled(false);
    }

    // 启动充电
    private void sendHttpStartCharge() {
        // The logged-in user is dereferenced directly, so this assumes a user is logged in; the
        // pole address, virtual card id, gun id and phone number are sent.
        HttpUtils.getBuilder().url("http://www.server.example:8080/AppServer/gun_opearChargepole")
                .addParam("devAddr",devAddr )
                .addParam("virtualCardId",""+ MyApp.getLoginUser().getVirtualCardId())
                .addParam("gunId", "" + gunId)
                .addParam( "phoneNum", MyApp.getLoginUser().getUserId())
                .build().enqueue(new StringCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                dismissProgressDialog();

                try {
                    JSONObject json  = new JSONObject( result);
                    int state = json.getInt("state");
                    // State 0 means the server started charging; the first row is the new bill,
                    // which is handed to the charging screen.
                    if( state == 0 ){
                        JSONObject obj = json.getJSONArray( "rows").getJSONObject(0);
                        ChgPayEntity billEntity = new ChgPayEntity( obj);
                        Bundle b = new Bundle();
                        b.putSerializable("charge_entity" , billEntity);
                        ChgGunActivity.startAction( getActivity() , billEntity , null, true);

                    }else{
                        // On any other state the server's "reason" text is shown as a short toast.
                        Toast.makeText( getActivity() , json.getString("reason"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFiled(Call call, Throwable t) {
                super.onFiled(call, t);
            }
        });
    }

    private void sendHttp() {
        // Fetches the balance for the logged-in user's phone number; the callback drives the
        // button state.
        HttpUtils.getBuilder().url("http://www.server.example:8080/AppServer/app_getBalance").addParam("phoneNum",  MyApp.getLoginUser().getUserId()).
                build().enqueue(new StringCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                dismissProgressDialog();
                try {
                    JSONObject json = new JSONObject( result);
                    int state = json.getInt( "state");
                    if( state == 0 ){
                        // Only the first row is read; its "money" value becomes the balance.
                        JSONObject object = (JSONObject) (json.getJSONArray("rows")).get(0);
                        money = object.getDouble("money");
                        // For example, a money value of 12.5 is shown as "12.5元".
                        ed_chgParam2.setText(money + "元");

                        // For example, a balance of 12.5 with gunState 1 gives a blue, enabled
                        // button; a balance of 0, or any gunState other than 1, gives a grey,
                        // disabled one.
                        if( money > 0 && gunState ==1){
                            btn_goChanrge.setBackgroundColor( getResources().getColor(R.color.main_blue));
                            btn_goChanrge.setTextColor( getResources().getColor(R.color.white));
                            btn_goChanrge.setEnabled(true);
                        }else{
                            btn_goChanrge.setBackgroundColor( getResources().getColor(R.color.gray500));
                            btn_goChanrge.setTextColor( getResources().getColor(R.color.white));
                            btn_goChanrge.setEnabled(false);
                        }

                        // The listener is attached only after a successful balance response, so
                        // before that, or after a failed request, the button does nothing; the
                        // click still checks gunState again.
                        btn_goChanrge.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            // 弹出dialog提醒
                            if( gunState == 1 ) {
                                showDialog();
                            }
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFiled(Call call, Throwable t) {
                super.onFiled(call, t);
                // Dismissing here keeps the progress dialog from staying open when the balance
                // request fails.
                dismissProgressDialog();
            }
        });
    }

    /**
     * Cancel does nothing more; only the confirm button continues, to the unpaid-bill check.
     */
    private void showDialog() {
        final AlertDialogTwo dialog =new AlertDialogTwo(getActivity()).builder();
        dialog.setTitle( "充电提示");
        dialog.setMsg( "充电之前，请检查枪口是否插好");
        dialog.setNegativeButton("取消", new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
            }
        });
        dialog.setPositiveButton("充电", new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 请求未支付账单
                getBill();
            }
        });

        dialog.show();
    }

    private void getBill() {
        UserEntity user = null;
        if( MyApp.getLoginUser() != null)
            user = MyApp.getLoginUser();
        // Unlike the other requests, the phone number and virtual card id go in headers rather
        // than parameters.
        HttpUtils.getBuilder().url("http://www.server.example:8080/AppServer/app_getNoPayBill")
                .addHead("phoneNum", "" +user.getUserId() )
                .addHead("virtualCardId","" + user.getVirtualCardId() )
                .build().enqueue(new StringCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    JSONObject json  = new JSONObject( result);
                    int state = json.getInt("state");
                    // State 0 returns an existing bill, and state 1 means there is none, so a new
                    // charge is started; any other state is silently ignored.
                    if( state == 0 ){
                        JSONObject obj = json.getJSONArray( "rows").getJSONObject(0);
                        ChgPayEntity billEntity = new ChgPayEntity( obj);
                        // A bill with chgStatus 0 is a session still charging, so the charging
                        // screen reopens for it; any other status is treated as an unpaid bill.
                        if( billEntity.getChgStatus() == 0  ){
                            //充电状态
                            ChgGunActivity.startAction( getActivity() , billEntity , null, true);
                        }else{
                            Toast.makeText( getActivity() ,"有未支付的账单，请先支付账单" , Toast.LENGTH_SHORT).show();
                            // The user is sent to pay the returned bill instead of starting a new
                            // charge.
                            NoPayBillActivity.startAnticity(getActivity() , billEntity);
                        }


                    }else if( state == 1 ){
                        //start charge
                        sendHttpStartCharge();
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only printed, so the user gets no feedback and no charge
                    // starts.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFiled(Call call, Throwable t) {
                super.onFiled(call, t);
            }
        });
    }
}
