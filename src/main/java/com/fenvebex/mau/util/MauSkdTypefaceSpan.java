/*
 * Sets one typeface on the paint both when the spanned text is measured and when it is drawn.
 */
package com.fenvebex.mau.util;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * A span that draws and measures its text in the given typeface.
 */
public class MauSkdTypefaceSpan extends MetricAffectingSpan {

    private final Typeface typeface;

    public MauSkdTypefaceSpan(Typeface typeface) {
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        apply(textPaint);
    }

    @Override
    public void updateMeasureState(TextPaint textPaint) {
        apply(textPaint);
    }

    /**
     * Both paths call this, so the width measured for layout matches the glyphs that are drawn.
     */
    private void apply(Paint paint) {
        paint.setTypeface(typeface);
    }
}
