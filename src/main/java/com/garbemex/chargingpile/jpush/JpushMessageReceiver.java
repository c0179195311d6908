/*
 * Broadcast receiver that reacts only to intents whose action equals MESSAGE_RECEIVED_ACTION,
 * reading the message and extras string extras from them; every other action is ignored.
 */
package com.garbemex.chargingpile.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class JpushMessageReceiver extends BroadcastReceiver {

	public static final String MESSAGE_RECEIVED_ACTION = "com.garbemex.chargingpile.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Calling equals on the constant means a null action simply fails the match instead of
		// throwing.
		if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
			String message = intent.getStringExtra(KEY_MESSAGE);
			String extras = intent.getStringExtra(KEY_EXTRAS);
			StringBuilder showMsg = new StringBuilder();
		}
	}
}
