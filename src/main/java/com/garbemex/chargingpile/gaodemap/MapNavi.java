/*
 * Opens a navigation activity for a station: newInstance wraps the calling activity, and startNavi
 * puts the station (Serializable, key "model") and start point (Parcelable, key "start") into a
 * Bundle stored under "configParams", then starts the given activity class. The receiving activity
 * has to read these same three keys.
 */
package com.garbemex.chargingpile.gaodemap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNavi;
import com.garbemex.chargingpile.entity.ChgStationEntity;

public class MapNavi {

    private Activity mActivity;
    private AMapNavi aMapNavi;
    private volatile boolean mIsEngineInitSuccess = false;

    private MapNavi(Activity activity) {
        mActivity = activity;
    }

    public static MapNavi newInstance(Activity activity) {
        return new MapNavi(activity);

    }

    /**
     * Always returns true; if the activity class cannot be started, startActivity throws instead
     * of this returning false.
     */
    public boolean startNavi(LatLng latLng, ChgStationEntity model, Class activityClass) {
        Intent intent = new Intent(mActivity, activityClass);
        Bundle bundle = new Bundle();
        bundle.putSerializable("model", model);
        bundle.putParcelable("start", latLng);
        intent.putExtra("configParams", bundle);
        mActivity.startActivity(intent);
        return true;
    }
}
