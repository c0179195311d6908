/*
 * Sends a WeChat payment request through the IWXAPI held by a lazily created singleton. init must
 * run before pay, because it creates and registers the API object that pay uses. pay fills a
 * PayReq with the app id, an order id, a random nonce, a timestamp in seconds and the order fields
 * packed into extData, then hands it to sendReq. The two attach builders tag the logged-in user's
 * id with recharge or pay.
 */
package com.garbemex.chargingpile.pay.weixinpay;

import android.app.Activity;

import com.garbemex.chargingpile.app.MyApp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付：拼预支付请求交给微信，结果由 WXPayEntryActivity.onResp 广播
 */
public class WXPayUtil {

	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	private static WXPayUtil sInstance;
	private IWXAPI mApi;

	private WXPayUtil() {
	}

	public static synchronized WXPayUtil getInstance() {
		if (sInstance == null) {
			sInstance = new WXPayUtil();
		}
		return sInstance;
	}

	public void init(Activity activity) {
		mApi = WXAPIFactory.createWXAPI(activity, APP_ID);
		mApi.registerApp(APP_ID);
	}

	/**
	 * @param totalFee 金额，单位分
	 * @param tradeNo 订单号，为 null 时新生成一个
	 * @param attach 原样带回服务器的附加数据
	 */
	public void pay(String notifyUrl, String body, String detail, String totalFee, String tradeNo, String attach) {
		PayReq req = new PayReq();
		req.appId = APP_ID;
		// With no trade number, the current millisecond time as decimal text becomes the id.
		req.prepayId = tradeNo != null ? tradeNo : String.valueOf(System.currentTimeMillis());
		// The nonce is the bit pattern of a random double in hex, up to 16 hex digits.
		req.nonceStr = Long.toHexString(Double.doubleToLongBits(Math.random()));
		// Seconds since the epoch, not milliseconds.
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		req.packageValue = "Sign=WXPay";
		// Values are concatenated as they are, so a null field appears as the text null.
		req.extData = "body=" + body + "&detail=" + detail + "&total_fee=" + totalFee + "&notify_url=" + notifyUrl
				+ "&attach=" + attach;
		mApi.sendReq(req);
	}

	/** 充值的附加数据：充值的用户 */
	public String rechargeToServer() {
		return "recharge:" + MyApp.getLoginUser().getUserId();
	}

	/** 账单支付的附加数据：付款的用户 */
	public String payToServer() {
		return "pay:" + MyApp.getLoginUser().getUserId();
	}
}
