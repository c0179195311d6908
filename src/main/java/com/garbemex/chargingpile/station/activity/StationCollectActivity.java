/*
 * Hosts FmStationCollect as the single fragment under the shared app-bar layout, titled as the
 * user's own stations. It broadcasts through BroadCastUtil to set the main tab to FM_NONE when
 * views are built and to FM_MAP on back press.
 */
package com.garbemex.chargingpile.station.activity;

import android.support.v4.app.Fragment;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.common.BroadCastUtil;
import com.garbemex.chargingpile.station.fragment.FmStationCollect;
import com.garbemex.chargingpile.ui.activity.MainActivity;
import com.tool.ui.SingleFmActivity;

public class StationCollectActivity extends SingleFmActivity{

    @Override
    protected void initViews() {
        super.initViews();
        BroadCastUtil.setMainTab(this, MainActivity.FM_NONE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed, so the tab broadcast goes out as this screen closes.
        BroadCastUtil.setMainTab(this, MainActivity.FM_MAP);
    }

    @Override
    public Fragment createFm() {
        return new FmStationCollect();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fm_normal_appbar;
    }

    @Override
    protected String getAppbarTitle() {
        return "我的充电站";
    }

}
