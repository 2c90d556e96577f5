package com.jd.dh.picture_viewer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The viewer's pager. Zoomed pictures can make ViewPager's touch handling throw (pointer index out
 * of range); such events are dropped instead of crashing.
 */
public class JDHViewPager extends ViewPager {
    public JDHViewPager(Context context) {
        super(context);
    }

    public JDHViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException ignore) {
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException ignore) {
            return false;
        }
    }
}
