package com.tool.timepickerdialog.data;

/**
 * Which wheels the TimePickerDialog shows; MONTH_DAY_HOUR_MIN keeps the current year.
 */
public enum Type {
    YEAR_MONTH_DAY, MONTH_DAY_HOUR_MIN
}
