/*
 * Mutable holder of a payment's user, pole, gun, amount and time, filled through setters.
 */
package com.garbemex.chargingpile.entity;

import java.util.Calendar;

public class PayBillingEntity {
	private String userId;
	private int poleId;
	private int gunId;
	private double money;
	private Calendar calendar;
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public int getPoleId() {
		return poleId;
	}
	public void setPoleId(int poleId) {
		this.poleId = poleId;
	}
	public int getGunId() {
		return gunId;
	}
	public void setGunId(int gunId) {
		this.gunId = gunId;
	}
	public double getMoney() {
		return money;
	}
	public void setMoney(double money) {
		this.money = money;
	}
	public Calendar getCalendar() {
		return calendar;
	}
	/**
	 * Takes any Object and casts it, so a non-Calendar argument throws ClassCastException, while
	 * null is stored.
	 */
	public void setCalendar(Object object) {
		this.calendar = (Calendar) object;
	}
	
}
