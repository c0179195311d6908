package com.tool.ui;

import android.support.v4.app.Fragment;

import com.garbemex.chargingpile.R;

/**
 * 只承载一个Fragment(R.id.fmCan)的Activity
 */
public abstract class SingleFmActivity extends BaseActivity {

    public abstract Fragment createFm();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fm_normal_appbar;
    }

    @Override
    protected void initViews() {
        super.initViews();
        if (getSupportFragmentManager().findFragmentById(R.id.fmCan) == null)
            getSupportFragmentManager().beginTransaction().add(R.id.fmCan, createFm()).commit();
    }

    @Override
    public void onBackPressed() {
        Fragment fm = getSupportFragmentManager().findFragmentById(R.id.fmCan);
        if (fm instanceof BaseFragment && ((BaseFragment) fm).onBackPressed())
            return;
        super.onBackPressed();
    }
}
