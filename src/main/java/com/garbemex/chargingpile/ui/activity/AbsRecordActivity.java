/*
 * Base for record screens built around a tabbed pager. initViews attaches a
 * FragmentStatePagerAdapter to the LazyViewPager and asks the subclass's getFmItem for each page.
 * It then labels a ViewPagerIndicator with getIndicatorTitle and selects page 0. A subclass
 * supplies only those two methods.
 */
package com.garbemex.chargingpile.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.ui.LazyViewPager;
import com.tool.ui.BaseActivity;
import com.tool.viewpager.ViewPagerIndicator;

import java.util.List;

/**
 * 记录界面基类
 */

public abstract class AbsRecordActivity extends BaseActivity {

    private ViewPagerIndicator indicator;
    private LazyViewPager mPager;
    private FragmentStatePagerAdapter mAdapter;

    protected abstract List<String> getIndicatorTitle();
    protected abstract Fragment getFmItem(int position);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_record;
    }


    @Override
    protected void initViews() {
        mPager = (LazyViewPager) findViewById(R.id.viewpager);
        indicator = (ViewPagerIndicator) findViewById(R.id.indicator);
        mAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                // The page count is fixed at 4, so getFmItem is only asked for positions 0 to 3.
                return 4;
            }

            @Override
            public Fragment getItem(int pos) {
               return getFmItem(pos);
            }
        };
        mPager.setAdapter(mAdapter);
        // Titles are set on the indicator before it is tied to the pager and moved to page 0.
        indicator.setTitles(getIndicatorTitle());
        indicator.setViewPager(mPager, 0);

    }

}
