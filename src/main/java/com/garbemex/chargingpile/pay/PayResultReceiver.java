/*
 * Relays payment outcomes, sent as a local broadcast with an integer result extra, back to one
 * activity: success or waiting closes it, and anything else shows a retry message. register stores
 * that activity and must run before any broadcast arrives or unRegister is called, since both rely
 * on the stored reference.
 */
package com.garbemex.chargingpile.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.tool.ui.BaseActivity;
import com.tool.util.T;

public class PayResultReceiver extends BroadcastReceiver {

	public static final int PAY_SUCCEED = 1;
	public static final int PAY_FAIL = 2;
	public static final int PAY_WAIT = 3;
	public static final int PAY_CANCEL = 4;
	private BaseActivity mActivity;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (TextUtils.equals(intent.getAction(), "com.garbemex.chargingpile.pay.result")) {
			// A missing extra defaults to PAY_CANCEL, so it lands in the default branch and shows
			// the failure toast.
			int res = intent.getIntExtra("pay_result", PayResultReceiver.PAY_CANCEL);
			switch (res) {
			case PayResultReceiver.PAY_SUCCEED:
			case PayResultReceiver.PAY_WAIT:
				mActivity.finish();
				break;
			case PayResultReceiver.PAY_FAIL:
			default:
				T.showShort(mActivity, "支付失败,请重新支付");
				break;
			}
		}
	}

	public void register(BaseActivity activity) {
		mActivity = activity;
		IntentFilter filter = new IntentFilter("com.garbemex.chargingpile.pay.result");
		LocalBroadcastManager.getInstance(activity).registerReceiver(this, filter);
	}

	public void unRegister() {
		LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(this);
	}
}
