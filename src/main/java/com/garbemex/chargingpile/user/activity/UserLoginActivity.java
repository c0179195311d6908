/*
 * Shows the login screen by hosting a login fragment, passing along the intent's logout flag,
 * which defaults to false.
 */
package com.garbemex.chargingpile.user.activity;

import android.support.v4.app.Fragment;

import com.garbemex.chargingpile.user.fragment.FmUserLogin;
import com.tool.ui.SingleFmActivity;

public class UserLoginActivity extends SingleFmActivity {
    public static final String EXTRA_LOGIN = "extra_login_out";

    @Override
    public Fragment createFm() {
        boolean loginOut = getIntent().getBooleanExtra(EXTRA_LOGIN, false);
        return FmUserLogin.newInstance(loginOut);
    }

    @Override
    protected String getAppbarTitle() {
        return "登录";
    }
}
