package com.tool.ui;

import android.app.Activity;
import android.os.SystemClock;

import com.garbemex.chargingpile.R;
import com.tool.util.T;

/**
 * 再按一次退出: 2秒内第二次调用exit()返回true
 */
public class DoubleClickExitHelper {
    private static final long INTERVAL = 2000;
    private final Activity mActivity;
    private long mLastTime;

    public DoubleClickExitHelper(Activity activity) {
        mActivity = activity;
    }

    public boolean exit() {
        long now = SystemClock.uptimeMillis();
        if (mLastTime > 0 && now - mLastTime < INTERVAL)
            return true;
        mLastTime = now;
        T.showShort(mActivity, R.string.toast_exit_again);
        return false;
    }
}
