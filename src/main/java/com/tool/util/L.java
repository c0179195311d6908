/*
 * Writes debug and error lines through android.util.Log, all dropped while the public isDebug
 * switch is false.
 */
package com.tool.util;

import android.util.Log;

/**
 * 日志工具
 */
public class L {
    /**
     * Public and mutable, so any caller can silence every later log call.
     */
    public static boolean isDebug = true;
    private static final String TAG = "tool";

    private L() {
    }

    public static void d(String msg) {
        if (isDebug)
            Log.d(TAG, msg);
    }

    public static void e(String msg) {
        if (isDebug)
            Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (isDebug)
            Log.e(tag, msg);
    }
}
