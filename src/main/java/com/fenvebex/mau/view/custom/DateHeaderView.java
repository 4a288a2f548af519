package com.fenvebex.mau.view.custom;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvebex.mau.R;

/**
 * Holds the day and date labels of one header row. Call inflate before populateData, since
 * populateData writes to the views that inflate looks up.
 */
public class DateHeaderView
{
    private TextView dayTextView;
    private TextView dateTextView;

    /**
     * Inflates the view and returns it's reference.
     *
     * @param parent The items parent.
     * @return Inflated view.
     */
    public View inflate(ViewGroup parent)
    {
        Context context = parent.getContext();
        // Passing false lets the parent supply layout params without adding the view, so the
        // caller decides where it is attached.
        View view = LayoutInflater.from(context).inflate(R.layout.constraint_dateheader, parent, false);

        dayTextView = view.findViewById(R.id.dayTV);
        dateTextView = view.findViewById(R.id.dateTV);

        return view;
    }

    /**
     * Populates the view with data.
     *
     * @param day The text content of dayTextView.
     * @param date The text content of dateTextView.
     */
    public void populateData(SpannableStringBuilder day, SpannableStringBuilder date)
    {
        dayTextView.setText(day);
        dateTextView.setText(date);
    }
}
