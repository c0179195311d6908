/*
 * Form for submitting a shared public pile. It takes an address (prefilled from the intent when
 * present), name, phone, parking count, two yes/no choices, a site contact phone and a remark.
 * checkInfo validates these and sendHttp posts them. onClick tracks the two radio choices in
 * isOpen_state and power_state, so the radio groups are not read at submit time. checkInfo copies
 * the text fields into the string fields before sendHttpAddParam reads them. The callback closes
 * the screen when the server returns state 0.
 */
package com.garbemex.chargingpile.servicepage.activity;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

public class PublicChaStationCommitActivity extends BaseActivity implements View.OnClickListener {

    private Header header;
    private Button btn_ok;
    private EditText edtAdr, edtName, edtPhone, edtPark, edtContactTel, edtRemark;
    private RadioGroup isOpen = null;
    private RadioButton isOpen_yes = null, isOpen_no = null;
    private RadioGroup powerInterface = null;
    private RadioButton powerInterface_yes = null,
            powerInterface_no = null;
    private String address, name, phone, park, contactTel, remark;
    /**
     * Each is 0 until a radio button is clicked, 1 for yes and 2 for no; checkInfo rejects 0, so
     * only 1 or 2 reaches the server.
     */
    private int isOpen_state = 0, power_state = 0;
    public static final String PHONE_PATTERN = "[0-9]{11}";
    private Boolean ischeckFinish = false;
    /**
     * Lets the anonymous HTTP callback build toasts without naming the outer activity.
     */
    private Context context;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_public_chgstation_commit;
    }

    @Override
    protected void initViews() {
        super.initViews();
        context = this;

        header = (Header) findViewById(R.id.header_public_chgCommit);
        header.setCenterText("填写信息", R.color.white, null);
        header.setLeftIcon(R.drawable.ic_back_alpha, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        edtAdr = (EditText) findViewById(R.id.edtAdr);
        edtName = (EditText) findViewById(R.id.edtName);
        edtPhone = (EditText) findViewById(R.id.edtPhone);
        edtPark = (EditText) findViewById(R.id.edtPark);
        edtContactTel = (EditText) findViewById(R.id.edtContactTel);
        edtRemark = (EditText) findViewById(R.id.edtRemark);

        isOpen = (RadioGroup) findViewById(R.id.rd_isOpen);
        isOpen_yes = (RadioButton) findViewById(R.id.rd_isOpen_yes);
        isOpen_no = (RadioButton) findViewById(R.id.rd_isOpen_no);
        powerInterface = (RadioGroup) findViewById(R.id.rd_power_interface);
        powerInterface_yes = (RadioButton) findViewById(R.id.rd_power_interface_yes);
        powerInterface_no = (RadioButton) findViewById(R.id.rd_power_interface_no);
        btn_ok = (Button) findViewById(R.id.btn_ok);

        setListener();
    }

    @Override
    protected void initDatas() {
        super.initDatas();
        // Filled only when the launching intent carries key_address; otherwise the field starts
        // empty and the user types the address.
        if (getIntent().getStringExtra("key_address") != null) {
            edtAdr.setText(getIntent().getStringExtra("key_address"));
        }
    }

    /**
     * The text fields are registered too, but onClick ignores their ids in its default branch;
     * only the four radio buttons and OK change anything.
     */
    private void setListener() {
        edtAdr.setOnClickListener(this);
        edtName.setOnClickListener(this);
        edtPhone.setOnClickListener(this);
        edtPark.setOnClickListener(this);
        edtContactTel.setOnClickListener(this);
        edtRemark.setOnClickListener(this);
        isOpen_yes.setOnClickListener(this);
        isOpen_no.setOnClickListener(this);
        powerInterface_yes.setOnClickListener(this);
        powerInterface_no.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
    }

    private void sendHttp() {
            RequestCall call = HttpUtils.getBuilder()
                    .url("http://www.chargeserver.example:8080/AppServer/apply_addsharPole")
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
                        // The integer from getInt is widened to double, so a server value of 0
                        // still compares equal to 0 below.
                        double state = j.getInt("state");
                        // Only state 0 shows msg and closes the screen; any other state just
                        // dismisses the dialog and keeps the form.
                        if (state == 0) {
                            String msg = j.getString("msg");
                            Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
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
        // in at submit time.
        map.put("virtualCard_ID", MyApp.getLoginUser().getUserId());
        map.put("chargePoleAddr", address);
        map.put("fname", name);
        map.put("fphone", phone);
        map.put("fpark", park);
        // Concatenation turns the choices into strings; for example, yes to open and no to power
        // gives fisopen "1" and fispower "2".
        map.put("fisopen", "" + isOpen_state);
        map.put("fispower", "" + power_state);
        map.put("fcontactTel", contactTel);
        map.put("fremark", remark);
        return map;
    }




    @Override
    public void onClick(View v) {
        // Radio clicks record the latest pick, so tapping yes then no leaves the state at 2.
        switch (v.getId()) {
            case R.id.btn_ok:
                checkInfo();
                break;
            case R.id.rd_isOpen_yes:
                isOpen_state = 1;
                break;
            case R.id.rd_isOpen_no:
                isOpen_state = 2;
                break;
            case R.id.rd_power_interface_yes:
                power_state = 1;
                break;
            case R.id.rd_power_interface_no:
                power_state = 2;
                break;
            default:
                break;
        }
    }

    private void checkInfo() {
        address = edtAdr.getText().toString();
        name = edtName.getText().toString();
        phone = edtPhone.getText().toString();
        park = edtPark.getText().toString();
        contactTel = edtContactTel.getText().toString();
        remark = edtRemark.getText().toString();

        // Checks run in order and stop at the first failure, so the user sees one prompt at a
        // time, starting with the address.
        if (address.length() == 0) {
            Toast.makeText(this, "请输入建桩的地址", Toast.LENGTH_SHORT).show();
        } else if (name.length() == 0) {
            Toast.makeText(this, "请输入您的姓名", Toast.LENGTH_SHORT).show();
        } else if (phone.length() == 0) {
            Toast.makeText(this, "请输入您的号码", Toast.LENGTH_SHORT).show();
        } else if (!Validation.isMobile(phone)) {
            Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
        } else if (park.length() == 0) {
            Toast.makeText(this, "请输入停车位的数量", Toast.LENGTH_SHORT).show();
        } else if (isOpen_state == 0) {
            Toast.makeText(this, "请选择是否对外开放", Toast.LENGTH_SHORT).show();
        } else if (power_state == 0) {
            Toast.makeText(this, "请选择是否有电力接口", Toast.LENGTH_SHORT).show();
        } else if (contactTel.length() == 0) {
            Toast.makeText(this, "请输入场地负责人电话", Toast.LENGTH_SHORT).show();
        } else if (!Validation.isMobile(contactTel)) {
            Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
        } else {
            // Reached only when every field except the remark passes; the remark may be sent
            // empty.
            sendHttp();
            showProgressDialog();
        }
    }
}
