// Stand-in for the AMap SDK (a map renderer that can't run here): the map's controls and gestures, kept as set.
package com.amap.api.maps;

public class UiSettings {
    int mLogoPosition;
    int mZoomPosition;
    boolean mScaleControls;
    boolean mZoomControls = true;
    boolean mTiltGestures = true;
    boolean mRotateGestures = true;

    UiSettings() {
    }

    public void setLogoPosition(int position) {
        mLogoPosition = position;
    }

    public void setZoomPosition(int position) {
        mZoomPosition = position;
    }

    public void setScaleControlsEnabled(boolean enabled) {
        mScaleControls = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        mZoomControls = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        mTiltGestures = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        mRotateGestures = enabled;
    }
}
