/*
 * Receives a confirmed date and time, month zero-based.
 */
package com.dorvoza.app.platform.uikit.calendar;

public interface OnDateTimePickListener {

    void onDateTimePick(int year, int monthOfYear, int dayOfMonth, int hourOfDay, int minute);

}
