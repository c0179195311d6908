/*
 * Switches a status view between a loading state, a message state and hidden, optionally trading
 * visibility with a content view. Whenever the status shows, rawLayout is hidden, and hide
 * restores it. Sub-views are found by id, and setVisiable skips any that are missing.
 */
package com.tool.commonlist;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garbemex.chargingpile.R;

/**
 *  底部加载更多布局
 */
public class Loadmore {
	private View mRawLayout;
	private View mLayout;
	private View mLoading, mError;
	private TextView tvMsg;
	
	
	public Loadmore(View layout){
		this(layout,null,null);
	}
	
	public Loadmore(View layout, View.OnClickListener listener) {
		this(layout, null, listener);
	}

	/**
	 * rawLayout may be null, as for a list footer; a listener, when given, makes the whole status
	 * view clickable, for example to retry.
	 */
	public Loadmore(View layout, View rawLayout, View.OnClickListener listener) {
		mRawLayout = rawLayout;
		mLayout = layout;
		tvMsg = (TextView) layout.findViewById(R.id.tvMsg);
		mLoading = layout.findViewById(R.id.loading);
		mError = layout.findViewById(R.id.error);

		if (listener != null) {
			mLayout.setOnClickListener(listener);
		}

	}

	public void showLoading() {
		setVisiable(mRawLayout, View.GONE);
		setVisiable(mLayout, View.VISIBLE);
		setVisiable(tvMsg, View.VISIBLE);
		setVisiable(mLoading, View.VISIBLE);
		setVisiable(mError, View.GONE);
		tvMsg.setText("全力加载中...");
	}

	public void showMsg(String msg) {
		setVisiable(mRawLayout, View.GONE);
		setVisiable(mLayout, View.VISIBLE);
		setVisiable(tvMsg, View.VISIBLE);
		setVisiable(mError, View.VISIBLE);
		setVisiable(mLoading, View.GONE);
		// A null or empty msg keeps the previous text, which may still be the loading text.
		if (!TextUtils.isEmpty(msg)) {
			tvMsg.setText(msg);
		}
	}

	public void hide() {
		setVisiable(mRawLayout, View.VISIBLE);
		setVisiable(mLayout, View.GONE);
		setVisiable(tvMsg, View.GONE);
		setVisiable(mError, View.GONE);
		setVisiable(mLoading, View.GONE);
	}

	private void setVisiable(View view, int visiable) {
		if (view != null) {
			view.setVisibility(visiable);
		}
	}

	private void setEnable(View view, boolean enable) {
		if (view != null) {
			view.setEnabled(enable);
		}
	}
	
	public View getmLayout() {
		return mLayout;
	}


}
