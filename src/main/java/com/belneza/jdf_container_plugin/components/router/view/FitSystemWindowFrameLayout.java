/*
 * FrameLayout that delivers window insets to all of its children instead of only to the first one
 * that consumes them. It also asks each newly added child to request an insets pass.
 */
package com.belneza.jdf_container_plugin.components.router.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;

public class FitSystemWindowFrameLayout extends FrameLayout {
    public FitSystemWindowFrameLayout(Context context) {
        super(context);
    }

    public FitSystemWindowFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FitSystemWindowFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FitSystemWindowFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public WindowInsets dispatchApplyWindowInsets(WindowInsets insets) {
    	// The normal dispatch runs first, and its result is returned whenever the loop below
    	// doesn't run.
    	WindowInsets newInsets =  super.dispatchApplyWindowInsets(insets);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // unconsumed insets are handed to every child, not only the first one
            if (!insets.isConsumed()) {
                final int count = getChildCount();
                for (int i = 0; i < count; i++) {
                    // Each child gets the original insets rather than what a previous child
                    // returned, and newInsets is overwritten each pass, so with three children the
                    // returned value is child 2's.
                    newInsets = getChildAt(i).dispatchApplyWindowInsets(insets);
                }
            }
        }
        return newInsets;
    }
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
    	super.addView(child, index, params);
        // requestApplyInsets exists from API 20, so on older versions a newly added child gets
        // insets only on the next dispatch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            child.requestApplyInsets();
        }
    }
}
