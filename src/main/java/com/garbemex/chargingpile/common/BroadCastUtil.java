/*
 * Sends the app's broadcasts that switch the main screen's tab, show a station, and announce login
 * changes, profile edits and payment results. Each helper builds an Intent with a fixed action
 * string and extra key, so receivers must register for the same action and read the same key.
 */
package com.garbemex.chargingpile.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.garbemex.chargingpile.entity.ChgStationEntity;
import com.garbemex.chargingpile.entity.UserEntity;

/** In-app broadcasts (LocalBroadcastManager): nothing leaves the app, and no other app can send them. */
public class BroadCastUtil {

	private BroadCastUtil(){throw new UnsupportedOperationException("can not init");}
	
	public static void setMainTab(Context context,int fmId,Bundle extras){
		Intent intent = new Intent("com.garbemex.chargingpile.mainactivity.setfm");
		intent.putExtra("set_fm_id", fmId);
		// fmId is stored under set_fm_id before the extras are merged in, so a set_fm_id key
		// inside extras would replace it.
		if(extras!=null)intent.putExtras(extras);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
	
	public static void showStation(Context context,ChgStationEntity entity){
		Intent intent = new Intent("com.garbemex.chargingpile.action_show_station");
		// A null station still sends the action, just without the extra.
		if(entity!=null)intent.putExtra("extra_station", entity);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
	
	public static void setMainTab(Context context,int fmId){
		setMainTab(context, fmId, null);
	}
	
	public static void sendLoginChange(Context context,UserEntity entity){
		Intent intent = new Intent("com.garbemex.chargingpile.mainactivity.loginchange");
		Bundle bundle = new Bundle();
		// A null user still sends the broadcast with an empty bundle, so the receiver finds no
		// user_entity extra.
		if(entity!=null)bundle.putSerializable("user_entity", entity);
		intent.putExtras(bundle);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	public static void sendUserEdit(Context context,UserEntity entity){
		Intent intent = new Intent("com.garbemex.chargingpile.mainactivity.useredit");
		// Unlike sendLoginChange, this puts the user directly on the intent, but both use the
		// user_entity key.
		if(entity!=null)intent.putExtra("user_entity", entity);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
	
	public static void sendPayResult(Context context,int code){
		Intent intent = new Intent("com.garbemex.chargingpile.pay.result");
		intent.putExtra("pay_result", code);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
	
}
