/*
 * Hosts a single FmText fragment in the normal app-bar layout. It reads no intent extras and
 * leaves the app-bar title to the base class.
 */
package com.garbemex.chargingpile.maopao.activity;

import android.support.v4.app.Fragment;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.maopao.fragment.FmText;
import com.tool.ui.SingleFmActivity;

public class TestActivity extends SingleFmActivity {

    @Override
    public Fragment createFm() {
        return new FmText();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fm_normal_appbar;
    }

}
