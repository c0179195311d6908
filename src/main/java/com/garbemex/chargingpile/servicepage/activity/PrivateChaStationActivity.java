/*
 * Collects a private charging-pile installation booking from five text fields, validates it and
 * posts it to the server as form parameters. initViews wires the header and the submit button. The
 * header's back icon closes the screen, and its right text opens the record list. A submit click
 * runs checkInfo, which copies every field into the m* strings; sendHttpAddParam later reads those
 * strings, so the copy must come first. The asynchronous callback dismisses the progress dialog,
 * then toasts the server message and closes the screen when state is 0.
 */
package com.garbemex.chargingpile.servicepage.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.app.MyApp;
import com.tool.okhttp.HttpUtils;
import com.tool.okhttp.callback.StringCallback;
import com.tool.okhttp.request.RequestCall;
import com.tool.ui.BaseActivity;
import com.tool.ui.Header;
import com.tool.util.Validation;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类：私人
 * 描述：私人桩预约
 */
public class PrivateChaStationActivity extends BaseActivity implements View.OnClickListener {
    private Header header;
    private EditText privateName, privatePhone, privateCity, privateCarBrand, privateRemark;
    private Button btn_ok;
    private Context context;

    //接收数据
    private String mName, mPhone, mCity, mCarBrand, mRemark;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_private_chgstation;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Kept so the anonymous header listener and the HTTP callback can build intents and toasts
        // without naming the outer activity.
        context = this;

        header = (Header) getViewByid(R.id.header_private_chgStation);
        header.setCenterText("私人安桩预约", R.color.white, null);
        header.setLeftIcon(R.drawable.ic_back_alpha, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        header.setRightText(R.string.publicChaStation_commitRecord, R.color.white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,PublicChgRecordActivity.class);
                // Passes the string "2" under this key so the record screen can tell it was opened
                // from the private booking page.
                intent.putExtra("key_private_record","2");
                startActivity(intent);
            }
        });

        privateName = (EditText) findViewById(R.id.edt_privateName);
        privatePhone = (EditText) findViewById(R.id.edt_privatePhone);
        privateCity = (EditText) findViewById(R.id.edt_privateCity);
        privateCarBrand = (EditText) findViewById(R.id.edt_privateCarBrand);
        privateRemark = (EditText) findViewById(R.id.edt_privateRemark);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        setListener();
    }

    private void setListener() {
        btn_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                checkInfo();
                break;
            default:
                break;
        }
    }



    /**
     * Builds and enqueues the request with this activity as its tag; the result arrives later in
     * one of the two callbacks below.
     */
    private void sendHttp() {
        RequestCall call = HttpUtils.getBuilder()
                    .url("http://www.chargeserver.example:8080/AppServer/apply_addpersonalPole")
                    .tag(this)
                    .params(sendHttpAddParam())
                    .build();
            call.enqueue(new StringCallback() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    dismissProgressDialog();
                    try {
                        JSONObject j = new JSONObject(result);
                        int state = j.getInt("state");
                        // Only state 0 is acted upon: its msg is shown and the screen closes. Any
                        // other state just dismisses the dialog and leaves the form as it was.
                        if (state == 0) {
                            String msg = j.getString("msg");
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(context, "解析服务器数据错误", Toast.LENGTH_SHORT).show();
                    }
                }
                @Override
                public void onFiled(Call call, Throwable t) {
                    super.onFiled(call, t);
                    dismissProgressDialog();
                    Toast.makeText(context,"网络错误",Toast.LENGTH_SHORT).show();
                }
            });
    }


    private Map<String, String> sendHttpAddParam() {
        Map<String, String> map = new HashMap<String, String>();
        // The card ID comes from the logged-in user, so this screen relies on a user being logged
        // in when OK is pressed.
        map.put("virtualCard_ID", MyApp.getLoginUser().getUserId());
        map.put("fname", mName);
        map.put("fphone", mPhone);
        map.put("fcity", mCity);
        map.put("fcarType", mCarBrand);
        // The remark is sent even when empty, because checkInfo does not require it.
        map.put("fremark", mRemark);
        return map;
    }

    private void checkInfo() {
        mName = privateName.getText().toString();
        mPhone = privatePhone.getText().toString();
        mCity = privateCity.getText().toString();
        mCarBrand = privateCarBrand.getText().toString();
        mRemark = privateRemark.getText().toString();

        // Checks run in order and stop at the first failure, so only one prompt shows; for
        // example, an empty name with a bad phone gives only the name prompt.
        if (mName.length() == 0) {
            Toast.makeText(this, "请输入您的姓名", Toast.LENGTH_SHORT).show();
        } else if (mPhone.length() == 0) {
            Toast.makeText(this, "请输入您的号码", Toast.LENGTH_SHORT).show();
        } else if (!Validation.isMobile(mPhone)) {
            Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
        } else if (mCity.length() == 0) {
            Toast.makeText(this, "请输入您所在的城市", Toast.LENGTH_SHORT).show();
        } else if (mCarBrand.length() == 0) {
            Toast.makeText(this, "请输入品牌及车型", Toast.LENGTH_SHORT).show();
        } else {
            // Reached only when name, phone, city and car brand all pass.
            sendHttp();
            showProgressDialog();
        }
    }
}
