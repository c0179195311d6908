/*
 * Gives the display width in pixels from the context's resources.
 */
package com.tool.util;

import android.content.Context;

public class ScreenUtil {
    private ScreenUtil() {
    }

    public static int getWidthPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
