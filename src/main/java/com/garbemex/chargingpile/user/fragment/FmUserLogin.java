/*
 * Phone login screen on FmAbsUserAuth: it hides the password-confirm field, turns the second
 * button into a link to registration, and supplies the login endpoint, parameters carrying flag 1
 * and a helper that parses the answer into a UserEntity. On success the user is saved locally, a
 * login-change broadcast goes out and the host activity finishes; on error a toast shows the text
 * from VolleyClient.errorToStr. onStart also finishes the activity whenever a user is already
 * logged in.
 */
package com.garbemex.chargingpile.user.fragment;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.app.AppToolUtil;
import com.garbemex.chargingpile.app.MyApp;
import com.garbemex.chargingpile.common.BroadCastUtil;
import com.garbemex.chargingpile.entity.UserEntity;
import com.garbemex.chargingpile.user.activity.PasswordResetActivity;
import com.garbemex.chargingpile.user.activity.UserRegActivity;
import com.tool.util.T;
import com.tool.volleyclient.VolleyClient;
import com.tool.volleyclient.VolleyDataListener;
import com.tool.volleyclient.VolleyJsonHelper;
import com.tool.volleyclient.VolleyTag;

import java.util.HashMap;
import java.util.Map;

public class FmUserLogin extends FmAbsUserAuth implements VolleyDataListener<UserEntity> {

    /**
     * When true the broadcast after login carries null instead of the user; read from the
     * newInstance argument in initDatas, defaulting to false.
     */
    private boolean mLoginOut;

    public static FmUserLogin newInstance(boolean loginOut) {
        FmUserLogin fm = new FmUserLogin();
        Bundle bundle = new Bundle();
        bundle.putBoolean("extra_login_out", loginOut);
        fm.setArguments(bundle);
        return fm;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        edtPasswordVerify.setVisibility(View.GONE);
        btnReg.setText("注册");
        // 为注册按钮应用ripple效果
        AppToolUtil.applyBtnRipple(btnReg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(UserRegActivity.class);
            }
        });
    }

    @Override
    protected void initDatas() {
        super.initDatas();
        mLoginOut = getArguments().getBoolean("extra_login_out", false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Checked on every start, so coming back here after registration has saved a user also
        // closes the login screen.
        UserEntity user = MyApp.getLoginUser();
        if (user != null) {
            // 已经登录,直接关闭
            getActivity().finish();
        }
    }

    @Override
    protected String getUrl() {
        return "http://api.charging-app.example:8080/AppServer/userManageAction_phonelogin";
    }

    @Override
    protected Map<String, String> getParams(String phoneNun, String password, String auth) {
        Map<String, String> params = createParams(phoneNun, password, auth);
        // flag 1 sets login apart from registration, which sends flag 2 with the same parameter
        // names.
        params.put("flag", "1");
        return params;
    }

    @Override
    protected Map<String, String> getAuthParams(String phoneNum) {
        // The code request for login also carries flag 1.
        Map<String, String> params = new HashMap<>();
        params.put("phoneNum", phoneNum);
        params.put("flag", "1");
        return params;
    }

    @Override
    protected VolleyJsonHelper<?> getVolleyHelper() {
        return new UserEntity.UserLoginAndInfoHelper(this);
    }

    @Override
    public void onDataChanged(UserEntity userEntity, VolleyTag tag) {
        dismissProgressDialog();
        // The user id is taken from the request tag's data rather than the parsed response, and
        // set before saving so the stored user includes it.
        userEntity.setUserId((String) tag.data);


        // 把用户添加到本地仓库
        MyApp.saveUser(userEntity);

        // 通知登录状态改变
        if (mLoginOut)
            BroadCastUtil.sendLoginChange(getActivity(), null);
        else
            BroadCastUtil.sendLoginChange(getActivity(), userEntity);
        // 销毁
        getActivity().finish();
    }

    @Override
    public void onErrorHappend(int code, String msg, VolleyTag tag) {
        dismissProgressDialog();
        T.showShort(getActivity(), VolleyClient.errorToStr(code, msg));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflated unconditionally, giving the reset-password entry handled below.
        inflater.inflate(R.menu.user_login, menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case R.id.menu_reset_password:
                // 重置密码
                openActivity(PasswordResetActivity.class);
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
}
