/*
 * Wraps text in a SpannableStringBuilder that draws all of it in one typeface, optionally at a
 * fixed size in density-independent pixels. A single MauSkdTypefaceSpan, built from the
 * constructor's typeface, is attached to every builder this object returns.
 */
package com.fenvebex.mau.util;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;

public class SpannableString {

    // -- Variables ------------------------------------------------------------------------------

    private final MauSkdTypefaceSpan mauSkdTypefaceSpan;

    // -- Constructors ---------------------------------------------------------------------------

    public SpannableString(Typeface typeface) {
        // Created once here and shared by every getType call.
        this.mauSkdTypefaceSpan = new MauSkdTypefaceSpan(typeface);
    }

    // -- Methods --------------------------------------------------------------------------------

    public SpannableStringBuilder getType(CharSequence text) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(text);

        // The span covers the whole text. SPAN_EXCLUSIVE_INCLUSIVE lets text appended at the end
        // inherit it, but text inserted at the start does not.
        stringBuilder.setSpan(mauSkdTypefaceSpan, 0, stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        return stringBuilder;
    }

    public SpannableStringBuilder getType(CharSequence text, int textSize) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(text);

        // The true flag makes textSize density-independent, so 16 draws at 16dp whatever the
        // screen density.
        stringBuilder.setSpan(new AbsoluteSizeSpan(textSize, true), 0, stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        stringBuilder.setSpan(mauSkdTypefaceSpan, 0, stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        return stringBuilder;
    }

}
