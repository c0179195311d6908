/*
 * Fetches the logged-in user's account balance from the app server and shows it on either a
 * recharge screen or a payment screen. A factory sets up a BalanceListener for one of the two
 * screens and wraps it in the helper. getBalance sends a GET request and opens a progress dialog,
 * and disposeResponse or disposeError turn the reply into a value or an error through the base
 * class. The listener then closes the dialog and updates the views, unless the activity is
 * finishing.
 */
package com.garbemex.chargingpile.common;

import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.app.MyApp;
import com.tool.ui.BaseActivity;
import com.tool.util.T;
import com.tool.volleyclient.VolleyClient;
import com.tool.volleyclient.VolleyDataListener;
import com.tool.volleyclient.VolleyJsonHelper;
import com.tool.volleyclient.VolleyTag;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BalanceHelper  extends VolleyJsonHelper<Double>{

	private BalanceListener mListener;
	
	public static BalanceHelper createPayHelper(BaseActivity activity,TextView tvBalance,View vwBalance,double pay){
		BalanceListener listener = new BalanceListener(activity);
		listener.setPay(tvBalance, vwBalance, pay);
		return new BalanceHelper(listener);
	}
	
	public static BalanceHelper createRechargeHelper(BaseActivity activity,TextView tvBalance){
		BalanceListener listener = new BalanceListener(activity);
		listener.setRecharge(tvBalance);
		return new BalanceHelper(listener);
	}
	
	private BalanceHelper(VolleyDataListener<Double> listener) {
		super(listener);
		// The cast holds because this constructor is private and only the two factories call it,
		// each passing a BalanceListener.
		mListener = (BalanceListener) listener;
	}
	
	public void getBalance(){
		Map<String,String> param = new HashMap<String,String>();
		// The server's phoneNum parameter is filled with the logged-in user's id.
		param.put("phoneNum", MyApp.getLoginUser().getUserId());
		VolleyClient.getInstance(MyApp.getContext()).getRequest("http://evc.example:8080/AppServer/app_getBalance", param, this);
		mListener.showProgressDialog();
	}

	@Override
	protected void disposeResponse(JSONObject json) {
		try {
			// Only state 0 counts as success, and the balance is read from the money field of the
			// first entry in rows. Any other state, or a missing field or empty array (thrown as
			// JSONException), reports error type 4 with the same fixed message.
			int state = json.getInt("state");
			if(state == 0){
				JSONArray data = json.getJSONArray("rows");
				JSONObject account = data.getJSONObject(0);
				double money = account.getDouble("money");
				notifyDataChanged(money);
			} else {
				notifyErrorHappened(4, "支付失败");
			}
		} catch (JSONException e) {
			notifyErrorHappened(4, "支付失败");
		}
	}

	@Override
	protected void disposeError(VolleyError error) {
		// Network and server failures pass through as error type 2, carrying Volley's message.
		notifyErrorHappened(2, error.getMessage());
	}
	
	static class BalanceListener implements VolleyDataListener<Double>{
		
		private TextView tvBalance;
		private BaseActivity mActivity;
		private View vwBalance;
		private double mPay;
		
		public BalanceListener(BaseActivity activity){
			mActivity = activity;
		}
		
		public void setPay(TextView tvBalance,View vwBalance,double pay){
			this.vwBalance = vwBalance;
			this.tvBalance = tvBalance;
			mPay = pay;
		}
		
		public void setRecharge(TextView tvBalance){
			this.tvBalance = tvBalance;
		}
		
		public void showProgressDialog(){
			mActivity.showProgressDialog();
		}

		@Override
		public void onDataChanged(Double t, VolleyTag tag) {
			if(!mActivity.isFinishing()){
				mActivity.dismissProgressDialog();
				// The text format depends on which view was passed: the recharge view gets the
				// tvBalance string template, the account view gets the bare number, and any other
				// id leaves the text unchanged.
				if(tvBalance.getId() == R.id.tvRechgBalance){
					tvBalance.setText(mActivity.getResources().getString(R.string.tvBalance,t));
				} else if(tvBalance.getId()==R.id.tvAccountMoney){
					tvBalance.setText(t+"");
				}
				// Only the payment factory sets vwBalance. A balance strictly above 20 shows it,
				// so 25.5 shows it, while 20.0 or less hides it and also shows a toast.
				if((t-20)>0 && vwBalance!=null){
					vwBalance.setVisibility(View.VISIBLE);
				}else if(vwBalance!=null){
					vwBalance.setVisibility(View.GONE);
					T.showShort(vwBalance.getContext(), "余额不足20元,无法使用余额支付");
				}
			}
		}

		@Override
		public void onErrorHappend(int type, String errMsg, VolleyTag tag) {
			if(!mActivity.isFinishing()){
				// On failure the balance text becomes an error string, and the error type and
				// message are turned into a toast.
				tvBalance.setText(mActivity.getResources().getString(R.string.err_balance));
				mActivity.dismissProgressDialog();
				T.showShort(mActivity, VolleyClient.errorToStr(type, errMsg));
			}
		}
	}
	
}
