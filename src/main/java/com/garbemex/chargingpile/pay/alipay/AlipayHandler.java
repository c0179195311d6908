/*
 * Handler for the result string that AlipayUtil posts from its worker thread. handleMessage takes
 * the resultStatus code out of the text, opens WXPayEntryActivity with a matching message and
 * broadcasts the matching PayResultReceiver code. The two notify getters return fixed addresses
 * whatever their argument.
 */
package com.garbemex.chargingpile.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.common.BroadCastUtil;
import com.garbemex.chargingpile.entity.ChgPayEntity;
import com.garbemex.chargingpile.pay.PayResultReceiver;
import com.garbemex.chargingpile.wxapi.WXPayEntryActivity;

/**
 * 支付宝支付结果：显示结果页并广播结果
 */
public class AlipayHandler extends Handler {

	/**
	 * The message what that AlipayUtil uses; handleMessage does not check it.
	 */
	public static final int MSG_PAY_RESULT = 1;
	private Activity mActivity;

	public AlipayHandler(Activity activity) {
		mActivity = activity;
	}

	/** 充值的异步通知地址 */
	public String rechargeToServer(double price) {
		return "http://charging.example:8080/AppServer/notifyRecharge.do";
	}

	/** 账单支付的异步通知地址 */
	public String payToServer(ChgPayEntity entity) {
		return "http://charging.example:8080/AppServer/notify.do";
	}

	@Override
	public void handleMessage(Message msg) {
		// String.valueOf turns a null obj into "null", which has no status and so is reported as a
		// failure.
		String result = String.valueOf(msg.obj);
		int i = result.indexOf("resultStatus={");
		// 14 is the length of "resultStatus={". Example: "resultStatus={9000};memo={}" gives i 0
		// and status "9000". Text without the key gives "".
		String status = i < 0 ? "" : result.substring(i + 14, result.indexOf('}', i));
		// 9000 means success, 8000 waiting and 6001 cancelled; any other code, or none, is treated
		// as a failure.
		if ("9000".equals(status)) {
			WXPayEntryActivity.startByAlipay(mActivity, R.string.tvPaySuccess);
			BroadCastUtil.sendPayResult(mActivity, PayResultReceiver.PAY_SUCCEED);
		} else if ("8000".equals(status)) {
			WXPayEntryActivity.startByAlipay(mActivity, R.string.tvPayWait);
			BroadCastUtil.sendPayResult(mActivity, PayResultReceiver.PAY_WAIT);
		} else if ("6001".equals(status)) {
			WXPayEntryActivity.startByAlipay(mActivity, R.string.tvPayCancel);
			BroadCastUtil.sendPayResult(mActivity, PayResultReceiver.PAY_CANCEL);
		} else {
			WXPayEntryActivity.startByAlipay(mActivity, R.string.tvPayFail);
			BroadCastUtil.sendPayResult(mActivity, PayResultReceiver.PAY_FAIL);
		}
	}
}
