/*
 * Activity that only shows a short notice that UnionPay is not open yet and finishes at once,
 * without a layout.
 */
package com.garbemex.chargingpile.pay.activity;

import android.app.Activity;
import android.os.Bundle;

import com.tool.util.T;

/**
 * 银联支付：暂未开放
 */
public class UnionPayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		T.showShort(this, "银联支付功暂未开放");
		finish();
	}
}
