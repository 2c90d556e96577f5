/*
 * Shows a fixed-width centred dialog holding a DatePicker and a TimePicker seeded from the
 * constructor values. The mInitial* fields start as those seeds and are overwritten by the
 * pickers' change listeners, so at confirm time they hold the latest selection. The confirm button
 * reports them to the listener and dismisses, while cancel only dismisses. The views exist only
 * after onCreate, which Dialog runs when the dialog is first shown.
 */
package com.dorvoza.app.platform.uikit.calendar;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dorvoza.app.platform.basic.app.JDHOAppDelegate;
import com.dorvoza.app.platform.uikit.R;
import com.weltetia.common.DpiUtil;

public class DateTimePickerDialog extends Dialog implements View.OnClickListener {

    private Context mContext;

    private DatePicker mDatePicker;

    private TimePicker mTimePicker;

    private TextView mConfirmTv;

    private TextView mCancelTv;

    private int mInitialYear;

    /**
     * Month follows DatePicker's zero-based numbering, where 0 is January, and is passed through
     * unchanged to the listener.
     */
    private int mInitialMonth;

    private int mInitialDayOfMonth;

    /**
     * Hour is 0–23 whatever mIs24HourView says; that flag only changes how the TimePicker displays
     * it.
     */
    private int mInitialHourOfDay;

    private int mInitialMinute;

    private boolean mIs24HourView;

    private OnDateTimePickListener mOnDateTimePickListener;

    public DateTimePickerDialog(Context context, int initialYear, int initialMonth, int initialDayOfMonth, int initialHourOfDay, int initialMinute, boolean is24HourView, OnDateTimePickListener onDateTimePickListener) {
        super(context, R.style.OpenDialog);
        mContext = context;
        mInitialYear = initialYear;
        mInitialMonth = initialMonth;
        mInitialDayOfMonth = initialDayOfMonth;
        mInitialHourOfDay = initialHourOfDay;
        mInitialMinute = initialMinute;
        mIs24HourView = is24HourView;
        mOnDateTimePickListener = onDateTimePickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, because requesting a window feature after content has been
        // added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.jdho_dialog_open_date_time_picker);
        initView();
    }

    private void initView() {
        mDatePicker = (DatePicker) findViewById(R.id.date_picker_open);
        mTimePicker = (TimePicker) findViewById(R.id.time_picker_open);
        // init sets the starting date and registers the listener in one call; the listener writes
        // back into the mInitial* fields that onClick reads.
        mDatePicker.init(mInitialYear, mInitialMonth, mInitialDayOfMonth, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                mInitialYear = year;
                mInitialMonth = monthOfYear;
                mInitialDayOfMonth = dayOfMonth;
            }
        });
        mTimePicker.setIs24HourView(mIs24HourView);
        mTimePicker.setCurrentHour(mInitialHourOfDay);
        mTimePicker.setCurrentMinute(mInitialMinute);
        mTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                mInitialHourOfDay = hourOfDay;
                mInitialMinute = minute;
            }
        });
        mConfirmTv = (TextView) findViewById(R.id.tv_confirm);
        mConfirmTv.setOnClickListener(this);
        mCancelTv = (TextView) findViewById(R.id.tv_cancel);
        mCancelTv.setOnClickListener(this);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // The window is centred and given a width of 300dp, converted to pixels against the
        // application context, with height wrapping the content; getWindow can return null, hence
        // the check.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = DpiUtil.dip2px(JDHOAppDelegate.getApplication(), 300F);
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
        }
    }

    @Override
    public void onClick(View v) {
        // Identity comparison against the two stored TextViews; clicks from any other view are
        // ignored.
        if (v == mConfirmTv) {
            if (mOnDateTimePickListener != null) {
                mOnDateTimePickListener.onDateTimePick(
                        mInitialYear,
                        mInitialMonth,
                        mInitialDayOfMonth,
                        mInitialHourOfDay,
                        mInitialMinute);
            }
            // Dismiss follows the listener call, so confirm closes the dialog even when no
            // listener was supplied.
            dismiss();
        } else if (v == mCancelTv) {
            dismiss();
        }
    }

}
