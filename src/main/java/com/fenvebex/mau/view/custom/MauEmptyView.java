package com.fenvebex.mau.view.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvebex.mau.R;
import com.fenvebex.mau.model.data.MauAgendaObject;

/**
 * Placeholder row with a fixed title, used when there is nothing to show.
 */
public class MauEmptyView extends MauAgendaObjectView
{
    private TextView titleTextView;
    private View dividerView;

    private Typeface typeface;

    /**
     * Inflates the view and returns it's reference.
     *
     * @param parent The items parent.
     * @return Inflated view.
     */
    @Override
    public View inflate(ViewGroup parent)
    {
        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.constraint_mauempty, parent, false);

        titleTextView = view.findViewById(R.id.mauempty_title_textview);
        dividerView = view.findViewById(R.id.mauempty_divider_view);

        return view;
    }

    /**
     * Populates the view with data.
     */
    @Override
    public void populateData(MauAgendaObject mauAgendaObject)
    {
        // The text comes from a string resource, so the mauAgendaObject argument is never read.
        titleTextView.setText(R.string.mauempty_title_default);
        // Uses the typeface set before this call. Set it first, or the label keeps whatever font
        // it already had.
        titleTextView.setTypeface(typeface);
    }

    /**
     * Returns the divider within the view.
     *
     * @return A div object that matches the current view type.
     */
    @Override
    public View getDividerView()
    {
        return dividerView;
    }

    /**
     * Sets typeface for the view.
     *
     * @param typeface The desired typeface for the view.
     */
    public void setTypeface(Typeface typeface)
    {
        this.typeface = typeface;
    }
}
