/*
 * Shows the feedback fragment on its own screen, using the standard app bar layout and a fixed
 * title.
 */
package com.garbemex.chargingpile.user.activity;

import android.support.v4.app.Fragment;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.ui.fragment.FmFeedback;
import com.tool.ui.SingleFmActivity;

public class UserSuggestActivity extends SingleFmActivity {

    @Override
    public Fragment createFm() {
        return new FmFeedback();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fm_normal_appbar;
    }

    @Override
    protected String getAppbarTitle() {
        return "意见反馈";
    }
}
