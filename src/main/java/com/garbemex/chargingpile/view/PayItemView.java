package com.garbemex.chargingpile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

/**
 * One way to pay (text and icon from the layout), with a radio mark for the chosen one.
 */
public class PayItemView extends CheckedTextView {

    public PayItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCheckMarkDrawable(android.R.drawable.btn_radio);
    }

    public void setSelect(boolean select) {
        setChecked(select);
    }

    public boolean getSelect() {
        return isChecked();
    }
}
