/*
 * Base payment-selection screen: it reads an item name, a price and an optional unpaid order from
 * the launching intent, shows them, and lets the user pick the Alipay, WX or balance item before
 * confirming through the bottom button or the done menu item. Subclasses supply the balance
 * helper, the Alipay URL and the WX URL and attach data, and may override balance payment. Taps
 * keep selection exclusive through noSelAllPay, and surePay dispatches on whichever item is
 * selected. A PayResultReceiver registered in registerBroadcast closes the screen on a success or
 * waiting broadcast and is released in onDestroy.
 */
package com.garbemex.chargingpile.pay.activity;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.common.AnimUtil;
import com.garbemex.chargingpile.common.BalanceHelper;
import com.garbemex.chargingpile.entity.ChgPayEntity;
import com.garbemex.chargingpile.pay.PayResultReceiver;
import com.garbemex.chargingpile.pay.alipay.AlipayHandler;
import com.garbemex.chargingpile.pay.alipay.AlipayUtil;
import com.garbemex.chargingpile.pay.weixinpay.WXPayUtil;
import com.garbemex.chargingpile.view.PayItemView;
import com.tool.ui.BaseActivity;
import com.tool.util.T;

public abstract class AbsPaySelectActivity extends BaseActivity {

	private PayItemView vwAliPay;
	private PayItemView vwWxPay;
	private PayItemView vwYinLianPay;

	private AlipayUtil mAlipayUtil;
	private WXPayUtil mWxPayUtil;
	private AlipayHandler mAlipayHandler;
	private PayResultReceiver mReceiver;

	protected PayItemView vwBalancePay;
	private TextView tvBalance;
	protected TextView tvName;
	private TextView tvPrice;
	private TextView tv_okPay;

	private String mName;
	private double mPrice;
	private BalanceHelper mBalanceHelper;

