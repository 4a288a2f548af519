/*
 * Shows a read-only information row. Its title and summary strings are read from the XML
 * attributes at construction. On each bind they are written into the layout's own info text views,
 * the title in bold and the summary in the normal typeface. It builds on MauPreference, so the
 * icon-space and standard title styling run first, and it disables itself on attach.
 */
package com.fenvebex.mau.view.custom.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

import com.fenvebex.mau.R;
import com.fenvebex.mau.util.TypefaceUtil;

public class MauInfoPreference extends MauPreference
{
    /**
     * These stay null when the preference is built without attributes, and a TextView given null
     * text shows nothing.
     */
    private String title;
    private String summary;

    public MauInfoPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context, attrs);
    }

    public MauInfoPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    public MauInfoPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public MauInfoPreference(Context context) {
        super(context);
        initialize(context, null);
    }

    private void initialize(Context context, AttributeSet attributeSet) {
        // Code-only construction passes a null AttributeSet, so in that case the XML texts are
        // never read.
        if (context == null || attributeSet == null) return;

        TypedArray attVals = context.obtainStyledAttributes(attributeSet, R.styleable.MauInfoPreference);

        // The indexes are positions in the MauInfoPreference styleable array: the first entry
        // feeds the title and the second the summary. An attribute that is not set reads as null.
        title   = attVals.getString(0);
        summary = attVals.getString(1);

        // The TypedArray must be recycled once read, and nothing uses attVals after this.
        attVals.recycle();
    }

    @Override
    public void onAttached() {
        super.onAttached();
        // A disabled preference ignores clicks, which keeps this row purely informational.
        setEnabled(false);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        // These ids belong to the info layout, not android.R.id.title, so the base-class styling
        // never reaches them. A layout without them skips the step.
        TextView vTitle = (TextView) holder.findViewById(R.id.layoutinfo_textview_title);

        if (vTitle != null) {
            vTitle.setTypeface(TypefaceUtil.getBoldVariant(getContext()));
            vTitle.setText(title);
        }

        TextView vSummary = (TextView) holder.findViewById(R.id.layoutinfo_textview_description);

        if (vSummary != null) {
            vSummary.setTypeface(TypefaceUtil.getNormalVariant(getContext()));
            vSummary.setText(summary);
        }
    }
}
