/*
 * Turns the stop-charge response into a StopchargeEntity that holds the state value and the reason
 * text, delivered through StopChargeHelper's listener.
 */
package com.garbemex.chargingpile.entity;

import com.android.volley.VolleyError;
import com.tool.volleyclient.VolleyDataListener;
import com.tool.volleyclient.VolleyJsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class StopchargeEntity {

	/** 支付状态，取自返回的 state 字段 */
	private int payFlag;
	/** 返回的原因说明 */
	private String reason;


	public int getPayFlag() {
		return payFlag;
	}

	public void setPayFlag(int payFlag) {
		this.payFlag = payFlag;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}



	public StopchargeEntity() {
	}


	public static class StopChargeHelper extends VolleyJsonHelper<StopchargeEntity>{

		public StopChargeHelper(VolleyDataListener<StopchargeEntity> listener) {
			super(listener);
		}

		@Override
		protected void disposeResponse(JSONObject response) {
			try {
				StopchargeEntity stop = new StopchargeEntity();
				// No state check is made here: every state value, including non-zero ones, is
				// delivered as data, so the listener has to inspect getPayFlag. A missing state or
				// reason key is reported as code 1.
				int state=response.getInt("state");
				stop.setPayFlag(state);
				stop.setReason(response.getString("reason"));
				notifyDataChanged(stop);
			} catch (JSONException e) {
				notifyErrorHappened(1, e.getMessage());
			}
		}

		@Override
		protected void disposeError(VolleyError error) {
			notifyErrorHappened(2, error.getMessage());
		}

	}


}
