/*
 * Clips the drawable to a circle centred in the view, with a radius of half the smaller side, then
 * strokes an optional ring. The clip shrinks by the border width unless borderOverlay is set, so
 * the ring either frames the picture or covers its edge.
 */
package com.jd.dh.uichat_list.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An avatar clipped to a circle, with an optional border drawn outside the picture or over it.
 */
public class JDHCircleImageView extends AppCompatImageView {
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();
    private int borderWidth;
    private boolean borderOverlay;

    public JDHCircleImageView(Context context) {
        this(context, null);
    }

    public JDHCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        invalidate();
    }

    public void setBorderOverlay(boolean borderOverlay) {
        this.borderOverlay = borderOverlay;
        invalidate();
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth(), getHeight()) / 2f;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        clip.reset();
        // Example: a 100 by 80 view with a border of 4 gives r 40. The picture is clipped to
        // radius 36, and the ring, stroked at radius 38 with width 4, spans 36 to 40, just outside
        // the picture.
        clip.addCircle(cx, cy, borderOverlay ? r : r - borderWidth, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        // Restoring before the ring is drawn keeps the clip off the ring and off any later
        // drawing.
        canvas.restore();
        if (borderWidth > 0) {
            borderPaint.setStrokeWidth(borderWidth);
            // The stroke is centred on its path, so a radius of r minus half the width keeps the
            // ring inside the view's bounds.
            canvas.drawCircle(cx, cy, r - borderWidth / 2f, borderPaint);
        }
    }
}
