/*
 * Recharge screen: the user types an amount, picks the Alipay or WX item, and taps the confirm
 * view, which validates the amount in recharge and then starts the chosen payment with no trade
 * number. Unlike the select-pay base, it has no balance payment option and uses a fixed item name;
 * the current balance is shown through a recharge BalanceHelper and refreshed on start or when
 * tapped. A PayResultReceiver closes the screen on a success or waiting broadcast and is released
 * in onDestroy.
 */
package com.garbemex.chargingpile.pay.activity;

import android.annotation.SuppressLint;
import android.support.design.widget.TextInputLayout;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.common.BalanceHelper;
import com.garbemex.chargingpile.pay.PayResultReceiver;
import com.garbemex.chargingpile.pay.alipay.AlipayHandler;
import com.garbemex.chargingpile.pay.alipay.AlipayUtil;
import com.garbemex.chargingpile.pay.weixinpay.WXPayUtil;
import com.garbemex.chargingpile.pay.yinlianpay.YinlianHandler;
import com.garbemex.chargingpile.pay.yinlianpay.Yinlianpay;
import com.garbemex.chargingpile.view.PayItemView;
import com.tool.ui.BaseActivity;
import com.tool.util.T;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class BuyEnergyActivity extends BaseActivity {
	
	private PayItemView vwAliPay;
	private PayItemView vwWxPay;
	private PayItemView vwYinLianPay;

	private AlipayUtil mAlipayUtil;
	private WXPayUtil mWxPayUtil;
	
	private AlipayHandler mAlipayHandler;
	private Yinlianpay mYinlianUtil;
	private YinlianHandler mYinlianHandler;
	
	private PayResultReceiver mReceiver;

	private double mPrice;
	private TextInputLayout edtMoney;

	private View payBtn;

	private String mName="快充派充值";
	private BalanceHelper mBalanceHelper;
	private TextView tvBalance;


	@Override
	protected int getLayoutId() {
		return R.layout.activity_buy_energy;
	}

	@Override
	protected void initViews() {
		super.initViews();
		payBtn = getViewByid(R.id.sure);
		edtMoney = (TextInputLayout) getViewByid(R.id.edtEnergy);
		tvBalance = (TextView) findViewById(R.id.tvRechgBalance);
		tvBalance.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBalanceHelper.getBalance();
			}
		});
		vwYinLianPay = (PayItemView) findViewById(R.id.vwYinLian);
		vwAliPay = (PayItemView) findViewById(R.id.vwAliPay);
		vwWxPay = (PayItemView) findViewById(R.id.vwWxPay);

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
		vwYinLianPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Toast.makeText(BuyEnergyActivity.this, "银联支付功暂未开放", Toast.LENGTH_SHORT).show();
			}
		});	
		payBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				doPay();
			}
		});
	}

	@SuppressLint("LongLogTag")
	@Override
	protected void initDatas() {
		super.initDatas();
		mAlipayUtil = AlipayUtil.getInstance();
		mAlipayUtil.init(this);
		mWxPayUtil = WXPayUtil.getInstance();
		mWxPayUtil.init(this);
		mYinlianUtil=Yinlianpay.getInstance();
		mYinlianUtil.init(this);
		mAlipayHandler = new AlipayHandler(this);
        mYinlianHandler=new YinlianHandler(this);
		// Binds the helper to tvBalance, so initViews must already have looked that view up.
		mBalanceHelper = BalanceHelper.createRechargeHelper(this, tvBalance);
		Log.e("========mYinlianUtil======",""+mYinlianUtil);
	}

	/**
	 * Requests the balance before super.onStart, the reverse of the order used by the select-pay
	 * base screen.
	 */
	@Override
	protected void onStart() {
		// 请求余额
		this.mBalanceHelper.getBalance();
		super.onStart();
	}

	/**
	 * Parses the typed amount into mPrice and rounds it to two decimals, returning false and
	 * flagging the field on any failure: "5" becomes 5.0, "abc" throws on parse, and "0.004"
	 * formats to ".00", parses to 0.0 and is rejected.
	 */
	private boolean recharge() {
		String Strmoney=edtMoney.getEditText().getText().toString();
		edtMoney.setErrorEnabled(false);
		boolean isSuc = false;
		try {
			mPrice = Double.parseDouble(Strmoney);
			//保留两位小数
			DecimalFormat df=new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
			mPrice = Double.parseDouble(df.format(mPrice));
			// Non-positive values, including amounts that round to zero, go through the same catch
			// so they get the same field error and toast.
			if (mPrice <= 0)
				throw new NumberFormatException(Strmoney);
			isSuc = true;
		} catch (Exception e) {
			edtMoney.setError("请输入合法数字");
			T.showShort(BuyEnergyActivity.this, "请输入合法数字");
		}
		return isSuc;
	}
	/**
	 * Clears only the three pay items this screen has, so the tapped one ends up as the sole
	 * selection.
	 */
	private void noSelAllPay() {
		vwAliPay.setSelect(false);
		vwWxPay.setSelect(false);
		vwYinLianPay.setSelect(false);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating a menu, so the bar shows no items and the bottom button
		// is the only way to pay.
		return true;
	}

	
	public void doPay(){
		// Nothing is paid unless recharge succeeds, which also guarantees that mPrice holds the
		// freshly validated amount.
		if(this.recharge()){
			if (vwAliPay.getSelect()) {
				 // Passes null as the trade number, whereas the select screen may pass an unpaid
				 // order's number.
				 mAlipayUtil.pay(getAliPayUrl(mAlipayHandler), mName,mName,
						String.valueOf(mPrice), null, mAlipayHandler);
			} else if (vwWxPay.getSelect()) {
				// 换算成分
				long lp = Math.round(mPrice * 100);
				// Converts to fen as the base screen does, e.g. 50.0 becomes 5000.
				mWxPayUtil.pay(getWxPayUrl(), mName, mName, String.valueOf(lp), null,
						getWxPayAttach(mWxPayUtil));
			}else if(vwYinLianPay.getSelect()){
				
				// Opens union pay with no bundle, so neither the typed price nor an order is
				// passed on.
				openActivity(UnionPayActivity.class);
				Log.e("========yinlian======","");
			}else {
				T.showShort(BuyEnergyActivity.this, "请选择支付方式");
             }
		  }
	}
    
	protected String getAliPayUrl(AlipayHandler handler) {
		// Uses mPrice as last set by recharge, so it must only be called after validation
		// succeeds.
		return handler.rechargeToServer(mPrice);
	}

	protected String getWxPayUrl() {
		return "http://api.example:8080/AppServer/notifyRecharge.do";
	}

	protected String getWxPayAttach(WXPayUtil wxPay) {
		return wxPay.rechargeToServer();
	}

	@Override
	protected String getAppbarTitle() {
		return "充值购电";
	}
	@Override
	protected void registerBroadcast() {
		super.registerBroadcast();
		// Reuses the existing receiver on repeat calls so that onDestroy unregisters the same
		// instance.
		if (mReceiver == null) {
			mReceiver = new PayResultReceiver();
		}
		mReceiver.register(this);
	}
	 @Override
		protected void onDestroy() {
			super.onDestroy();
			// Depends on registerBroadcast having created mReceiver.
			mReceiver.unRegister();
		}
    
}
