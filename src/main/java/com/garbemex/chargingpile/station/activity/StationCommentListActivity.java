/*
 * Opens the comment list for one station. startActivity packs the station id into the intent, and
 * createFm reads it back to build FmStationCommentList under the shared app-bar layout.
 */
package com.garbemex.chargingpile.station.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.station.fragment.FmStationCommentList;
import com.tool.ui.SingleFmActivity;

public class StationCommentListActivity extends SingleFmActivity {

    public static void startActivity(Activity activity, int stationId){
        Intent intent = new Intent(activity, StationCommentListActivity.class);
        intent.putExtra("station_id", stationId);
        activity.startActivity(intent);
    }

    @Override
    public Fragment createFm() {
        // Falls back to 0 when the screen is opened without station_id, that is, not through
        // startActivity.
        int stationId = getIntent().getIntExtra("station_id", 0);
        return FmStationCommentList.newInstance(stationId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fm_normal_appbar;
    }

    @Override
    protected String getAppbarTitle() {
        return "查看评论";
    }
}