	private ChgPayEntity mChargeEntity;
	/**
	 * Trade number of an earlier unpaid order, or null for a fresh payment; it is passed unchanged
	 * to both the Alipay and the WX pay calls.
	 */
	private String mTradeNo;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_select_pay;
	}

	@Override
	protected void initViews() {
		super.initViews();
		vwYinLianPay = (PayItemView) findViewById(R.id.vwYinLian);
		vwAliPay = (PayItemView) findViewById(R.id.vwAliPay);
		vwBalancePay = (PayItemView) findViewById(R.id.vwBalancePay);
		vwWxPay = (PayItemView) findViewById(R.id.vwWxPay);
		tvName = (TextView) findViewById(R.id.tvName);
		tvPrice = (TextView) findViewById(R.id.tvPrice);
		tvBalance = (TextView) findViewById(R.id.tvRechgBalance);
		tv_okPay = (TextView) findViewById(R.id.tv_okPay);

		vwAliPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				noSelAllPay();
				vwAliPay.setSelect(true);
			}
		});

		vwWxPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				noSelAllPay();
				vwWxPay.setSelect(true);
			}
		});

		vwBalancePay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				noSelAllPay();
				vwBalancePay.setSelect(true);
			}
		});

		vwYinLianPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Toast.makeText(AbsPaySelectActivity.this, "银联支付功暂未开放", Toast.LENGTH_SHORT).show();
			}
		});

		tvBalance.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the balance text re-requests the balance, the same call that onStart
				// makes.
				mBalanceHelper.getBalance();
			}
		});

		tv_okPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				surePay();
			}
		});
	}

	@SuppressLint("StringFormatMatches")
	@Override
	protected void initDatas() {
		super.initDatas();
		Intent intent = getIntent();
		mAlipayUtil = AlipayUtil.getInstance();
		mAlipayUtil.init(this);
		mWxPayUtil = WXPayUtil.getInstance();
		mWxPayUtil.init(this);
		mAlipayHandler = new AlipayHandler(this);
		mName = intent.getStringExtra("pay_name");
		tvName.setText(this.getResources().getString(R.string.tvPayInfo,mName));
		// Defaults to 0 when the extra is absent, and that value then flows into the balance
		// helper and both pay calls.
		mPrice = intent.getDoubleExtra("pay_price", 0);
		tvPrice.setText(this.getResources().getString(R.string.tvPayPrice,mPrice));
		/*--------------------------------未支付信息--------------------------------*/
		mChargeEntity = (ChgPayEntity) intent.getSerializableExtra("no_pay");
		// Created after mPrice is read so the helper receives the intent's price; onStart calls
		// getBalance on it, so it has to exist before the first onStart.
		mBalanceHelper = createBalanceHelper(tvBalance, vwBalancePay, mPrice);
		if (mChargeEntity != null) {
			mTradeNo = mChargeEntity.getTradeNo();
		} else {
			mTradeNo = null;
		}
	}

	@Override
	protected void registerBroadcast() {
		super.registerBroadcast();
		// Reuses the existing receiver if registerBroadcast runs again, so onDestroy unregisters
		// the same instance.
		if (mReceiver == null) {
			mReceiver = new PayResultReceiver();
		}
		mReceiver.register(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 请求余额
		mBalanceHelper.getBalance();
	}

	/**
	 * Default no-op, so a subclass that does not override this makes a selected balance item do
	 * nothing on confirm.
	 */
	protected void payByBalance() {
		// 实现余额支付，子类实现
	}

	protected abstract BalanceHelper createBalanceHelper(TextView tvBalance, View vwBalancePay, double mPrice);

	protected double getPrice() {
		return mPrice;
	}

	/**
	 * Clears all four items so that the one the tap then selects is the only one left selected.
	 */
	private void noSelAllPay() {
		vwAliPay.setSelect(false);
		vwWxPay.setSelect(false);
		vwYinLianPay.setSelect(false);
		vwBalancePay.setSelect(false);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.done, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean res = false;
		switch (item.getItemId()) {
		case R.id.menu_done:// 确定支付
			// Spins the item one full turn over 500 and only calls surePay once the animation
			// ends, so payment starts after the spin, not on tap.
			AnimUtil.rotateMenuItem(item, 360, 500, new AnimUtil.AnimListener() {
				@Override
				public void onAnimEnd(Animator animation) {
					surePay();
				}
			});
			res = true;
			break;
		default:
			res = super.onOptionsItemSelected(item);
			break;
		}
		return res;
	}

	private void surePay() {
		// Checks run in a fixed priority: balance first, but only while its item is visible, so a
		// hidden item that is still selected is ignored and the checks fall through to Alipay, WX
		// and then union pay.
		if (vwBalancePay.getVisibility() != View.GONE && vwBalancePay.getSelect()) {
			payByBalance();
		} else if (vwAliPay.getSelect()) {
			// Alipay receives the price as a decimal string, e.g. 12.5 becomes "12.5".
			mAlipayUtil.pay(getAliPayUrl(mAlipayHandler), mName, mName, String.valueOf(mPrice), mTradeNo,
					mAlipayHandler);
		} else if (vwWxPay.getSelect()) {
			// 换算成分
			long lp = Math.round(mPrice * 100);
			// Math.round absorbs double error when converting to fen: 0.29 * 100 is
			// 28.999999999999996 and rounds to 29, while 12.5 gives 1250.
			mWxPayUtil.pay(getWxPayUrl(), mName, mName, String.valueOf(lp), mTradeNo, getWxPayAttach(mWxPayUtil));
		}else if(vwYinLianPay.getSelect()){
			Bundle bundle = new Bundle();
			// The unpaid order is forwarded only when present, whereas the price is always put in
			// the bundle.
			if(mChargeEntity!=null){
				bundle.putSerializable("no_pay", mChargeEntity);
			}
			bundle.putDouble("pay_price", mPrice);
			openActivity(UnionPayActivity.class,bundle);
		}else {
			T.showShort(AbsPaySelectActivity.this, "请选择支付方式");
		}
	}

	protected abstract String getAliPayUrl(AlipayHandler alipayHandler);

	protected abstract String getWxPayAttach(WXPayUtil wxPayUtil);

	protected abstract String getWxPayUrl();

	@Override
	protected String getAppbarTitle() {
		return "请选择支付方式";
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Depends on registerBroadcast having created mReceiver, since the stored activity is
		// needed to reach the broadcast manager.
		mReceiver.unRegister();
	}

}
