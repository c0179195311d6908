/*
 * Settings fragment with a feedback entry and a logout button.
 */
package com.garbemex.chargingpile.ui.fragment;

import android.view.View;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.app.MyApp;
import com.garbemex.chargingpile.common.BroadCastUtil;
import com.garbemex.chargingpile.user.activity.UserSuggestActivity;
import com.tool.ui.BaseFragment;

/**
 * 设置: 意见反馈, 退出登录
 */
public class FmSet extends BaseFragment implements View.OnClickListener {

	@Override
	protected int getLayoutId() {
		return R.layout.fm_set;
	}

	@Override
	protected void initViews(View view) {
		super.initViews(view);
		view.findViewById(R.id.itemFeedback).setOnClickListener(this);
		view.findViewById(R.id.btnLogout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.itemFeedback:
			openActivity(UserSuggestActivity.class);
			break;
		case R.id.btnLogout:
			// Logging out clears the saved user and broadcasts a login change with no user so
			// other screens can update. It then closes the host activity. The broadcast uses the
			// activity before it finishes.
			MyApp.saveUser(null);
			BroadCastUtil.sendLoginChange(getActivity(), null);
			getActivity().finish();
			break;
		}
	}
}
