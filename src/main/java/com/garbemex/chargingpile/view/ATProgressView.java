package com.garbemex.chargingpile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Declared as a field of NoPayBillActivity and never shown; a plain view.
 */
public class ATProgressView extends View {

    public ATProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
