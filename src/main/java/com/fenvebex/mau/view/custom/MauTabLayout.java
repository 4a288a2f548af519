/*
 * A TabLayout that, after the normal measure pass, gives each tab a minimum width proportional to
 * its measured width so the tabs together span the layout's width. It also offers setTypeface to
 * restyle the TextViews inside the tabs. Both reach the tabs through the first child, treated as
 * the strip holding one view per tab.
 */
package com.fenvebex.mau.view.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

public class MauTabLayout extends TabLayout
{
    public MauTabLayout(Context context)
    {
        super(context);
    }

    public MauTabLayout(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
    }

    public MauTabLayout(Context context, AttributeSet attributeSet, int defaultStyle)
    {
        super(context, attributeSet, defaultStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The first child is cast to the tab strip; the cast fails if it is not a ViewGroup.
        ViewGroup slidingTabStrip = (ViewGroup) getChildAt(0);

        int tabCount = slidingTabStrip.getChildCount();

        // The last slot holds the summed width of all tabs
        int[] tabViewWidth = new int[tabCount + 1];

        for (int i = 0; i < tabCount; i++)
        {
            tabViewWidth[i] = slidingTabStrip.getChildAt(i).getMeasuredWidth();
            tabViewWidth[tabCount] = tabViewWidth[tabCount] + tabViewWidth[i];
        }

        int layoutWidth = getMeasuredWidth();

        for (int i = 0; i < tabCount; i++)
        {
            // Each width is scaled by the layout width over the total. For example, tabs of 100
            // and 300 in an 800-wide layout get minimums of 200 and 600. Multiplying before
            // dividing keeps integer precision.
            slidingTabStrip.getChildAt(i).setMinimumWidth(tabViewWidth[i] * layoutWidth / tabViewWidth[tabCount]);
        }
    }

    /**
     * Change the typeface.
     *
     * @param typeface A Typeface object that is used as typeface.
     */
    public void setTypeface(Typeface typeface)
    {
        ViewGroup slidingTabStrip = (ViewGroup) getChildAt(0);
        for (int j = 0; j < slidingTabStrip.getChildCount(); j++)
        {
            // Only the direct children of each tab view are checked for TextViews, and tabs added
            // after this call are not affected.
            for (int k = 0; k < ((ViewGroup) slidingTabStrip.getChildAt(j)).getChildCount(); k++)
            {
                View tabViewChild = ((ViewGroup) slidingTabStrip.getChildAt(j)).getChildAt(k);
                if (tabViewChild instanceof TextView)
                {
                    ((TextView) tabViewChild).setTypeface(typeface);
                }
            }
        }
    }
}
