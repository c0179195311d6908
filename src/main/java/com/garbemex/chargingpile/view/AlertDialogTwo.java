/*
 * Thin wrapper over the support AlertDialog.Builder. builder must be called first, because it
 * creates the builder that every setter fills. show keeps the created dialog so that button
 * callbacks can hand the matching Button view to a View.OnClickListener.
 */
package com.garbemex.chargingpile.view;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

/**
 * A dialog with a title, a message and up to two buttons; a button runs its listener and
 * closes the dialog. An empty text for the negative button means "取消".
 */
public class AlertDialogTwo {
    private final Context mContext;
    private AlertDialog.Builder mBuilder;
    private AlertDialog mDialog;

    public AlertDialogTwo(Context context) {
        mContext = context;
    }

    public AlertDialogTwo builder() {
        mBuilder = new AlertDialog.Builder(mContext);
        return this;
    }

    public void setTitle(String title) {
        mBuilder.setTitle(title);
    }

    public void setMsg(String msg) {
        mBuilder.setMessage(msg);
    }

    /**
     * Sets the same message as setMsg; no size change is applied here.
     */
    public void setMsgLarger(String msg) {
        mBuilder.setMessage(msg);
    }

    public void setCancelable(boolean cancelable) {
        mBuilder.setCancelable(cancelable);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        mBuilder.setPositiveButton(text, click(listener, DialogInterface.BUTTON_POSITIVE));
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        // An empty or null text becomes 取消.
        mBuilder.setNegativeButton(TextUtils.isEmpty(text) ? "取消" : text, click(listener, DialogInterface.BUTTON_NEGATIVE));
    }

    /**
     * The button is looked up at click time, after show has stored mDialog, and the listener must
     * not be null. The dialog then closes on its own, as AlertDialog buttons do.
     */
    private DialogInterface.OnClickListener click(final View.OnClickListener listener, final int which) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int w) {
                listener.onClick(mDialog.getButton(which));
            }
        };
    }

    public void show() {
        mDialog = mBuilder.show();
    }
}
