/*
 * Styles preference group headers. On attach it drops reserved icon space, and on each bind it
 * sets the category title to the app's bold typeface at 14.5sp. Unlike the row preferences here,
 * it styles no summary, and grouping of child preferences stays with the base class.
 */
package com.fenvebex.mau.view.custom.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceViewHolder;

import com.fenvebex.mau.util.TypefaceUtil;

public class MauPreferenceCategory extends PreferenceCategory
{
    public MauPreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public MauPreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MauPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MauPreferenceCategory(Context context) {
        super(context);
    }

    @Override
    public void onAttached() {
        super.onAttached();
        // Clearing icon space keeps headers aligned with the child rows in this package, which
        // clear it as well.
        setIconSpaceReserved(false);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        TextView vTitle = (TextView) holder.findViewById(android.R.id.title);

        // A header layout without the standard title id gives null and is left unstyled.
        if (vTitle != null) {
            vTitle.setTypeface(TypefaceUtil.getBoldVariant(getContext()));
            vTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.5f);
        }
    }
}
