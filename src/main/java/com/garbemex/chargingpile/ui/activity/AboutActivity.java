/*
 * Shows FmAbout as the only fragment of a SingleFmActivity screen, using the normal app-bar layout
 * with the title 关于软件.
 */
package com.garbemex.chargingpile.ui.activity;

import android.support.v4.app.Fragment;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.ui.fragment.FmAbout;
import com.tool.ui.SingleFmActivity;

/**
 * 关于软件
 */

public class AboutActivity extends SingleFmActivity{
    @Override
    public Fragment createFm() {
        return new FmAbout();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fm_normal_appbar;
    }

    @Override
    protected String getAppbarTitle() {
        return "关于软件";
    }
}
