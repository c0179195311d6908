/*
 * Shows the news list fragment on its own screen, using the standard app bar layout and a fixed
 * title.
 */
package com.garbemex.chargingpile.user.activity;

import android.support.v4.app.Fragment;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.ui.fragment.FmNewsList;
import com.tool.ui.SingleFmActivity;

public class UserNewsActivity extends SingleFmActivity {

    @Override
    public Fragment createFm() {
        return new FmNewsList();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fm_normal_appbar;
    }

    @Override
    protected String getAppbarTitle() {
        return "新闻资讯";
    }
}
