package com.fenvebex.mau.view.custom;

import android.view.View;
import android.view.ViewGroup;

import com.fenvebex.mau.model.data.MauAgendaObject;

/**
 * Base for agenda rows. A subclass whose layout has no divider may return null from
 * getDividerView.
 */
public abstract class MauAgendaObjectView
{
    /**
     * Inflates the view and returns it's reference.
     *
     * @param parent The items parent.
     * @return Inflated view.
     */
    public abstract View inflate(ViewGroup parent);

    /**
     * Populates the view with data.
     *
     * @param mauAgendaObject The type of agenda object containing all data.
     */
    public abstract void populateData(MauAgendaObject mauAgendaObject);

    /**
     * Set divider visibility.
     *
     * @param showDivider If the divider should be shown.
     */
    public void setDividerVisibility(boolean showDivider)
    {
        View dividerView = getDividerView();

        // When there is no divider, visibility is left as it is.
        if (dividerView != null)
        {
            // INVISIBLE rather than GONE keeps the divider's space, so the row height stays the
            // same either way.
            dividerView.setVisibility(showDivider ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Returns the divider within the view.
     *
     * @return A div object that matches the current view type.
     */
    public abstract View getDividerView();
}
