/*
 * Receives a picked date, with monthOfYear zero-based.
 */
package com.dorvoza.app.platform.uikit.calendar;

public interface OnDatePickListener {

    void onDatePick(int year, int monthOfYear, int dayOfMonth);

}
