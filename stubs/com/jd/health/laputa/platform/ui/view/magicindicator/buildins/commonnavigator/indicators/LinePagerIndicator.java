/* Stand-in for the vendor home-page platform's tab strip (Laputa's MagicIndicator): a rounded line of fixed width (MODE_EXACTLY) centred under the selected title. */
package com.jd.health.laputa.platform.ui.view.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.jd.health.laputa.platform.ui.view.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.jd.health.laputa.platform.ui.view.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_EXACTLY = 2;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lineWidth, lineHeight, roundRadius;
    private int position;

    public LinePagerIndicator(Context context) {
        super(context);
    }

    /**
     * The mode is ignored in this stub, which always draws a line of the fixed lineWidth; the
     * library's indicator also supports matching the title's edges or its content.
     */
    public void setMode(int mode) {
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    /**
     * Only the first colour is used here; the library blends between the colours as pages change.
     */
    public void setColors(Integer... colors) {
        if (colors.length > 0) paint.setColor(colors[0]);
        invalidate();
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    @Override
    public void onPageSelected(int position) {
        this.position = position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!(getParent() instanceof CommonNavigator)) return;
        View title = ((CommonNavigator) getParent()).getTitleContainer().getChildAt(position);
        if (title == null) return;
        float centre = (title.getLeft() + title.getRight()) / 2f;
        canvas.drawRoundRect(centre - lineWidth / 2, getHeight() - lineHeight, centre + lineWidth / 2, getHeight(), roundRadius, roundRadius, paint);
    }
}
