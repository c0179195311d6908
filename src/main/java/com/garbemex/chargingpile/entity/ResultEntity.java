/*
 * Carries a numeric result code and message from a server response, with a Volley helper that
 * routes them to the listener. The helper reads configurable key names, defaulting to state and
 * reason.
 */
package com.garbemex.chargingpile.entity;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleyError;
import com.tool.volleyclient.VolleyDataListener;
import com.tool.volleyclient.VolleyJsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultEntity {
	private int mResult;
	private String mMsg;
	
	public int getResult() {
		return mResult;
	}
	
	public String getMsg() {
		return mMsg;
	}

	public void setResult(int result) {
		this.mResult = result;
	}
	
	public void setMsg(String msg) {
		this.mMsg = msg;
	}

	/**
	 * An empty or null key name skips that field, leaving 0 or null; a named key missing from the
	 * JSON throws.
	 */
	public ResultEntity(JSONObject jobj, String resTag, String msgTag) throws JSONException {
		if (!TextUtils.isEmpty(resTag))
			mResult = jobj.getInt(resTag);
		if (!TextUtils.isEmpty(msgTag))
			mMsg = jobj.getString(msgTag);
	}
	
	/**
	 * Reads reason as the result and msg as the message, unlike the helper's default of state and
	 * reason.
	 */
	public ResultEntity(JSONObject jobj) throws JSONException{
		this(jobj, "reason", "msg");
	}
	
	
	public static class ResultEntityHelper extends VolleyJsonHelper<ResultEntity>{
		private final String RESULT ;
		private final String MSG;
		
		public ResultEntityHelper(String result, String msg, VolleyDataListener<ResultEntity> listener){
			super(listener);
			this.RESULT = result;
			this.MSG = msg;
		}
		public ResultEntityHelper(VolleyDataListener<ResultEntity> listener){
			this("state", "reason", listener);
		}

		@Override
		protected void disposeResponse(JSONObject response) {
			Log.e(">>>>>>>>>>>>>>response", ""+response);
			try {
				ResultEntity result = new ResultEntity(response, RESULT, MSG);

				// -1 and 1 both report code 4 with the message, 0 passes the entity on, and any
				// other value sends the listener no callback.
				if (result.mResult == -1){
					notifyErrorHappened(4, result.getMsg());
				}
				else if (result.mResult == 1){
					notifyErrorHappened(4, result.getMsg());
				}
				else if(result.mResult == 0) {
					notifyDataChanged(result);
				}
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
