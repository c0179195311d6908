// Stand-in for the AMap SDK (a map renderer that can't run here): a marker icon, kept by its resource id.
package com.amap.api.maps.model;

public final class BitmapDescriptor {
    private int mResId;

    BitmapDescriptor(int resId) {
        mResId = resId;
    }

    /** The drawable resource this icon shows; 0 once recycled. */
    public int getResId() {
        return mResId;
    }

    public void recycle() {
        mResId = 0;
    }
}
