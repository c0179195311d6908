/*
 * Fragment that shows a route's start coordinates and its destination station. newInstance stores
 * the given Bundle as the fragment's arguments. initArgumentDatas reads "start" as a Parcelable
 * LatLng and "model" as a serialized ChgStationEntity, and initViews writes them into two
 * TextViews.
 */
package com.garbemex.chargingpile.gaodemap.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.entity.ChgStationEntity;
import com.tool.ui.BaseFragment;

/**
 * 内置导航: 显示起点("start")和目标站点("model")
 */
public class FmGaodeNavi extends BaseFragment {
    private LatLng mStart;
    private ChgStationEntity mStation;

    public static FmGaodeNavi newInstance(Bundle args) {
        FmGaodeNavi fm = new FmGaodeNavi();
        fm.setArguments(args);
        return fm;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fm_gaode_navi;
    }

    @Override
    protected void initArgumentDatas(Bundle args) {
        // getParcelable gives null when the key is missing; the cast below throws
        // ClassCastException if "model" holds another type.
        mStart = args.getParcelable("start");
        mStation = (ChgStationEntity) args.getSerializable("model");
    }

    @Override
    protected void initViews(View rootView) {
        TextView tvStart = getViewByid(rootView, R.id.tvNaviStart);
        TextView tvEnd = getViewByid(rootView, R.id.tvNaviEnd);
        // Each value is checked on its own, so a missing one leaves its TextView with the layout's
        // text.
        if (mStart != null)
            tvStart.setText(getString(R.string.tvNaviStart, mStart.latitude, mStart.longitude));
        if (mStation != null)
            tvEnd.setText(getString(R.string.tvNaviEnd, mStation.getmName(), mStation.getmAddr()));
    }
}
