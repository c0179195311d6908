/*
 * Single-fragment screen that hosts a new FmPasswordReset under the title 重置密码.
 */
package com.garbemex.chargingpile.user.activity;

import android.support.v4.app.Fragment;

import com.garbemex.chargingpile.user.fragment.FmPasswordReset;
import com.tool.ui.SingleFmActivity;

/**
 * 重置密码
 */
public class PasswordResetActivity extends SingleFmActivity {

    @Override
    public Fragment createFm() {
        return new FmPasswordReset();
    }

    @Override
    protected String getAppbarTitle() {
        return "重置密码";
    }
}
