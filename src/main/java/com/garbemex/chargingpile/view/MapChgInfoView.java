/*
 * Bottom panel on the map that shows one station's name, address, rate and distance. updata fills
 * it and slides it in if hidden, and hideAnim slides it out. Clicks either start navigation from
 * the stored start point or open StationInfoActivity for the stored station. setActivity and an
 * earlier updata are expected before any click, since both actions use the stored activity and
 * station.
 */
package com.garbemex.chargingpile.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.common.CalcUtil;
import com.garbemex.chargingpile.entity.ChgStationEntity;
import com.garbemex.chargingpile.gaodemap.MapCalcUtil;
import com.garbemex.chargingpile.gaodemap.MapGather;
import com.garbemex.chargingpile.station.activity.StationInfoActivity;
import com.tool.ui.BaseActivity;
import com.tool.util.T;

/**
 * 地图底部的充电站信息面板：点击面板进入充电站详情，导航按钮从中心点导航到充电站
 */
public class MapChgInfoView extends LinearLayout implements View.OnClickListener {
    private Activity mActivity;
    private ChgStationEntity mStation;
    private LatLng mStart;
    private TextView tvName, tvAddr, tvRate, tvRange;

    public MapChgInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // Views are looked up after inflation, so the panel's layout must contain these ids.
        super.onFinishInflate();
        tvName = (TextView) findViewById(R.id.tvInfoName);
        tvAddr = (TextView) findViewById(R.id.tvInfoAddr);
        tvRate = (TextView) findViewById(R.id.tvInfoRate);
        tvRange = (TextView) findViewById(R.id.tvInfoRange);
        findViewById(R.id.btnInfoNavi).setOnClickListener(this);
        setOnClickListener(this);
    }

    public void setActivity(Activity activity, MapGather gather) {
        mActivity = activity;
    }

    public void updata(ChgStationEntity station, LatLng start) {
        // A null station leaves the panel and the previous station unchanged.
        if (station == null) return;
        mStation = station;
        // start may be null; the navigation button then shows a toast instead of navigating.
        mStart = start;
        tvName.setText(station.getmName());
        tvAddr.setText(station.getmAddr());
        tvRate.setText(getResources().getString(R.string.tvStationPowerRate, CalcUtil.TWO_Decimal_FORMAT.format(station.getmRate())));
        tvRange.setText(getResources().getString(R.string.tvItemRange, String.valueOf(station.getmRange())));
        // It only animates when becoming visible, so repeated updates just refresh the text.
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
            // Slides up from 300 pixels below its place over 300 ms.
            TranslateAnimation anim = new TranslateAnimation(0, 0, 300, 0);
            anim.setDuration(300);
            startAnimation(anim);
        }
    }

    public void hideAnim() {
        // Slides down 300 pixels over 300 ms while the panel is set to GONE.
        TranslateAnimation anim = new TranslateAnimation(0, 0, 0, 300);
        anim.setDuration(300);
        startAnimation(anim);
        setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnInfoNavi) {
            if (mStart == null) {
                T.showShort(mActivity, "导航失败,请先完成定位");
                return;
            }
            // The cast requires the activity given to setActivity to be a BaseActivity.
            MapCalcUtil.startNavi((BaseActivity) mActivity, mStart, mStation);
        } else {
            Intent intent = new Intent(mActivity, StationInfoActivity.class);
            // Both the id and the whole entity are passed to the detail screen.
            intent.putExtra("station_id", mStation.getmId());
            intent.putExtra("extra_station", mStation);
            mActivity.startActivity(intent);
        }
    }
}
