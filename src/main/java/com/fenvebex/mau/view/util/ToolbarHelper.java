/*
 * Static helpers for styling a Toolbar: one applies a typeface to its title text, the other sets a
 * tinted navigation icon and enables the up button through the activity's support action bar. Each
 * helper does nothing when its toolbar or activity argument is null.
 */
package com.fenvebex.mau.view.util;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

public class ToolbarHelper {

    private ToolbarHelper() {
        // prevent instantiation of this class
    }

    /**
     * No effect when the toolbar has no TextView child.
     */
    public static void setTypeface(Toolbar toolbar, Typeface typeface) {
        if (toolbar != null) {
            TextView titleText = getTextView(toolbar);
            if (titleText != null)
                titleText.setTypeface(typeface);
        }
    }

    /**
     * Returns the first direct child that is a TextView, or null when there is none; the typeface
     * lands on whichever TextView comes first.
     */
    private static TextView getTextView(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View v = toolbar.getChildAt(i);
            if (v instanceof TextView)
                return (TextView) v;
        }
        return null;
    }

    /**
     * Requires a support action bar on the activity; without one, nothing changes.
     */
    public static void setNavigationIcon(AppCompatActivity appCompatActivity, Toolbar toolbar,
                                         @DrawableRes int res, @ColorRes int colorRes) {
        if (appCompatActivity != null && toolbar != null) {
            ActionBar actionBar = appCompatActivity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                // A temporary ImageView applies the color tint to the drawable, which is then
                // handed to the toolbar.
                ImageView imageView = new ImageView(appCompatActivity);
                imageView.setImageDrawable(ContextCompat.getDrawable(appCompatActivity, res));

                Resources resources = appCompatActivity.getResources();
                ImageViewCompat.setImageTintList(imageView, ColorStateList.valueOf(resources.getColor(colorRes)));
                Drawable drawable = imageView.getDrawable();

                toolbar.setNavigationIcon(drawable);
                // Zero inset removes the gap between the navigation icon and the title.
                toolbar.setContentInsetStartWithNavigation(0);
            }
        }
    }

}
