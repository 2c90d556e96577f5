/* Stand-in for the vendor home-page platform (Laputa): a span drawing its text in a given typeface. */
package com.jd.health.laputa.platform.utils;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class LaputaCustomTypefaceSpan extends MetricAffectingSpan {
    private final Typeface typeface;

    public LaputaCustomTypefaceSpan(Typeface typeface) {
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setTypeface(typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(typeface);
    }
}
