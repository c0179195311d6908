/*
 * Hosts the navigation fragment under an app-bar layout, passing the launching intent's
 * "configParams" bundle straight to FmGaodeNavi.newInstance and titling the bar 导航.
 */
package com.garbemex.chargingpile.gaodemap.activity;

import android.support.v4.app.Fragment;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.gaodemap.fragment.FmGaodeNavi;
import com.tool.ui.SingleFmActivity;

public class GaodeNaviActivity extends SingleFmActivity {
	
	@Override
	public Fragment createFm() {
		return FmGaodeNavi.newInstance(getIntent().getBundleExtra("configParams"));
	}
	@Override
	protected String getAppbarTitle() {
		return "导航";
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_fm_normal_appbar;
	}
}
