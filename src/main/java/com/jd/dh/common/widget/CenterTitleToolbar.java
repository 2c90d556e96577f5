/*
 * A Toolbar that shows its title in its own centred, single-line TextView of 17sp, sending title
 * text and colour there instead of to the default title view.
 */
package com.jd.dh.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

/**
 * A Toolbar whose title is shown in the middle of the bar.
 */
public class CenterTitleToolbar extends Toolbar {
    private final TextView titleView;
    /**
     * These stay without initializers: a value stored while the super constructor runs survives,
     * whereas an explicit = null would wipe it.
     */
    private CharSequence pendingTitle;
    private Integer pendingTitleColor;

    public CenterTitleToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleView = new TextView(context);
        titleView.setTextSize(17);
        titleView.setSingleLine();
        addView(titleView, new Toolbar.LayoutParams(Gravity.CENTER));
        // Apply any title or colour that was set while the super constructor ran.
        if (pendingTitle != null) {
            titleView.setText(pendingTitle);
        }
        if (pendingTitleColor != null) {
            titleView.setTextColor(pendingTitleColor);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // titleView is still null only during the super constructor, so the value is kept until
        // the constructor applies it.
        if (titleView == null) {
            pendingTitle = title;
            return;
        }
        titleView.setText(title);
    }

    @Override
    public CharSequence getTitle() {
        return titleView.getText();
    }

    @Override
    public void setTitleTextColor(int color) {
        if (titleView == null) {
            pendingTitleColor = color;
            return;
        }
        titleView.setTextColor(color);
    }
}
