/*
 * Holds one recharge record parsed from server JSON, with setters for local changes. phoneNum and
 * rechargetime are required, the latter turned into a TimeTag; afterMoney defaults to 0.
 */
package com.garbemex.chargingpile.entity;

import com.garbemex.chargingpile.timetag.TimeTag;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

//充值记录
public class MoneyRecordEntity implements Serializable{

	private static final long serialVersionUID = -6453229183827350416L;
	
	private String mUser;
	private double mBalance;
	private double money;
	private TimeTag mTag;
	
	public String getUser() {
		return mUser;
	}
	public void setUser(String user) {
		mUser = user;
	}
	public double getBalance() {
		return mBalance;
	}
	public void setBalance(double balance) {
		mBalance = balance;
	}
	public double getMoney() {
		return money;
	}
	public void setMoney(double money) {
		this.money = money;
	}
	public TimeTag getTag() {
		return mTag;
	}
	public void setTag(TimeTag tag) {
		mTag = tag;
	}
	
	public MoneyRecordEntity(JSONObject jobj) throws JSONException {
		mUser = jobj.getString("phoneNum");
		mBalance = jobj.optDouble("afterMoney", 0);
		// optDouble without a fallback gives NaN, not 0, when money is missing.
		money = jobj.optDouble("money");
		mTag = TimeTag.parseTag(jobj.getString("rechargetime"));
	}
	
}
