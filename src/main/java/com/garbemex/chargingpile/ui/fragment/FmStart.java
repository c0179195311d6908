/*
 * Splash screen that fades in a background over two seconds while the station list loads. The next
 * screen opens only after both tasks finish. The animation end, a successful load and a load error
 * each set a flag and call gotoMain, which acts only when both flags are true, so whichever
 * finishes second triggers the switch.
 */
package com.garbemex.chargingpile.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.app.AppConfig;
import com.garbemex.chargingpile.entity.ChgStationMapEntity;
import com.garbemex.chargingpile.ui.activity.GuideActivity;
import com.garbemex.chargingpile.ui.activity.MainActivity;
import com.tool.volleyclient.VolleyTag;

/**
 * 启动页
 */

public class FmStart extends FmAbsInit {
	private View vwBg;
	
	private boolean isAnimFinish = false;
	/**
	 * Also set on a load error, so a failed load still lets the app move on.
	 */
	private boolean isInitFinish = false;

	@Override
	protected void initViews(View view) {
		vwBg = view.findViewById(R.id.clou_bg);
		vwBg.setAlpha(0);
		vwBg.animate().alpha(1.0f).setDuration(2000).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				isAnimFinish = true;
				gotoMain();
			}
		}).start();
		// Starts loading right after the fade starts, so the two run in parallel.
		initStationList();
	}

	@Override
	protected void onInitFinish(ChgStationMapEntity t) {
		isInitFinish = true;
		gotoMain();
	}
	
	@Override
	public void onErrorHappend(int code, String msg, VolleyTag tag) {
		isInitFinish = true;
		super.onErrorHappend(code, msg, tag);
		gotoMain();
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.fm_app_start;
	}

	/*
	 * 跳转到主页 once both the animation and the station list loading have finished
	 */
	private void gotoMain() {
		if (isAnimFinish && isInitFinish) {
			final AppConfig config = AppConfig.getInstance();
			config.setCheckUpdate(true);
			// On first launch the guide opens, otherwise the main screen; the first-start flag is
			// then cleared, so the guide appears only once.
			if (config.isFirstStart()) {
				openActivity(GuideActivity.class);
			} else {
				openActivity(MainActivity.class);
			}
			getActivity().overridePendingTransition(R.anim.translate_in,
					R.anim.translate_in);
			config.setFirstStart(false);
			// Finishing the host activity keeps the back button from returning to the splash
			// screen.
			getActivity().finish();
		}
	}
}
