/*
 * Shows short or long toasts from text or a string resource id, each call building and showing a
 * new Toast.
 */
package com.tool.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast工具
 */
public class T {
    private T() {
    }

    public static void showShort(Context context, CharSequence message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The int is a string resource id, not a number to print.
     */
    public static void showShort(Context context, int message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context context, CharSequence message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
