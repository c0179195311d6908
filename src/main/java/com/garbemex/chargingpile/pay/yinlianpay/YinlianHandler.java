/*
 * A Handler with nothing to handle; its constructor ignores the activity argument.
 */
package com.garbemex.chargingpile.pay.yinlianpay;

import android.app.Activity;
import android.os.Handler;

/**
 * 银联支付结果：银联暂未开放，没有结果要处理
 */
public class YinlianHandler extends Handler {

	public YinlianHandler(Activity activity) {
	}
}
