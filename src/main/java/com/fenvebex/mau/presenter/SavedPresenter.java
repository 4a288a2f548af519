/*
 * Drives the saved screen's three tabs for schedules, events and notes. A tab click highlights
 * that tab, dims the other two, loads the matching list from MauRepository's cache and hands it to
 * the View as MauAgendaObject items. Item clicks are then dispatched by their runtime type to a
 * dialog or an activity.
 */
package com.fenvebex.mau.presenter;

import android.content.Context;
import android.widget.TextView;

import com.fenvebex.mau.R;
import com.fenvebex.mau.model.cache.MauRepository;
import com.fenvebex.mau.model.data.MauAgendaObject;
import com.fenvebex.mau.model.data.MauEvent;
import com.fenvebex.mau.model.data.MauNote;
import com.fenvebex.mau.model.data.MauSchedule;
import com.fenvebex.mau.model.ical.ICalParseException;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter-class in the MVP design concept for the "Saved" screen. See attached interface below.
 */
public class SavedPresenter {

    private SavedPresenter.View view;

    public interface View {
        void selectTextView(int textViewId);

        void deselectTextView(int textViewId);

        Context getContext();

        void updateAdapter(List<MauAgendaObject> adapterList);

        void showSnackbar(String message);

        void hideCheckboxes();

        void showScheduleDialog(MauSchedule schedule);

        void openEventActivity(MauEvent event);

        void openNoteActivity(MauNote note);

        void showEmptyState(String warning);

        void invalidateOptionsMenu();
    }

    public void setView(View iView) {
        this.view = iView;
    }

    public void onTextViewClicked(TextView textView) {
        int textViewId = textView.getId();

        if (textViewId == R.id.schedulesSavedTextView) {
            view.selectTextView(R.id.schedulesSavedTextView);
            view.deselectTextView(R.id.eventsSavedTextView);
            view.deselectTextView(R.id.notesSavedTextView);
            try {
                showListOfSchedules();
            } catch (ICalParseException e) {
                // If the cached schedules cannot be parsed, an empty state with the parse error
                // message replaces the list.
                view.showEmptyState(
                        view.getContext().getString(R.string.general_errormessage_icalparseexception));
            }

        } else if (textViewId == R.id.eventsSavedTextView) {
            view.deselectTextView(R.id.schedulesSavedTextView);
            view.selectTextView(R.id.eventsSavedTextView);
            view.deselectTextView(R.id.notesSavedTextView);
            showListOfEvents();

        } else if (textViewId == R.id.notesSavedTextView) {
            view.deselectTextView(R.id.schedulesSavedTextView);
            view.deselectTextView(R.id.eventsSavedTextView);
            view.selectTextView(R.id.notesSavedTextView);
            showListOfNotes();
        }

        // Runs for every click, including an id that matches no tab, so the options menu is
        // rebuilt after each click.
        view.invalidateOptionsMenu();
    }

    private void showListOfSchedules() throws ICalParseException {
        MauRepository mauRepository = MauRepository.getInstance();
        List<MauSchedule> scheduleList = mauRepository.getCachedSchedules(view.getContext());
        // Copying into a new list widens List<MauSchedule> to List<MauAgendaObject>, the type
        // updateAdapter takes; the events and notes methods below do the same.
        List<MauAgendaObject> adapterList = new ArrayList<>(scheduleList);
        view.updateAdapter(adapterList);
    }

    private void showListOfEvents() {
        MauRepository mauRepository = MauRepository.getInstance();
        List<MauEvent> eventList = mauRepository.getCachedEvents(view.getContext());
        List<MauAgendaObject> adapterList = new ArrayList<>(eventList);
        view.updateAdapter(adapterList);
    }

    private void showListOfNotes() {
        MauRepository mauRepository = MauRepository.getInstance();
        List<MauNote> noteList = mauRepository.getCachedNotes(view.getContext());
        List<MauAgendaObject> adapterList = new ArrayList<>(noteList);
        view.updateAdapter(adapterList);
    }

    /**
     * Checks each of the three types in turn; an item of any other type is ignored.
     */
    public void onAdapterItemClicked(MauAgendaObject item) {
        if(item instanceof MauSchedule) {
            view.showScheduleDialog((MauSchedule) item);

        } else if(item instanceof MauEvent) {
            view.openEventActivity((MauEvent) item);

        } else if(item instanceof MauNote) {
            view.openNoteActivity((MauNote) item);
        }
    }

}
