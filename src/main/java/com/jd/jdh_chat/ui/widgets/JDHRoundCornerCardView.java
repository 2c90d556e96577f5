/*
 * Clips a vertical LinearLayout's content to a rounded rectangle that can have a different radius
 * at each corner. setCardCornerAngles turns the four corner sizes into pixels and asks for a
 * redraw. onSizeChanged rebuilds the shared mPath from the view's size and those pixel values
 * through setupPath, and onDraw clips the canvas to mPath. Because mPath is rebuilt only on a size
 * change, the corners must be set before the view gets its size for the path to use them.
 */
package com.jd.jdh_chat.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

import com.jd.jdh_chat.util.JDHChatDeviceUtils;

public class JDHRoundCornerCardView extends LinearLayout {

    /**
     * Each value is the side of the square box its corner arc is drawn in, in pixels, so the
     * corner radius is half of it; 0 gives a square corner.
     */
    private float leftTopAngle = 0;
    private float leftBottomAngle = 0;
    private float rightTopAngle = 0;
    private float rightBottomAngle = 0;

    private final Path mPath = new Path();
    private final RectF rectF = new RectF();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public JDHRoundCornerCardView(Context context) {
        this(context, null);
    }

    public JDHRoundCornerCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JDHRoundCornerCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Setting a background clears the ViewGroup's will-not-draw flag, so onDraw, and with it
        // the clip, runs.
        setBackgroundColor(Color.TRANSPARENT);
        setOrientation(LinearLayout.VERTICAL);
        mPaint.setDither(true);
    }

    public void setCardCornerAngles(int leftTop, int rightTop, int rightBottom, int leftBottom) {
        // The dp value is doubled because the stored value is a diameter; for example, leftTop 8
        // gives 16dp, which is a 32px box at density 2 and an 8dp (16px) radius.
        leftTopAngle = applyDpToPx(2 * leftTop);
        rightTopAngle = applyDpToPx(2 * rightTop);
        rightBottomAngle = applyDpToPx(2 * rightBottom);
        leftBottomAngle = applyDpToPx(2 * leftBottom);
        postInvalidate();
    }

    private float applyDpToPx(int dp) {
        Context context = getContext();
        // Without a context or resources every corner becomes 0, which means square.
        if (context == null) {
            return 0;
        }
        if (context.getResources() == null) {
            return 0;
        }
        // The pixel density comes from the shared device metrics, not from this view's context.
        float pxValue = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, JDHChatDeviceUtils.getDisplayMetricsObject());
        return pxValue;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The clip comes after super.onDraw, so it limits what is drawn after it, including the
        // children.
        canvas.clipPath(mPath);
        mPaint.setColor(Color.TRANSPARENT);
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // A zero size keeps the previous path.
        if (width > 0 && height > 0) {
            rectF.left = 0;
            rectF.top = 0;
            rectF.right = width;
            rectF.bottom = height;
            mPath.reset();
            setupPath(rectF, mPath);
        }
    }

    /**
     * Traces the outline clockwise, starting just right of the top-left arc; each arcTo sweeps 90
     * degrees inside a box of that corner's size, starting at 270 (top), 0 (right), 90 (bottom)
     * and 180 (left).
     */
    private void setupPath(RectF rect, Path path) {
        //moveTo
        path.moveTo(rect.left + leftTopAngle, rect.top);

        // width() equals right here because onSizeChanged always sets left to 0.
        path.lineTo(rect.width() - rightTopAngle, rect.top);
        RectF tempRectF = new RectF(rect.right - rightTopAngle, rect.top, rect.right, rect.top + rightTopAngle);
        path.arcTo(tempRectF, 270, 90);

        path.lineTo(rect.right, rect.bottom - rightBottomAngle);
        tempRectF = new RectF(rect.right - rightBottomAngle, rect.bottom - rightBottomAngle, rect.right, rect.bottom);
        path.arcTo(tempRectF, 0, 90);

        path.lineTo(rect.left + leftBottomAngle, rect.bottom);
        tempRectF = new RectF(rect.left, rect.bottom - leftBottomAngle, rect.left + leftBottomAngle, rect.bottom);
        path.arcTo(tempRectF, 90, 90);

        path.lineTo(rect.left, rect.top + leftTopAngle);
        tempRectF = new RectF(rect.left, rect.top, rect.left + leftTopAngle, rect.top + leftTopAngle);
        path.arcTo(tempRectF, 180, 90);

        path.close();
    }
}
