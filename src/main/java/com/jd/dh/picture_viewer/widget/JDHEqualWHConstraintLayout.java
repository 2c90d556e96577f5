/*
 * Sizes the layout to the largest box of the aspect ratio that fits inside the offered width and
 * height, then measures its children at exactly that size.
 */
package com.jd.dh.picture_viewer.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * ConstraintLayout with aspectRatio.
 */
public class JDHEqualWHConstraintLayout extends ConstraintLayout {
    /**
     * Width-to-height ratio of the content area; nothing in this class changes it from 1, so the
     * layout comes out square.
     */
    private double mAspectRatio = 1.0f;

    public JDHEqualWHConstraintLayout(Context context) {
        super(context);
    }

    public JDHEqualWHConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JDHEqualWHConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // A zero side takes the other side's size, so a spec of 0 by 500 is treated as 500 by 500.
        if (widthSize == 0 && heightSize != 0) {
            widthSize = heightSize;
        }
        if (widthSize != 0 && heightSize == 0) {
            heightSize = widthSize;
        }

        int widthCompat = getPaddingLeft() + getPaddingRight();
        int heightCompat = getPaddingTop() + getPaddingBottom();

        widthSize -= widthCompat;
        heightSize -= heightCompat;

        // The longer side is handled as width so one fitting rule serves both orientations.
        boolean isLandscape = widthSize > heightSize;
        int width = isLandscape ? widthSize : heightSize;
        int height = isLandscape ? heightSize : widthSize;
        // For 1000 by 600 with no padding, 1000 is not below 600 times 1, so width shrinks to 600
        // and the result is 600 by 600.
        if (width < height * mAspectRatio) {
            height = (int) (width / mAspectRatio);
        } else {
            width = (int) (height * mAspectRatio);
        }

        // swap back when width and height were exchanged above
        int tempWidth = width;
        width = isLandscape ? width : height;
        height = isLandscape ? height : tempWidth;
        // Padding is added back so the exact specs cover the padded box.
        width += widthCompat;
        height += heightCompat;

        width = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        height = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(width, height);
    }
}
