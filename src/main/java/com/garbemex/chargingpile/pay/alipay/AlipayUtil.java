/*
 * Singleton that builds an Alipay order string and runs PayTask on a new thread, then posts the
 * raw result to the given AlipayHandler, which handles it on its own thread. init must be called
 * with an Activity before pay, and pay uses the Activity set at the moment it is called.
 */
package com.garbemex.chargingpile.pay.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付：拼订单，交给支付宝 SDK，结果交给 AlipayHandler
 */
public class AlipayUtil {

	private static AlipayUtil sInstance;
	private Activity mActivity;

	private AlipayUtil() {
	}

	public static synchronized AlipayUtil getInstance() {
		if (sInstance == null) {
			sInstance = new AlipayUtil();
		}
		return sInstance;
	}

	public void init(Activity activity) {
		mActivity = activity;
	}

	/**
	 * @param tradeNo 订单号，为 null 时新生成一个
	 */
	public void pay(String notifyUrl, String subject, String body, String price, String tradeNo,
			final AlipayHandler handler) {
		if (tradeNo == null) {
			// Current time in milliseconds as the trade number, so two calls in the same
			// millisecond get the same number.
			tradeNo = String.valueOf(System.currentTimeMillis());
		}
		// Fields are key="value" pairs joined by &; payment_type is always "1".
		final String orderInfo = "out_trade_no=\"" + tradeNo + "\"&subject=\"" + subject + "\"&body=\"" + body
				+ "\"&total_fee=\"" + price + "\"&notify_url=\"" + notifyUrl + "\"&payment_type=\"1\"";
		// Copied to a final local so the thread keeps the Activity from this call even if init
		// runs again.
		final Activity activity = mActivity;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// PayTask.pay blocks until the payment ends, which is why it runs on a worker
				// thread.
				String result = new PayTask(activity).pay(orderInfo, true);
				// sendToTarget queues the result on the handler's looper, where handleMessage
				// picks it up.
				handler.obtainMessage(AlipayHandler.MSG_PAY_RESULT, result).sendToTarget();
			}
		}).start();
	}
}
