/*
 * Shows the address list fragment FmAddManage on a single-fragment screen titled 地址管理, passing it
 * the extras from the launching intent.
 */
package com.garbemex.chargingpile.user.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.user.fragment.FmAddManage;
import com.tool.ui.SingleFmActivity;

/**
 * 地址管理
 */
public class AddressManageActivity extends SingleFmActivity {
    /**
     * This key matches the one AddressEditActivity uses to send the edited address back.
     */
    public static final String ADDRESS = "address_check";
    public static final int SELECT_ADDRESS = 1;


    private Bundle bundle;

    @Override
    public Fragment createFm() {
        return FmAddManage.getInstance(bundle);
    }

    @Override
    protected void initViews() {
        setAppbarTitle("地址管理");
        bundle = getIntent().getExtras();
        super.initViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fm_normal_appbar;
    }
}
