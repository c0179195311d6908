/*
 * Hosts an FmStationList fragment in a SingleFmActivity, using the normal app-bar layout and a
 * fixed title meaning charging station list.
 */
package com.garbemex.chargingpile.ui.activity;

import android.support.v4.app.Fragment;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.station.fragment.FmStationList;
import com.tool.ui.SingleFmActivity;

public class StationListActivity extends SingleFmActivity {
    @Override
    public Fragment createFm() {
        return new FmStationList();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fm_normal_appbar;
    }

    @Override
    protected String getAppbarTitle() {
        return "充电站列表";
    }
}
