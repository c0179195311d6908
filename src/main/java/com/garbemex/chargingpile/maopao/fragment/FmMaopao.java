/*
 * Pager of three feed lists, one per type in TYPES, with the TabLayout bound to the pager. Tab
 * titles come from ChgStationConst.MAOPAO_TITLE at the same position, so that list must hold at
 * least three entries in the same order as TYPES.
 */
package com.garbemex.chargingpile.maopao.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.constant.ChgStationConst;
import com.tool.ui.BaseFragment;

/**
 * 发现: the feed lists of ChgStationConst.MAOPAO_TITLE (newest, hot, mine) in a pager.
 */
public class FmMaopao extends BaseFragment {

	private static final int[] TYPES = { FmMaopaoList.MAOPAO_ALL, FmMaopaoList.MAOPAO_HOT, FmMaopaoList.MAOPAO_FRIENDS };

	@Override
	protected int getLayoutId() {
		return R.layout.fm_maopao;
	}

	@Override
	protected void initViews(View view) {
		super.initViews(view);
		ViewPager pager = (ViewPager) view.findViewById(R.id.viewpager);
		// The child fragment manager ties the pages to this fragment's lifecycle.
		pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// FragmentPagerAdapter calls getItem only when it holds no page for that position
				// yet, so each list is normally created once.
				return FmMaopaoList.newInstance(TYPES[position], null);
			}

			@Override
			public int getCount() {
				return TYPES.length;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return ChgStationConst.MAOPAO_TITLE.get(position);
			}
		});
		((TabLayout) view.findViewById(R.id.tabs)).setupWithViewPager(pager);
	}
}
