/*
 * Charging-record screen with four tabs. A FragmentStatePagerAdapter on the LazyViewPager creates
 * a fragment for each tab and passes it its own position as a string. ViewPagerIndicator takes its
 * labels from ChgStationConst.RECORD_TYPES and starts on the first tab.
 */
package com.garbemex.chargingpile.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.constant.ChgStationConst;
import com.garbemex.chargingpile.ui.LazyViewPager;
import com.garbemex.chargingpile.ui.fragment.FmDateRecode;
import com.garbemex.chargingpile.ui.fragment.FmSevenRecord;
import com.garbemex.chargingpile.ui.fragment.FmTimeRecode;
import com.garbemex.chargingpile.ui.fragment.FmTodayRecord;
import com.tool.ui.BaseActivity;
import com.tool.viewpager.ViewPagerIndicator;

/**
 * 充电记录界面
 */

public class ChgRecordActivity extends BaseActivity {

    private ViewPagerIndicator indicator;
    private LazyViewPager mPager;
    private FragmentStatePagerAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_record;
    }

    @Override
    protected void initViews() {
        // The base initViews runs first, before this class looks up its own views.
        super.initViews();
        mPager = (LazyViewPager) findViewById(R.id.viewpager);
        indicator = (ViewPagerIndicator) findViewById(R.id.indicator);
        mAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                // This count limits getItem to positions 0 to 3.
                return 4;
            }

            @Override
            public Fragment getItem(int position) {
                // Maps 0 to FmTodayRecord, 1 to FmSevenRecord and 2 to FmDateRecode. Every other
                // position falls through to FmTimeRecode. For example, position 2 yields
                // FmDateRecode.newInstance("2").
                return position == 0 ? FmTodayRecord.newInstance(position + "") :
                        position == 1 ? FmSevenRecord.newInstance(position + "") :
                                position == 2 ? FmDateRecode.newInstance(position + "") :
                                        FmTimeRecode.newInstance(position + "");
            }
        };
        mPager.setAdapter(mAdapter);
        indicator.setTitles(ChgStationConst.RECORD_TYPES);
        indicator.setViewPager(mPager, 0);

    }

    @Override
    protected String getAppbarTitle() {
        return "充电记录";
    }
}
