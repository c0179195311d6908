/*
 * Shows a date picker inside an AlertDialog and reports the chosen year, 0-based month and day
 * through DateSetListener when the confirm button is pressed. newInstance stores optional current,
 * minimum and maximum times as epoch-millisecond arguments. onCreateDialog reads them back, using
 * -1 for "not set", and applies them to the inflated DatePicker. The listener must be set through
 * setmDateSetListener before the user confirms, or the choice is dropped. The divider helpers swap
 * a NumberPicker's private divider drawable by reflection.
 */
package com.garbemex.chargingpile.timetag;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.garbemex.chargingpile.R;

import java.lang.reflect.Field;
import java.util.Calendar;

public class FmDatepick extends DialogFragment {

    public static final String EXTRA_MIN_DATE = "extra_min_date";
    public static final String EXTRA_NOW_DATE = "extra_cur_date";
    public static final String EXTRA_MAX_DATE = "extra_max_date";

    /**
     * Each null argument is left out of the bundle, so the picker keeps its own default for that
     * bound or date.
     */
    public static FmDatepick newInstance(Long now, Long min, Long max) {
        FmDatepick fm = new FmDatepick();
        Bundle bundle = new Bundle();
        if (now != null) {
            bundle.putLong(EXTRA_NOW_DATE, now);
        }
        if (max != null) {
            bundle.putLong(EXTRA_MAX_DATE, max);
        }
        if (min != null) {
            bundle.putLong(EXTRA_MIN_DATE, min);
        }
        fm.setArguments(bundle);
        return fm;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final DatePicker picker = (DatePicker) LayoutInflater.from(getActivity()).inflate(R.layout.fm_date_pick, null, false);
        Bundle bundle = getArguments();
        // -1 marks an absent key, so a caller who passes exactly -1 ms, one millisecond before the
        // epoch, is treated as having passed nothing.
        long min = bundle.getLong(EXTRA_MIN_DATE, -1);
        long max = bundle.getLong(EXTRA_MAX_DATE, -1);
        long now = bundle.getLong(EXTRA_NOW_DATE, -1);
        if (min != -1) {
            picker.setMinDate(min);
        }
        if (max != -1) {
            picker.setMaxDate(max);
        }
        if (now != -1) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(now);
            // Calendar.MONTH is 0-based, the same convention DatePicker.updateDate expects, so no
            // conversion is needed.
            picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("日期选择");
        builder.setPositiveButton("确定选择", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mDateSetListener != null) {
                    // The month is passed as DatePicker gives it, 0-based, so January arrives as
                    // 0.
                    mDateSetListener.onDateSet(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                }
            }
        });
        builder.setNegativeButton("取消选择", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                FmDatepick.this.dismiss();
            }
        });
        builder.setView(picker);
        return builder.create();
    }

    public interface DateSetListener {
        public void onDateSet(int year, int monthOfYear, int dayOfMonth);
    }

    /**
     * Stays null until setmDateSetListener is called; the confirm handler checks for that and then
     * reports nothing.
     */
    private DateSetListener mDateSetListener;

    public void setmDateSetListener(DateSetListener mDateSetListener) {
        this.mDateSetListener = mDateSetListener;
    }

    /**
     * Assumes the spinner layout, where the picker's first child is a LinearLayout whose first
     * child holds the NumberPicker spinners; any other structure fails the LinearLayout casts.
     */
    private void setDatePickerDividColor(DatePicker picker, int drawableId) {
        ViewGroup llFirst = (LinearLayout) picker.getChildAt(0);
        ViewGroup mSpinners = (LinearLayout) llFirst.getChildAt(0);
        for (int i = 0; i < mSpinners.getChildCount(); i++) {
            View child = mSpinners.getChildAt(i);
            if (child instanceof NumberPicker) {
                NumberPicker mSpinner = (NumberPicker) child;
                setNumberPicker(mSpinner, drawableId);
            }
        }
    }

    // Replaces the private selection divider drawable of the picker via reflection
    private void setNumberPicker(NumberPicker spindle, int drawableId) {
        // The field is found by name among the declared fields because it is private; if no such
        // field exists, the loop ends with nothing changed, and exceptions while setting it are
        // ignored.
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    pf.set(spindle, getResources().getDrawable(drawableId));
                } catch (Exception e) {
                }
                break;
            }
        }
    }

}
