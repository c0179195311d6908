/*
 * Models an invoice summary with an order count and a total amount, plus a time range that only
 * the setter fills. InvoiceHelper reads the first row of "rows" into an InvoiceEntity when state
 * is 0 and passes it to its listener. Otherwise it reports the server's "reason" as error 4, a
 * parse failure as error 1, and a transport failure as error 2 with the Volley message.
 */
package com.garbemex.chargingpile.entity;

import com.android.volley.VolleyError;
import com.garbemex.chargingpile.constant.JsonConst;
import com.tool.volleyclient.VolleyDataListener;
import com.tool.volleyclient.VolleyJsonHelper;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发票信息
 * 
 *
 */
public class InvoiceEntity implements Serializable{
	private static final  String INVOICEDATA  = "invoice_data";

	public String getTimerange() {
		return timerange;
	}
	public void setTimerange(String timerange) {
		this.timerange = timerange;
	}
	public int getDealNum() {
		return dealNum;
	}
	public void setDealNum(int dealNum) {
		this.dealNum = dealNum;
	}
	public Double getMoney() {
		return money;
	}
	public void setMoney(Double money) {
		this.money = money;
	}

	
	/**
	 * The JSON constructor does not set this, so it stays null until setTimerange is called.
	 */
	private String timerange;
	private int dealNum;
	private Double money;
	
	public InvoiceEntity() {
	}
	
	/**
	 * The number of orders comes from "dsCount", and both values are read through JsonConst.
	 */
	public InvoiceEntity(JSONObject obj) throws JSONException {
		this.money = JsonConst.getDouble("money",obj);
		this.dealNum = JsonConst.getInt("dsCount",obj);
	}
	
	public static class InvoiceHelper extends VolleyJsonHelper<InvoiceEntity>{
		public InvoiceHelper(VolleyDataListener<InvoiceEntity> listener){
			super(listener);
		}
		@Override
		protected void disposeResponse(JSONObject response) {
			try {
				int state = response.getInt("state");
				if (state == 0) {
					JSONArray rows = response.getJSONArray("rows");
					// Only the first row is used; an empty "rows" array throws and is reported as
					// error 1.
					JSONObject jobj = rows.getJSONObject(0);
					InvoiceEntity invoiceData = new InvoiceEntity(jobj);
					notifyDataChanged(invoiceData);
					// The return ensures that a success is not also reported as error 4.
					return;
				}
				notifyErrorHappened(4, response.getString("reason"));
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
