/*
 * Provides empty-state content for the saved view in three modes: schedules, events and notes.
 * Each public configureViewFor method sets the image, title, message and action text and records
 * the mode in actionType. Callers can therefore switch the view when the visible list changes and
 * later read back what the action button should add.
 */
package com.fenvebex.mau.view.custom.state;

import android.content.Context;
import android.view.View;

import com.fenvebex.mau.R;

public class EmptySavedHandler extends EmptyStateHandler
{
    public static final int ADD_EVENT = 1;
    public static final int ADD_NOTE = 2;
    private static final int ADD_SCHEDULE = 0;

    /**
     * At construction this is still ADD_SCHEDULE, so the schedules version is the one shown first.
     */
    private int actionType = ADD_SCHEDULE;

    public EmptySavedHandler(View rootView, Context context) {
        super(rootView.findViewById(R.id.savedfragment_emptystateview), context);
        configureView();
    }

    private void configureView() {
        // Only this initial path hides the info icon; the public switch methods leave its
        // visibility as it is.
        setVisibilityOfInfoIcon(View.GONE);

        if (actionType == ADD_EVENT) {
            configureViewForEvents();
        } else if (actionType == ADD_NOTE) {
            configureViewForNotes();
        } else { // ADD_SCHEDULE
            configureViewForSchedules();
        }
    }

    public void configureViewForSchedules() {
        // Each switch method sets actionType first, keeping getActionType in step with the texts
        // shown.
        actionType = ADD_SCHEDULE;

        setImage(R.drawable.empty_calendar);
        setTitle(getString(R.string.mainactivity_emptystate_title_noschedules));
        setMessage(getString(R.string.mainactivity_emptystate_text_saved_noschedules));
        setAction(getString(R.string.mainactivity_emptystate_text_addschedule));
    }

    public void configureViewForEvents() {
        actionType = ADD_EVENT;

        setImage(R.drawable.empty_calendar);
        setTitle(getString(R.string.mainactivity_emptystate_title_noevents));
        setMessage(getString(R.string.mainactivity_emptystate_text_saved_noevents));
        setAction(getString(R.string.mainactivity_emptystate_text_addevent));
    }

    public void configureViewForNotes() {
        actionType = ADD_NOTE;

        setImage(R.drawable.empty_notes);
        setTitle(getString(R.string.mainactivity_emptystate_title_nonotes));
        setMessage(getString(R.string.mainactivity_emptystate_text_saved_nonotes));
        setAction(getString(R.string.mainactivity_emptystate_text_addnote));
    }

    public int getActionType() {
        return actionType;
    }
}
