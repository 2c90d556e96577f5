/*
 * Draws a round progress indicator: setCurrent stores a clamped percentage and asks for a redraw,
 * and onDraw paints a translucent full ring with a white arc over it.
 */
package com.jd.jdh_chat.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An upload progress ring: a faint full circle with the done part (0..100 %) drawn over it.
 */
public class CircleProgress extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int current;

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Clamps to 0..100: 150 becomes 100 and -5 becomes 0.
     */
    public void setCurrent(int percent) {
        current = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    public int getCurrent() {
        return current;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a twelfth of the width but at least 2 px, so width 48 gives 4 and width 12
        // gives 2. The oval is inset by half the stroke so the stroke stays inside the view.
        float stroke = Math.max(2f, getWidth() / 12f);
        paint.setStrokeWidth(stroke);
        oval.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        paint.setColor(Color.parseColor("#66FFFFFF"));
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.WHITE);
        // Starts at the top (-90°) and sweeps clockwise 3.6° per percent, so 25 % draws 90°.
        canvas.drawArc(oval, -90, current * 3.6f, false, paint);
    }
}
