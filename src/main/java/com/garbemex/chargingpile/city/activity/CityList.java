/*
 * Supplies FmCityList as the single fragment of this SingleFmActivity, placed in the layout with a
 * normal app bar and a fixed Chinese title.
 */
package com.garbemex.chargingpile.city.activity;

import android.support.v4.app.Fragment;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.city.fragment.FmCityList;
import com.tool.ui.SingleFmActivity;

public class CityList extends SingleFmActivity {

	@Override
	public Fragment createFm() {
		return new FmCityList();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_fm_normal_appbar;
	}

	@Override
	protected String getAppbarTitle() {
		return "切换城市";
	}

}
