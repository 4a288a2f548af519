package com.fenvebex.mau.view.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenvebex.mau.R;
import com.fenvebex.mau.model.data.MauAgendaObject;
import com.fenvebex.mau.util.TypefaceUtil;
import com.fenvebex.mau.view.adapter.OnListItemClickListener;

/**
 * Row for a saved resource with an optional checkbox. populateData keeps the object so that
 * getResource can return it later.
 */
public class MauResourceView
{
    private Context context;
    private MauAgendaObject resource;

    private CheckBox checkBox;
    private TextView keyTextView;
    private TextView valueTextView;

    private OnListItemClickListener checkBoxClickListener;

    /**
     * Inflates the view and returns it's reference.
     *
     * @param parent The items parent.
     * @return Inflated view.
     */
    public View inflate(ViewGroup parent)
    {
        // The context is kept because populateData needs it to load the typeface.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.list_saved_item, parent, false);

        checkBox = view.findViewById(R.id.savedResourceCheckBox);
        keyTextView = view.findViewById(R.id.savedKeyTextView);
        valueTextView = view.findViewById(R.id.savedValueTextView);

        return view;
    }

    /**
     * Populates the view with data.
     *
     * @param mauAgendaObject The type of agenda object containing all data.
     */
    public void populateData(MauAgendaObject mauAgendaObject)
    {
        resource = mauAgendaObject;

        Typeface typeface = TypefaceUtil.getNormalVariant(context);

        keyTextView.setText(resource.getKey());
        keyTextView.setTypeface(typeface);
        valueTextView.setText(resource.getValue());
        valueTextView.setTypeface(typeface);

        // The listener field is read when the click happens, so setOnCheckBoxClicked may be called
        // before or after populateData.
        checkBox.setOnClickListener(v -> checkBoxClickListener.onListItemClick());
    }

    /**
     * Show or hide the checkBox.
     *
     * @param showCheckBox If the checkBox should be shown.
     */
    public void showCheckBox(boolean showCheckBox)
    {
        if (showCheckBox)
        {
            keyTextView.setEllipsize(TextUtils.TruncateAt.END);
            // post defers the work until after layout, when getLineCount is valid. Capping max
            // lines at the current count, with END ellipsizing, stops the key from wrapping onto
            // more lines when the checkbox takes width.
            keyTextView.post(() -> {
                keyTextView.setMaxLines(keyTextView.getLineCount());
                checkBox.setVisibility(View.VISIBLE);
            });
        }
        else
        {
            keyTextView.setEllipsize(null);
            // Without the checkbox, the key goes back to a ten-line cap with no ellipsis.
            keyTextView.post(() -> {
                keyTextView.setMaxLines(10);
                checkBox.setVisibility(View.GONE);
            });
        }
    }

    /**
     * Check if the CheckBox is checked.
     *
     * @return CheckBox is checked.
     */
    public boolean isChecked()
    {
        // checkBox is null until inflate runs. Before that the row reads as unchecked, and
        // setChecked does nothing.
        if (checkBox != null)
        {
            return checkBox.isChecked();
        }
        return false;
    }

    /**
     * Sets the check state of the CheckBox.
     *
     * @param checked Set CheckBox to be checked.
     */
    public void setChecked(boolean checked)
    {
        if (checkBox != null)
        {
            checkBox.setChecked(checked);
        }
    }

    /**
     * Set a listener for when the checkBox is clicked.
     *
     * @param checkBoxClickListener A OnListItemClickListener object.
     */
    public void setOnCheckBoxClicked(OnListItemClickListener checkBoxClickListener)
    {
        this.checkBoxClickListener = checkBoxClickListener;
    }

    public MauAgendaObject getResource()
    {
        return resource;
    }
}
