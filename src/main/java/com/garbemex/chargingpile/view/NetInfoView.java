/*
 * Banner text view, hidden at first, that listens for connectivity broadcasts once registered and
 * shows itself whenever NetUtil reports no connection.
 */
package com.garbemex.chargingpile.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.AttributeSet;
import android.widget.TextView;

import com.garbemex.chargingpile.R;
import com.tool.util.NetUtil;

/**
 * A banner that shows while the device has no network; register/unRegister follow the screen.
 */
public class NetInfoView extends TextView {
    private Context mContext;
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setVisibility(NetUtil.isConnected(context) ? GONE : VISIBLE);
        }
    };

    public NetInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(R.string.net_unavailable);
        // Stays hidden until a connectivity broadcast reports otherwise.
        setVisibility(GONE);
    }

    public void register(Context context) {
        // The context is kept so unRegister can undo this. unRegister must follow register, or
        // unregisterReceiver gets a receiver that was never registered.
        mContext = context;
        context.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void unRegister() {
        mContext.unregisterReceiver(mReceiver);
    }
}
