/*
 * Base fragment for a form made of a phone number, a password, an optional password confirmation
 * and a verification code. The get-code button calls getAuthCode: the phone number is checked, the
 * code request goes out, and a 45-second countdown runs on mHandler while that button stays
 * disabled. The submit button calls loginAndReg: the fields are validated with
 * LoginUtil.loginCheck, then the form is posted using the URL, parameters and response helper that
 * a subclass supplies through the abstract methods. Clear buttons and inputs point to each other
 * through view tags so that typing shows or hides the matching clear button.
 */
package com.garbemex.chargingpile.user.fragment;

import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.VolleyError;
import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.app.AppToolUtil;
import com.garbemex.chargingpile.app.MyApp;
import com.garbemex.chargingpile.common.LoginUtil;
import com.garbemex.chargingpile.entity.ResultEntity;
import com.tool.ui.BaseFragment;
import com.tool.util.NetUtil;
import com.tool.util.T;
import com.tool.volleyclient.VolleyClient;
import com.tool.volleyclient.VolleyDataListener;
import com.tool.volleyclient.VolleyJsonHelper;
import com.tool.volleyclient.VolleyTag;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class FmAbsUserAuth extends BaseFragment {


    /**
     * Phone-number input. Both the code request and the submit read it, and its tag holds
     * btnUserClear.
     */
    private TextInputLayout edtUser;
    // 密码输入框
    private TextInputLayout edtPassword;
    // 验证码输入框
    private TextInputLayout edtAuth;
    // 再输入一次密码输入框
    protected TextInputLayout edtPasswordVerify;
    // 清除用户输入框
    private Button btnUserClear;
    // 清除密码输入框
    private Button btnPasswordClear;
    // 清除再输入一次密码输入框
    private Button btnPasswordVerifyClear;
    // 获取认证码按钮
    private Button btnAuth;
    // 登录按钮
    protected Button btnLogin;
    // 注册按钮
    protected Button btnReg;
    // 获取认证码定时器计数
    private int mCount = 0;
    /**
     * 获取认证码倒计时消息
     */
    private static final int MSG_CODE_TIMER = 1;
    // 获取认证码倒计时总秒数
    private static final int MAX_AUTH_TIME = 45;
    // 获取认证码倒计时间隔(毫秒)
    private static final int AUTH_PERIOD = 1000;
    // 获取认证码请求超时时间
    private static final int AUTH_TIME_OUT = 20000;
    // 验证码帮助类
    private AuthHelper mAuthHelper;

    /**
     * Each tick increments mCount and shows the seconds left, MAX_AUTH_TIME - mCount. For example,
     * the first tick shows 44. At 45 the tick restores the normal label and colours and re-enables
     * the button; before that it schedules the next tick after AUTH_PERIOD, so the chain stops by
     * itself.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Resources res = getResources();
            mCount++;
            btnAuth.setText(res.getString(R.string.btn_auth_time, MAX_AUTH_TIME - mCount));
            btnAuth.setBackgroundColor(res.getColor(R.color.secondary_text));
            btnAuth.setTextColor(res.getColor(R.color.primary_bg));
            if (mCount >= MAX_AUTH_TIME) {
                btnAuth.setText(R.string.btn_reg_auth);
                btnAuth.setBackgroundColor(res.getColor(R.color.accent));
                btnAuth.setTextColor(res.getColor(R.color.secondary_text));
                btnAuth.setEnabled(true);
            } else {
                sendEmptyMessageDelayed(MSG_CODE_TIMER, AUTH_PERIOD);
            }
        }
    };

    /**
     * Created lazily on the first valid submit and reused for all later submissions.
     */
    private VolleyJsonHelper<?> mHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.fm_user_reg;
    }

    @Override
    protected void initViews(View view) {
        edtUser = (TextInputLayout) getViewByid(view, R.id.edtUser);
        edtPassword = (TextInputLayout) getViewByid(view, R.id.edtPassword);
        edtAuth = (TextInputLayout) getViewByid(view, R.id.edtAuth);
        edtPasswordVerify = (TextInputLayout) getViewByid(view, R.id.edtPasswordVerify);
        btnAuth = (Button) getViewByid(view, R.id.btnAuth);
        btnReg = (Button) getViewByid(view, R.id.btnReg);
        btnUserClear = (Button) getViewByid(view, R.id.btnUserClear);
        btnPasswordClear = (Button) getViewByid(view, R.id.btnPasswordClear);
        btnPasswordVerifyClear = (Button) getViewByid(view, R.id.btnPasswordVerifyClear);
        btnLogin = (Button) getViewByid(view, R.id.btnLogin);
        // Below API 23 only the hint colour is set, and the hints defined in the layout stay. From
        // API 23 on, the hint texts are also set here in code.
        if (Build.VERSION.SDK_INT < 23) {
            edtUser.getEditText().setHintTextColor(getResources().getColor(R.color.darker_gray));
            edtPassword.getEditText().setHintTextColor(getResources().getColor(R.color.darker_gray));
            edtPasswordVerify.getEditText().setHintTextColor(getResources().getColor(R.color.darker_gray));
            edtAuth.getEditText().setHintTextColor(getResources().getColor(R.color.darker_gray));
        } else {
            edtUser.getEditText().setHint("请输入手机号");
            edtUser.getEditText().setHintTextColor(getResources().getColor(R.color.darker_gray));
            edtPassword.getEditText().setHint("请输入密码");
            edtPassword.getEditText().setHintTextColor(getResources().getColor(R.color.darker_gray));
            edtPasswordVerify.getEditText().setHint("请输入确认密码");
            edtPasswordVerify.getEditText().setHintTextColor(getResources().getColor(R.color.darker_gray));
            edtAuth.getEditText().setHint("请输入验证码");
            edtAuth.getEditText().setHintTextColor(getResources().getColor(R.color.darker_gray));
        }
        AppToolUtil.applyBtnRipple(btnLogin, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginAndReg();
            }
        });
        AppToolUtil.applyBtnRipple(btnAuth, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAuthCode();
            }
        });
        // The tags cross-link views. Each clear button's tag is its TextInputLayout, which
        // clickClearListener reads. Each input's tag is its clear button, which the text watcher
        // reads. The code field gets neither, so it has no clear button.
        btnUserClear.setTag(edtUser);
        btnUserClear.setOnClickListener(clickClearListener);
        btnPasswordClear.setTag(edtPassword);
        btnPasswordClear.setOnClickListener(clickClearListener);
        btnPasswordVerifyClear.setTag(edtPasswordVerify);
        btnPasswordVerifyClear.setOnClickListener(clickClearListener);
        edtPassword.setTag(btnPasswordClear);
        setTextChangeListener(edtPassword);
        edtUser.setTag(btnUserClear);
        setTextChangeListener(edtUser);
        edtPasswordVerify.setTag(btnPasswordVerifyClear);
        setTextChangeListener(edtPasswordVerify);
        // 确认密码框失去焦点时校验两次输入的密码是否一致
        edtPasswordVerify.getEditText().setFocusableInTouchMode(true);
        edtPasswordVerify.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasfocus) {
                if (!hasfocus) {
                    String pass1 = edtPassword.getEditText().getText().toString().trim();
                    String pass2 = edtPasswordVerify.getEditText().getText().toString().trim();
                    // The mismatch error is shown only when both fields are non-empty after
                    // trimming and differ. Leaving either field empty shows nothing here.
                    if (!TextUtils.isEmpty(pass1) && !TextUtils.isEmpty(pass2) && !edtPassword.getEditText().getText().toString().trim().equals(edtPasswordVerify.getEditText().getText().toString().trim())) {
                        edtPasswordVerify.setError("2次输入密码不一致");
                    }
                }
            }
        });
    }

    /**
     * Only an input whose tag is a View reacts. Its clear button is visible while the text is
     * non-empty and hidden once the text is emptied, and every edit switches off the error shown
     * on that input.
     */
    private void setTextChangeListener(final TextInputLayout input) {
        final EditText editText = input.getEditText();
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Object tag = input.getTag();
                if (tag != null && tag instanceof View) {
                    View view = (View) tag;
                    if (charSequence.length() != 0) {
                        view.setVisibility(View.VISIBLE);
                    } else {
                        view.setVisibility(View.GONE);

                    }
                    input.setErrorEnabled(false);
                }
            }


            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    protected void initDatas() {
        // A single helper is created with no data listener. Every code request reuses it, and its
        // overrides handle the replies.
        mAuthHelper = new AuthHelper(null);

    }

    /**
     * 获取认证码事件
     */
    private void getAuthCode() {
        String strUser = edtUser.getEditText().getText().toString().trim();
        // A result of 0 means the phone number passed the check. Any other value only shows the
        // invalid-phone toast.
        int res = LoginUtil.AuthCheck(strUser);
        if (res == 0) {
            if (NetUtil.isConnected(getActivity())) {
                // The request uses the shorter AUTH_TIME_OUT of 20 seconds, while the countdown
                // starts right away and runs for 45 seconds whatever the reply is.
                VolleyClient.getInstance(MyApp.getContext()).getRequest("http://charging.example:8080/AppServer/userManageAction_validate", getAuthParams(strUser), mAuthHelper, false, AUTH_TIME_OUT);
                Log.i("验证码接口:", getAuthParams(strUser) + "");
                start_auth_timer();
            } else {
                T.showShort(getActivity(), "请检查网络");
            }
        } else {
            T.showShort(getActivity(), R.string.err_phone_invalid);
        }
    }

    /**
     * 启动获取验证码倒计时
     */
    private void start_auth_timer() {
        // Resetting mCount makes every new request count down from 45 again. The button stays
        // disabled until the final tick re-enables it.
        mCount = 0;
        mHandler.sendEmptyMessageDelayed(MSG_CODE_TIMER, AUTH_PERIOD);
        btnAuth.setEnabled(false);
    }

    protected void loginAndReg() {
        String strUser = edtUser.getEditText().getText().toString().trim();
        String strPassword = edtPassword.getEditText().getText().toString().trim();
        String strAuth = edtAuth.getEditText().getText().toString().trim();
        // Stays null when the confirmation field is hidden. The confirmation is only checked
        // locally and is never passed to getParams.
        String strPwVarify = null;
        if (edtPasswordVerify.getVisibility() == View.VISIBLE) {
            strPwVarify = edtPasswordVerify.getEditText().getText().toString().trim();
        }
        int res = LoginUtil.loginCheck(strUser, strPassword, strPwVarify, strAuth);
        if (res == 0) {
            VolleyTag tag = new VolleyTag();
            // The phone number travels with the request in the tag so the subclass helper can use
            // it when the reply arrives.
            tag.data = strUser;
            if (mHelper == null) {
                mHelper = getVolleyHelper();
            }
            VolleyClient.getInstance().postRequest(getUrl(), getParams(strUser, strPassword, strAuth), tag, mHelper);
            // The progress dialog opens after the post is queued. The post's reply goes to
            // mHelper, not to AuthHelper.
            showProgressDialog(false);
        } else {
            // Errors on these three fields are cleared first so that only the field matching the
            // current failure shows one. Code 2 marks the phone, 1 the password, 5 the
            // confirmation and 4 the code; any other nonzero code becomes a toast.
            edtPassword.setErrorEnabled(false);
            edtAuth.setErrorEnabled(false);
            edtUser.setErrorEnabled(false);

            String error = getResources().getString(LoginUtil.getLoginStr(res));
            if (res == 2) {
                edtUser.setError(error);
            } else if (res == 1) {
                edtPassword.setError(error);
            } else if (res == 5) {
                edtPasswordVerify.setError(error);
            } else if (res == 4) {
                edtAuth.setError(error);
            } else {
                T.showShort(getActivity(), error);
            }

        }
    }

    /**
     * Builds the common form map for subclasses. The phone number goes into both phoneNum and
     * channelId, the code into check, and the push registration ID into userId. If that ID is
     * null, push is initialised and the ID is read once more, and that second result is used as it
     * is.
     */
    protected Map<String, String> createParams(String phoneNun, String password, String auth) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("phoneNum", phoneNun);
        params.put("password", password);
        params.put("channelId", phoneNun);
        String registID = JPushInterface.getRegistrationID(getActivity());
        if (registID == null) {
            JPushInterface.init(MyApp.getContext());
            registID = JPushInterface.getRegistrationID(getActivity());
        }
        params.put("userId", registID);
        params.put("check", auth);
        return params;
    }

    /**
     * 获取认证码请求参数
     */
    protected abstract Map<String, String> getAuthParams(String phoneNum);

    /**
     * Supplies the submit form fields, and createParams gives a ready base for them. Called for
     * every valid submit.
     */
    protected abstract Map<String, String> getParams(String phoneNum, String password, String auth);

    protected abstract String getUrl();

    /**
     * Called at most once per fragment instance, on the first valid submit, because loginAndReg
     * keeps the result in mHelper.
     */
    protected abstract VolleyJsonHelper<?> getVolleyHelper();


    /**
     * Empties the field held in the clicked button's tag. The text change that follows then hides
     * the button through the watcher.
     */
    private View.OnClickListener clickClearListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Object tag = view.getTag();
            if (tag != null && tag instanceof TextInputLayout) {
                TextInputLayout textview = (TextInputLayout) tag;
                textview.getEditText().setText("");
            }
        }
    };

    /**
     * 自定义获取验证码解析类
     *
     */
    private class AuthHelper extends VolleyJsonHelper<ResultEntity> {

        public AuthHelper(VolleyDataListener<ResultEntity> listener) {
            super(listener);
        }

        @Override
        protected void disposeResponse(JSONObject response) {
            dismissProgressDialog();
            try {
                // Only a nonzero state is reported, using the reply's msg, and a successful reply
                // stays silent. A reply without state makes getInt throw and is only logged. The
                // countdown keeps running in every case.
                int state = response.getInt("state");
                if (state != 0) {
                    T.showShort(getActivity(), response.optString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void disposeError(VolleyError error) {
            // A network failure shows a toast but does not stop the countdown, so the button
            // becomes usable again only after the full 45 seconds.
            dismissProgressDialog();
            T.showShort(getActivity(), "网络异常");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing pending ticks keeps the countdown from updating btnAuth after the view has been
        // destroyed.
        mHandler.removeMessages(MSG_CODE_TIMER);
    }
}
