/*
 * Builds a class row from a layout and fills it from a MauClass. Inflate binds three text views
 * and keeps the parent's Context, and populateData then writes the time range, title and
 * description, all in the normal typeface variant. Call inflate before populateData, since
 * populateData reads the fields that inflate sets.
 */
package com.fenvebex.mau.view.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvebex.mau.R;
import com.fenvebex.mau.model.data.MauClass;
import com.fenvebex.mau.util.StringUtil;
import com.fenvebex.mau.util.TypefaceUtil;

public class GenericClassView
{
    private Context context;
    private TextView timeTextView;
    private TextView courseTextView;
    private TextView momentTextView;

    /**
     * Inflates the view and returns it's reference.
     *
     * @param parent The view group that contains the view.
     * @return The view's reference.
     */
    public View inflate(ViewGroup parent)
    {
        // Kept so populateData can look up the typeface later; it is set only here.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.layout_genclass, parent, false);

        timeTextView = view.findViewById(R.id.timeTextView);
        courseTextView = view.findViewById(R.id.courseTextView);
        momentTextView = view.findViewById(R.id.momentTextView);

        return view;
    }

    /**
     * Populates the view with the {@link MauClass} data.
     *
     * @param mc A {@link MauClass} object.
     */
    public void populateData(MauClass mc)
    {
        Typeface typeface = TypefaceUtil.getNormalVariant(context);
        timeTextView.setText(String.format("%s - %s", StringUtil.getHourMinOf(mc.getStartDate()), StringUtil.getHourMinOf(mc.getEndDate())));
        timeTextView.setTypeface(typeface);
        courseTextView.setText(mc.getTitle());
        courseTextView.setTypeface(typeface);
        // The description is parsed as HTML. From API 24 the overload that takes a mode is used
        // with legacy mode, and below that the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            momentTextView.setText(Html.fromHtml(mc.getDescription(), Html.FROM_HTML_MODE_LEGACY));
        }
        else
        {
            momentTextView.setText(Html.fromHtml(mc.getDescription()));
        }
        momentTextView.setTypeface(typeface);
    }
}
