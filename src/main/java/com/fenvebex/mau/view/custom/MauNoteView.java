package com.fenvebex.mau.view.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvebex.mau.R;
import com.fenvebex.mau.model.data.MauAgendaObject;
import com.fenvebex.mau.model.data.MauNote;

public class MauNoteView extends MauAgendaObjectView
{
    private TextView titleTextView;
    private TextView descriptionTextView;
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
        View view = LayoutInflater.from(context).inflate(R.layout.constraint_maunote, parent, false);

        titleTextView = view.findViewById(R.id.noteTitleTextView);
        descriptionTextView = view.findViewById(R.id.noteDescriptionTextView);
        dividerView = view.findViewById(R.id.noteDividerView);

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
     * Populates the view with {@link MauNote} data.
     *
     * @param mauAgendaObject Populated with <code>instanceof MauNote</code> data.
     */
    @Override
    public void populateData(MauAgendaObject mauAgendaObject)
    {
        // The cast throws ClassCastException for anything that is not a MauNote.
        MauNote note = (MauNote) mauAgendaObject;
        // Both strings must be non-null, since equals is called on them below.
        String title = note.getTitle();
        String noteDesc = note.getNote();

        // The raw texts are set first, and then the empty cases below replace them.
        titleTextView.setText(title);
        descriptionTextView.setText(noteDesc);

        if (title.equals(""))
        {
            titleTextView.setText(R.string.maunote_title_default);
        }
        // With an empty note, the title text moves into the description slot and the title shows
        // the default. If both are empty, the description stays empty.
        if (noteDesc.equals(""))
        {
            titleTextView.setText(R.string.maunote_title_default);
            descriptionTextView.setText(title);
        }

        titleTextView.setTypeface(typeface);
        descriptionTextView.setTypeface(typeface);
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
