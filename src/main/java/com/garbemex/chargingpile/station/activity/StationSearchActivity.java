/*
 * Hosts the station search fragment as a single-fragment screen under an app bar titled for
 * station search.
 */
package com.garbemex.chargingpile.station.activity;

import android.support.v4.app.Fragment;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.common.BroadCastUtil;
import com.garbemex.chargingpile.station.fragment.FmStationSearch;
import com.garbemex.chargingpile.ui.activity.MainActivity;
import com.tool.ui.SingleFmActivity;

/**
 * 搜索充电站界面
 * */
public class StationSearchActivity extends SingleFmActivity {



    @Override
    protected int getLayoutId() {
        return R.layout.activity_fm_normal_appbar;
    }

    @Override
    public Fragment createFm() {
        return new FmStationSearch();
    }

    @Override
    protected String getAppbarTitle() {
        return "搜索充电站";
    }


    @Override
    public void onBackPressed() {
        // After the normal back handling, broadcasts a request for the main screen to switch to
        // its map tab.
        super.onBackPressed();
        BroadCastUtil.setMainTab(this, MainActivity.FM_MAP);
    }
}
