package com.garbemex.chargingpile.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * A waiting dialog: a spinner, no buttons.
 */
public class NoButtonDialog extends Dialog {

    public NoButtonDialog(Context context, int theme) {
        super(context, theme);
        setContentView(new ProgressBar(context));
    }
}
