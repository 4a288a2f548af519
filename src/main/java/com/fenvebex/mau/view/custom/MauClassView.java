package com.fenvebex.mau.view.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvebex.mau.R;
import com.fenvebex.mau.model.data.MauAgendaObject;
import com.fenvebex.mau.model.data.MauClass;
import com.fenvebex.mau.util.StringUtil;

public class MauClassView extends MauAgendaObjectView
{
    private TextView timeTextView;
    private TextView locationTextView;
    private TextView courseTextView;
    private TextView momentTextView;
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
        View view = LayoutInflater.from(context).inflate(R.layout.constraint_mauclass, parent, false);

        timeTextView = view.findViewById(R.id.timeTextView);
        locationTextView = view.findViewById(R.id.locationTextView);
        courseTextView = view.findViewById(R.id.courseTextView);
        momentTextView = view.findViewById(R.id.momentTextView);
        dividerView = view.findViewById(R.id.dividerView);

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
     * Populates the view with {@link MauClass} data.
     *
     * @param mauAgendaObject Populated with <code>instanceof MauClass</code> data.
     */
    @Override
    public void populateData(MauAgendaObject mauAgendaObject)
    {
        // The cast throws ClassCastException for any object that is not a MauClass, so this view
        // must only be paired with class items.
        MauClass mc = (MauClass) mauAgendaObject;

        String location = mc.getLocation();
        // Several locations come joined by ", ", and the row shows only the first plus a count of
        // the rest. For example, "A1, B2, C3" becomes "A1, +2".
        String[] locations = location.split(", ");

        // The two missing-location texts are always shown whole.
        if (!location.equals("Plats saknas") && !location.equals("Location missing") &&
                locations.length != 1)
        {
            location = locations[0] + ", +" + (locations.length - 1);
        }

        timeTextView.setText(String.format("%s - %s", StringUtil.getHourMinOf(mc.getStartDate()),
                StringUtil.getHourMinOf(mc.getEndDate())));
        // Applies whatever typeface was last passed to setTypeface, so call that before
        // populateData.
        timeTextView.setTypeface(typeface);

        locationTextView.setText(location);
        locationTextView.setTypeface(typeface);

        courseTextView.setText(mc.getTitle());
        courseTextView.setTypeface(typeface);

        String moment = mc.getDescription();

        momentTextView.setText(moment);
        momentTextView.setTypeface(typeface);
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
