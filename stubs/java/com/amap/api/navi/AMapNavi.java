// Stand-in for the AMap navigation SDK (a route engine and renderer that can't run here).
package com.amap.api.navi;

import android.content.Context;

public class AMapNavi {
    private static AMapNavi sInstance;

    private AMapNavi() {
    }

    public static synchronized AMapNavi getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AMapNavi();
        }
        return sInstance;
    }
}
