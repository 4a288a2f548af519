/*
 * A ConstraintLayout that inflates an info layout into itself, showing a bold title above a
 * description in the normal typeface. Each constructor passes to initialize, which reads an
 * optional title and description from XML attributes and applies them through the public setters.
 * Callers may also use those setters later.
 */
package com.fenvebex.mau.view.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fenvebex.mau.R;
import com.fenvebex.mau.util.TypefaceUtil;

public class InfoLayout extends ConstraintLayout
{
    private TextView titleTextView;
    private TextView descriptionTextView;

    public InfoLayout(Context context)
    {
        super(context);

        // There is no AttributeSet when the view is built from code, so initialize skips the
        // attribute read.
        initialize(context, null);
    }

    public InfoLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        initialize(context, attrs);
    }

    public InfoLayout(Context context, AttributeSet attrs, int defStyleAttrs)
    {
        super(context, attrs, defStyleAttrs);

        initialize(context, attrs);
    }

    /**
     * Initializes the Info layout.
     *
     * @param context The Context the view is running in.
     * @param attributeSet AttributeSet from the XML.
     */
    private void initialize(Context context, AttributeSet attributeSet)
    {
        String title = null;
        String description = null;

        if (context != null && attributeSet != null)
        {
            // Index 0 is read as the title and index 1 as the description, so these indexes must
            // match the attribute order in the InfoLayout styleable.
            TypedArray attributes = context.obtainStyledAttributes(attributeSet, R.styleable.InfoLayout);
            title = attributes.getString(0);
            description = attributes.getString(1);
            // Recycled once both strings are copied out, before the views are looked up.
            attributes.recycle();
        }

        // Inflates layout_info with this view as root, so the findViewById calls below search the
        // inflated children.
        inflate(context, R.layout.layout_info,this);

        titleTextView = findViewById(R.id.layoutinfo_textview_title);
        Typeface titleTypeface = TypefaceUtil.getBoldVariant(context);
        titleTextView.setTypeface(titleTypeface);

        descriptionTextView = findViewById(R.id.layoutinfo_textview_description);
        Typeface descriptionTypeface = TypefaceUtil.getNormalVariant(context);
        descriptionTextView.setTypeface(descriptionTypeface);

        // An absent attribute yields null, which leaves that view's text unchanged.
        if (title != null)
        {
            setTitle(title);
        }

        if (description != null)
        {
            setDescription(description);
        }
    }

    /**
     * Set the title text.
     *
     * @param title A String object.
     */
    public void setTitle(String title)
    {
        titleTextView.setText(title);
    }

    /**
     * Set the description text.
     *
     * @param description A String object.
     */
    public void setDescription(String description)
    {
        descriptionTextView.setText(description);
    }
}
