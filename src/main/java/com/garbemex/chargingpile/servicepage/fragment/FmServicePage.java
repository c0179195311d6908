/*
 * Service home fragment with two entries: new station opens BulidNewStation, and build pile opens
 * BulidTypeChgStation.
 */
package com.garbemex.chargingpile.servicepage.fragment;

import android.view.View;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.common.LoginUtil;
import com.garbemex.chargingpile.servicepage.activity.BulidNewStation;
import com.garbemex.chargingpile.servicepage.activity.BulidTypeChgStation;
import com.tool.ui.BaseFragment;

/**
 * 服务首页：新建站点、建桩（各自的页面里有提交记录）
 */
public class FmServicePage extends BaseFragment implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.fm_service_page;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        view.findViewById(R.id.service_new_station).setOnClickListener(this);
        view.findViewById(R.id.service_build_pile).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Nothing opens unless LoginUtil.isLogin returns true for the host activity. Any click id
        // other than service_new_station opens the pile screen.
        if (LoginUtil.isLogin(getActivity())) {
            openActivity(v.getId() == R.id.service_new_station ? BulidNewStation.class : BulidTypeChgStation.class);
        }
    }
}
