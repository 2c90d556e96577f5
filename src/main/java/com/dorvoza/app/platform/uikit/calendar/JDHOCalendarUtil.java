/*
 * Static entry points that build and immediately show one of three pickers: the platform
 * DatePickerDialog, the platform TimePickerDialog, or this package's DateTimePickerDialog. Each
 * wraps the caller's listener so a null listener is tolerated. Initial values pass straight
 * through, so months stay zero-based as the platform dialogs expect.
 */
package com.dorvoza.app.platform.uikit.calendar;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TimePicker;

public class JDHOCalendarUtil {

    public static void showDatePicker(Context context, int year, int month, int dayOfMonth, final OnDatePickListener onDatePickListener) {
        // Uses the device-default light theme; the listener fires only when the user sets a date,
        // not when the dialog is cancelled.
        DatePickerDialog datePickerDialog = new DatePickerDialog(context,
                DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        if (onDatePickListener != null) {
                            onDatePickListener.onDatePick(year, month, dayOfMonth);
                        }
                    }
                },
                year,
                month,
                dayOfMonth);
        datePickerDialog.show();
    }

    public static void showTimePicker(Context context, int hourOfDay, int minute, boolean is24HourView, final OnTimePickListener onTimePickListener) {
        // hourOfDay is expected in 0–23; is24HourView affects only the display.
        TimePickerDialog timePickerDialog =
                new TimePickerDialog(context,
                        TimePickerDialog.THEME_DEVICE_DEFAULT_LIGHT,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                if (onTimePickListener != null) {
                                    onTimePickListener.onTimePick(hourOfDay, minute);
                                }
                            }
                        },
                        hourOfDay, minute,
                        is24HourView);
        timePickerDialog.show();
    }

    public static void showDateTimePicker(Context context, int initialYear, int initialMonth, int initialDayOfMonth,
                                          int initialHourOfDay, int initialMinute, boolean is24HourView,
                                          final OnDateTimePickListener onDateTimePickListener) {
        // Construction alone shows nothing; show() triggers the dialog's onCreate, where its views
        // and window size are set up.
        DateTimePickerDialog dateTimePickerDialog = new DateTimePickerDialog(context,
                initialYear, initialMonth, initialDayOfMonth,
                initialHourOfDay, initialMinute, is24HourView, new OnDateTimePickListener() {
            @Override
            public void onDateTimePick(int year, int monthOfYear, int dayOfMonth, int hourOfDay, int minute) {
                if (onDateTimePickListener != null) {
                    onDateTimePickListener.onDateTimePick(year, monthOfYear, dayOfMonth, hourOfDay, minute);
                }
            }
        });
        dateTimePickerDialog.show();
    }

}
