/*
 * Agenda row for a RecurringMauEvent. Inflate binds the time, location, title and description text
 * views plus a separator and a divider, and populateData fills them. Empty fields are hidden
 * rather than shown blank, and each field that is shown gets the typeface passed to setTypeface
 * beforehand. The divider is exposed for the base class's setDividerVisibility.
 */
package com.fenvebex.mau.view.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvebex.mau.R;
import com.fenvebex.mau.model.data.MauAgendaObject;
import com.fenvebex.mau.model.data.RecurringMauEvent;
import com.fenvebex.mau.util.StringUtil;

public class MauEventView extends MauAgendaObjectView
{
    private TextView timeTextView;
    private View separatorView;
    private TextView locationTextView;
    private TextView titleTextView;
    private TextView descriptionTextView;
    private View dividerView;

    /**
     * Stays null until setTypeface is called; populateData applies whatever value it holds at that
     * moment.
     */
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
        View view = LayoutInflater.from(context).inflate(R.layout.constraint_mauevent, parent, false);

        timeTextView = view.findViewById(R.id.eventTimeTextView);
        separatorView = view.findViewById(R.id.eventSeparatorView);
        locationTextView = view.findViewById(R.id.eventLocationTextView);
        titleTextView = view.findViewById(R.id.eventTitleTextView);
        descriptionTextView = view.findViewById(R.id.eventDescriptionTextView);
        dividerView = view.findViewById(R.id.eventDividerView);

        return view;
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

    /**
     * Populates the view with {@link RecurringMauEvent} data.
     *
     * @param mauAgendaObject Populated with <code>instanceof RecurringMauEvent</code> data.
     */
    @Override
    public void populateData(MauAgendaObject mauAgendaObject)
    {
        // Throws ClassCastException for any other agenda object type, so only RecurringMauEvent
        // items may be routed here.
        RecurringMauEvent rme = (RecurringMauEvent) mauAgendaObject;

        // Trimmed so a location made only of spaces counts as empty.
        String location = rme.getLocation().trim();

        if (location.equals(""))
        {
            // The separator is hidden together with the location. Both are made visible again in
            // the else branch, because a row populated again may still have them hidden from an
            // earlier item.
            separatorView.setVisibility(View.GONE);
            locationTextView.setVisibility(View.GONE);
        }
        else
        {
            separatorView.setVisibility(View.VISIBLE);

            locationTextView.setVisibility(View.VISIBLE);
            locationTextView.setText(location);
            locationTextView.setTypeface(typeface);
        }

        String title = rme.getTitle().trim();
        String description = rme.getDescription().trim();

        // Title and description follow the same hide-or-show rule independently, so an event may
        // show neither.
        if (title.equals(""))
        {
            titleTextView.setVisibility(View.GONE);
        }
        else
        {
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setText(title);
            titleTextView.setTypeface(typeface);
        }


        if (description.equals(""))
        {
            descriptionTextView.setVisibility(View.GONE);
        }
        else
        {
            descriptionTextView.setVisibility(View.VISIBLE);
            descriptionTextView.setText(description);
            descriptionTextView.setTypeface(typeface);
        }

        // Equal start and end times mean a zero-length event, which is shown as a single time
        // instead of a range that repeats it.
        if (rme.getStartDate().equals(rme.getEndDate()))
        {
            timeTextView.setText(StringUtil.getHourMinOf(rme.getStartDate()));
        }
        else
        {
            timeTextView.setText(String.format("%s - %s", StringUtil.getHourMinOf(rme.getStartDate()),
                    StringUtil.getHourMinOf(rme.getEndDate())));
        }

        // The time is always shown, so its typeface is set after both branches.
        timeTextView.setTypeface(typeface);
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
}
