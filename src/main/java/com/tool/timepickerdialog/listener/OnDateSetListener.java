package com.tool.timepickerdialog.listener;

import com.tool.timepickerdialog.TimePickerDialog;

public interface OnDateSetListener {
    void onDateSet(TimePickerDialog timePickerView, long millseconds);
}
