/*
 * Shows the registration fragment on its own screen with a fixed title.
 */
package com.garbemex.chargingpile.user.activity;

import android.support.v4.app.Fragment;

import com.garbemex.chargingpile.user.fragment.FmUserReg;
import com.tool.ui.SingleFmActivity;

public class UserRegActivity extends SingleFmActivity {
    @Override
    protected String getAppbarTitle() {
        return "注册";
    }

    @Override
    public Fragment createFm() {
        return new FmUserReg();
    }

}
