/*
 * A plain View with only the inflation constructor; it draws nothing of its own.
 */
package com.garbemex.chargingpile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 地图覆盖物视图（MapOverlayImp 只持有此类型的字段）
 */
public class OverlayView extends View {
    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
