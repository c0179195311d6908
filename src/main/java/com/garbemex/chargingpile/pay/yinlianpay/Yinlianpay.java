/*
 * Lazily created singleton whose init does nothing, so callers may invoke it with any activity.
 */
package com.garbemex.chargingpile.pay.yinlianpay;

import android.app.Activity;

/**
 * 银联支付：暂未开放（选银联只提示“银联支付功暂未开放”），没有要准备的
 */
public class Yinlianpay {

	private static Yinlianpay sInstance;

	public static synchronized Yinlianpay getInstance() {
		if (sInstance == null) {
			sInstance = new Yinlianpay();
		}
		return sInstance;
	}

	public void init(Activity activity) {
	}
}
