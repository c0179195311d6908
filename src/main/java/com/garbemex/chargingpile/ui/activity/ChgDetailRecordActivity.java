/*
 * Detail screen for one charging record. initDatas reads the ChgRecordEntity passed under
 * "extra_chgrecord" and calls sendHttp with its deal number and device id. sendHttp posts these to
 * the charge-record-item endpoint, with the logged-in user's virtual card id sent as phoneNum. On
 * success the JSON reply becomes a new entity and setDataToView fills the bound views from it. If
 * no user is logged in, UserLoginActivity opens instead and no request is sent.
 */
package com.garbemex.chargingpile.ui.activity;

import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.app.MyApp;
import com.garbemex.chargingpile.common.CalcUtil;
import com.garbemex.chargingpile.entity.ChgRecordList;
import com.garbemex.chargingpile.entity.UserEntity;
import com.garbemex.chargingpile.user.activity.UserLoginActivity;
import com.tool.okhttp.HttpUtils;
import com.tool.okhttp.callback.StringCallback;
import com.tool.ui.BaseActivity;

import okhttp3.Call;

public class ChgDetailRecordActivity extends BaseActivity {
    /**
     * The fields are package-private so the ViewBinder can assign them and later set them to null.
     */
    @BindView(R.id.tv_start_time)
    TextView tvStartTime;
    @BindView(R.id.tv_end_time)
    TextView tvEndTime;
    @BindView(R.id.tv_csaddr)
    TextView tvCsaddr;
    @BindView(R.id.tv_gunname)
    TextView tvGunname;
    @BindView(R.id.tv_gunNum)
    TextView tvGunNum;
    @BindView(R.id.tv_csdianliang)
    TextView tvCsdianliang;
    @BindView(R.id.tv_servermoney)
    TextView tvServermoney;
    @BindView(R.id.tv_csmoney)
    TextView tvCsmoney;
    @BindView(R.id.totalmoney)
    TextView totalmoney;
    @BindView(R.id.pay_type)
    TextView payType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chgrecord_detail;
    }

    @Override
    protected void initDatas() {
        super.initDatas();
        // The extra must be present. A null result here throws at the next line.
        ChgRecordList.ChgRecordEntity entityFromTop = (ChgRecordList.ChgRecordEntity) getIntent().
                getSerializableExtra("extra_chgrecord");
        sendHttp(entityFromTop.getDealNo(), entityFromTop.getDevId());
    }

    @Override
    protected String getAppbarTitle() {
        return "充电记录详情";
    }


    public void setDataToView(ChgRecordList.ChgRecordEntity entity) {
        // Concatenating with an empty string turns a null date into the text "null" instead of
        // failing.
        tvStartTime.setText("" + entity.getDealStartDate());
        tvEndTime.setText("" + entity.getDealEndDate());
        tvCsaddr.setText(entity.getCsAddr());
        tvGunname.setText(entity.getDevName());
        tvGunNum.setText(entity.getStartCardNo());
        // Energy and all three amounts go through Double.valueOf and CalcUtil.TWO_Decimal_FORMAT,
        // with a unit appended to each.
        tvCsdianliang.setText(CalcUtil.TWO_Decimal_FORMAT.format(Double.valueOf(entity.getDl())) + "kW·h");
        tvServermoney.setText(CalcUtil.TWO_Decimal_FORMAT.format(Double.valueOf(entity.getServerRate())) + "元");
        tvCsmoney.setText(CalcUtil.TWO_Decimal_FORMAT.format(Double.valueOf(entity.getCosAmount())) + "元");
        totalmoney.setText(CalcUtil.TWO_Decimal_FORMAT.format(Double.valueOf(entity.getRemain())) + "元");
        // Only pay type "2" gets a label, 余额支付. Any other value leaves the layout's own text. A
        // null pay type throws here.
        if (entity.getPayType().equals("2")) {
            payType.setText("余额支付");
        }


    }

    /**
     * 充电记录详情http请求，未登录时跳转登录页
     */
    public void sendHttp(String dealNo, String devId) {
        UserEntity u = MyApp.getLoginUser();
        // Without a login there is no card id to send, so only the login screen is opened.
        if (u == null) {
            openActivity(UserLoginActivity.class);
        }else {
            HttpUtils.getBuilder()
                    .url("http://evcharge.example:8080/AppServer/app_getChargeRecordItem")
                    .addParam("phoneNum", u.getVirtualCardId() + "")
                    .addParam("dealNo", "" + dealNo)
                    .addParam("devId",""+devId)
                    .build()
                    .enqueue(new StringCallback() {
                        @Override
                        public void onSuccess(String result) {
                            super.onSuccess(result);
                            Gson gson = new Gson();
                            // The whole reply is parsed as a single entity, with no status check
                            // before the views are filled.
                            setDataToView(gson.fromJson(result, ChgRecordList.ChgRecordEntity.class));
                        }

                        @Override
                        public void onFiled(Call call, Throwable t) {
                            // Failure gets only the base callback's handling, and the views keep
                            // their layout text.
                            super.onFiled(call, t);

                        }
                    });
        }



    }
}
