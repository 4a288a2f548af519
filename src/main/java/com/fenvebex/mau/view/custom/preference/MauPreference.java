/*
 * Base styled preference for plain rows. On attach it stops reserving icon space, and on each bind
 * it sets the app's normal typeface on the standard title and summary views at 16.5sp and 14.5sp.
 * MauInfoPreference extends it, so this styling runs before that subclass binds its own views.
 */
package com.fenvebex.mau.view.custom.preference;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.fenvebex.mau.util.TypefaceUtil;

public class MauPreference extends Preference
{
    public MauPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public MauPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MauPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MauPreference(Context context) {
        super(context);
    }

    @Override
    public void onAttached() {
        super.onAttached();
        // With no icon shown, reserved icon space would only leave an empty left margin.
        setIconSpaceReserved(false);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        // Super runs first, so the views already carry their bound text and only font and size
        // change here.
        super.onBindViewHolder(holder);

        Typeface vTypeface = TypefaceUtil.getNormalVariant(getContext());

        TextView vTitle = (TextView) holder.findViewById(android.R.id.title);

        // This is null when the row layout has no standard title view, and the styling step is
        // then skipped.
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
