/*
 * Shows the FmDetilApply fragment on a single-fragment screen titled 消费详情. The fragment receives
 * the extras from the launching intent, which are read before the base class sets up its views.
 */
package com.garbemex.chargingpile.user.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.user.fragment.FmDetilApply;
import com.tool.ui.SingleFmActivity;

/**
 * 消费详情
 */
public class ConsumeDetActivity extends SingleFmActivity {

    private Bundle bundle;

    @Override
    public Fragment createFm() {
        return FmDetilApply.getInstance(bundle);
    }

    @Override
    protected void initViews() {
        setAppbarTitle("消费详情");
        bundle = getIntent().getExtras();
        super.initViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fm_normal_appbar;
    }
}
