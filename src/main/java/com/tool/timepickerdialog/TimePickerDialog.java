package com.tool.timepickerdialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.garbemex.chargingpile.R;
import com.tool.timepickerdialog.data.Type;
import com.tool.timepickerdialog.listener.OnDateSetListener;

import java.util.Calendar;

/**
 * A date/time picker of wheels (NumberPickers); "确定" hands the picked moment in milliseconds
 * to the listener. The wheels start at the current time.
 */
public class TimePickerDialog extends DialogFragment {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE};

    private Type mType;
    private OnDateSetListener mCallBack;
    private NumberPicker[] mWheels;

    public static class Builder {
        private Type mType = Type.YEAR_MONTH_DAY;
        private OnDateSetListener mCallBack;

        public Builder setType(Type type) {
            mType = type;
            return this;
        }

        public Builder setCallBack(OnDateSetListener callBack) {
            mCallBack = callBack;
            return this;
        }

        public TimePickerDialog build() {
            TimePickerDialog dialog = new TimePickerDialog();
            dialog.mType = mType;
            dialog.mCallBack = mCallBack;
            return dialog;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar now = Calendar.getInstance();
        LinearLayout wheels = new LinearLayout(getActivity());
        mWheels = new NumberPicker[FIELDS.length];
        int first = mType == Type.YEAR_MONTH_DAY ? 0 : 1;
        int last = mType == Type.YEAR_MONTH_DAY ? 2 : 4;
        for (int i = first; i <= last; i++) {
            NumberPicker wheel = new NumberPicker(getActivity());
            int value = now.get(FIELDS[i]) + (FIELDS[i] == Calendar.MONTH ? 1 : 0);
            wheel.setMinValue(i == 0 ? value - 10 : i < 3 ? 1 : 0);
            wheel.setMaxValue(new int[]{value + 10, 12, 31, 23, 59}[i]);
            wheel.setValue(value);
            wheels.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            mWheels[i] = wheel;
        }
        return new AlertDialog.Builder(getActivity())
                .setView(wheels)
                .setNegativeButton(R.string.picker_cancel, null)
                .setPositiveButton(R.string.picker_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mCallBack != null) mCallBack.onDateSet(TimePickerDialog.this, getMillis());
                    }
                })
                .create();
    }

    /**
     * The wheels' moment; a day past the month's end falls back to its last day.
     */
    long getMillis() {
        Calendar picked = Calendar.getInstance();
        picked.set(Calendar.SECOND, 0);
        picked.set(Calendar.MILLISECOND, 0);
        if (mType == Type.YEAR_MONTH_DAY) {
            picked.set(Calendar.HOUR_OF_DAY, 0);
            picked.set(Calendar.MINUTE, 0);
        }
        picked.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < FIELDS.length; i++) {
            if (mWheels[i] == null || FIELDS[i] == Calendar.DAY_OF_MONTH) continue;
            picked.set(FIELDS[i], mWheels[i].getValue() - (FIELDS[i] == Calendar.MONTH ? 1 : 0));
        }
        picked.set(Calendar.DAY_OF_MONTH, Math.min(mWheels[2].getValue(), picked.getActualMaximum(Calendar.DAY_OF_MONTH)));
        return picked.getTimeInMillis();
    }
}
