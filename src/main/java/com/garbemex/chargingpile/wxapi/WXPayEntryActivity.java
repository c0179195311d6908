/*
 * Shows a payment result screen for two sources: WeChat Pay callbacks, which api.handleIntent
 * delivers to onResp, and Alipay results, whose text startByAlipay puts in EXTRA_ALI_RESULT. For a
 * pay response onResp sets the result text and broadcasts a status; any other WeChat response
 * closes the screen.
 */
package com.garbemex.chargingpile.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.common.BroadCastUtil;
import com.garbemex.chargingpile.pay.PayResultReceiver;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	public static final String EXTRA_ALI_RESULT = "extra_ali_result";

	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

	private IWXAPI api;
	private Button btn;
	private TextView tvResult;
	
	private String mAliRes;
	
	/**
	 * Resolves the string resource first, so the extra carries display text rather than an id.
	 */
	public static void startByAlipay(Activity act,int res){
		Intent intent = new Intent(act,WXPayEntryActivity.class);
		String result = act.getResources().getString(res);
		intent.putExtra(EXTRA_ALI_RESULT,result);
		act.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_result);
		tvResult= (TextView) findViewById(R.id.tvResult);
		btn = (Button)findViewById(R.id.btnVerify);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		
        // Every launch intent goes to the SDK; an Alipay text, if present, is written after this
        // call.
        api.handleIntent(getIntent(), this);

        mAliRes = getIntent().getStringExtra(EXTRA_ALI_RESULT);
        if (!TextUtils.isEmpty(mAliRes)) {
			tvResult.setText(mAliRes);
		}
        
        btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent in step with the newer launch. Unlike onCreate, an Alipay text here
		// means the SDK never sees the intent.
		setIntent(intent);
		mAliRes = intent.getStringExtra(EXTRA_ALI_RESULT);
		if (!TextUtils.isEmpty(mAliRes)) {
			tvResult.setText(mAliRes);
		} else {
			api.handleIntent(intent, this);
		}
	}
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// 5: WeChat pay response
		if (resp.getType() == 5) {
			// -2, 0 and -1 map to cancel, success and fail; any other code is shown raw and
			// broadcast as PAY_WAIT.
			switch (resp.errCode) {
				case -2:
					tvResult.setText(R.string.tvPayCancel);
					BroadCastUtil.sendPayResult(this, PayResultReceiver.PAY_CANCEL);
					break;
				case 0:
					tvResult.setText(R.string.tvPaySuccess);
					BroadCastUtil.sendPayResult(this, PayResultReceiver.PAY_SUCCEED);
					break;
				case -1:
					tvResult.setText(R.string.tvPayFail);
					BroadCastUtil.sendPayResult(this, PayResultReceiver.PAY_FAIL);
					break;
				default:
					tvResult.setText("错误代码:" + resp.errCode);
					BroadCastUtil.sendPayResult(this, PayResultReceiver.PAY_WAIT);
					break;
			}
		} else {
			finish();
		}
	}

}
