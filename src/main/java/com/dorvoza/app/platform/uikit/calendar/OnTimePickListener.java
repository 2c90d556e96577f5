/*
 * Receives a picked time as 0–23 hour and minute.
 */
package com.dorvoza.app.platform.uikit.calendar;

public interface OnTimePickListener {

    void onTimePick(int hourOfDay, int minute);

}
