/*
 * One consumption or recharge bill, built from a JSONObject through the JsonConst readers. It is
 * Serializable so it can travel in a Bundle or Intent extra.
 */
package com.garbemex.chargingpile.entity;

import com.garbemex.chargingpile.constant.JsonConst;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一条消费/充值单据(发票申请的消费详情)
 */
public class DealEntity implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized copies readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private Double amount;
	private String payType;
	private String payTime;

	/**
	 * Any JSONException from the field reads is passed on to the caller.
	 */
	public DealEntity(JSONObject obj) throws JSONException {
		amount = JsonConst.getDouble(JsonConst.AMOUNT, obj);
		payType = JsonConst.optNoNullString(obj, JsonConst.PAYTYPE);
		payTime = JsonConst.optNoNullString(obj, JsonConst.PAYTIME);
	}

	public Double getAmount() {
		return amount;
	}

	public String getPayType() {
		return payType;
	}

	public String getPayTime() {
		return payTime;
	}
}
