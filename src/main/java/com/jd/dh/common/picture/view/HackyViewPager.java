package com.jd.dh.common.picture.view;

import android.content.Context;
import android.util.AttributeSet;

import com.jd.dh.picture_viewer.widget.JDHViewPager;

/**
 * The picture pager's ViewPager: the viewer's pager, which drops the touch events that zoomed
 * pictures make ViewPager throw on.
 */
public class HackyViewPager extends JDHViewPager {
    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
