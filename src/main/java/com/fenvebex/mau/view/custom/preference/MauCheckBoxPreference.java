/*
 * Restyles a standard AndroidX checkbox preference. Once attached, it drops the blank space
 * normally kept for an icon. Each time its row is bound, it gives the title and summary the app's
 * normal typeface at 16.5sp and 14.5sp. The checked state and its saving are left entirely to the
 * base class.
 */
package com.fenvebex.mau.view.custom.preference;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceViewHolder;

import com.fenvebex.mau.util.TypefaceUtil;

public class MauCheckBoxPreference extends CheckBoxPreference
{
    public MauCheckBoxPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public MauCheckBoxPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MauCheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MauCheckBoxPreference(Context context) {
        super(context);
    }

    /**
     * Runs when the preference joins a hierarchy. With icon space turned off, the row starts at
     * the left edge instead of leaving a gap for an icon it never shows.
     */
    @Override
    public void onAttached() {
        super.onAttached();
        setIconSpaceReserved(false);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        // Super must bind first, so the title and summary views already hold their text and only
        // their look is changed here.
        super.onBindViewHolder(holder);

        Typeface vTypeface = TypefaceUtil.getNormalVariant(getContext());

        TextView vTitle = (TextView) holder.findViewById(android.R.id.title);

        // A layout without the standard title or summary id yields null, and that part of the
        // styling is skipped.
        if (vTitle != null) {
            vTitle.setTypeface(vTypeface);
            vTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.5f);
        }

        TextView vSummary = (TextView) holder.findViewById(android.R.id.summary);

        if (vSummary != null) {
            vSummary.setTypeface(vTypeface);
            vSummary.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.5f);
        }
    }
}
