/*
 * Lists the user's saved schedules, events and notes in one ListView, with three tab TextViews
 * choosing which kind is meant. onCreateView creates a SavedPresenter with this fragment as its
 * view, then builds the adapter, the empty-state handler and the tabs, in that order. The
 * SavedPresenter.View methods here (selectTextView, updateAdapter, showScheduleDialog and the
 * rest) are the presenter's route back into the UI. Child activities are started for result, and
 * onActivityResult reloads the matching cached list from MauRepository. The host reaches edit
 * mode, the shown and selected items, and the current tab through the public getters.
 */
package com.fenvebex.mau.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvebex.mau.R;
import com.fenvebex.mau.model.cache.MauAction;
import com.fenvebex.mau.model.cache.MauRepository;
import com.fenvebex.mau.model.data.MauAgendaObject;
import com.fenvebex.mau.model.data.MauEvent;
import com.fenvebex.mau.model.data.MauNote;
import com.fenvebex.mau.model.data.MauSchedule;
import com.fenvebex.mau.presenter.SavedPresenter;
import com.fenvebex.mau.util.TypefaceUtil;
import com.fenvebex.mau.view.activity.EventActivity;
import com.fenvebex.mau.view.activity.NoteActivity;
import com.fenvebex.mau.view.activity.ScheduleActivity;
import com.fenvebex.mau.view.adapter.SavedResourcesAdapter;
import com.fenvebex.mau.view.custom.dialog.MauScheduleDialog;
import com.fenvebex.mau.view.custom.state.EmptySavedHandler;

import java.util.ArrayList;
import java.util.List;

public class SavedFragment extends BaseFragment implements SavedPresenter.View, SavedResourcesAdapter.Listener {

    /**
     * Root of the inflated layout; every findViewById in this class goes through it, so
     * onCreateView must have run first.
     */
    private View view;
    private FragmentListener fragmentListener;
    private SavedPresenter savedPresenter;
    /**
     * Holds SCHEDULES, EVENTS or NOTES; it starts at SCHEDULES to match the tab handed to the
     * presenter first, changes only on tab clicks and is read by getResourceSelection.
     */
    private int currentSelection = SCHEDULES;
    private SavedResourcesAdapter savedResourcesAdapter;
    private MauScheduleDialog dialog;
    private EmptySavedHandler emptySavedHandler;

    /**
     * The three codes differ so onActivityResult can tell which child returned and reload only
     * that kind of data.
     */
    private int scheduleRequestCode = 1;
    private int noteRequestCode = 2;
    private int eventRequestCode = 3;

    /**
     * Tab identifiers stored in currentSelection and returned by getResourceSelection.
     */
    public static final int SCHEDULES = 0;
    public static final int EVENTS = 1;
    public static final int NOTES = 2;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_saved, container, false);
        // The object from getListener must implement FragmentListener, or this cast throws
        // ClassCastException.
        fragmentListener = (FragmentListener) getListener();
        fragmentListener.onHomeFragmentLeft(true);
        // The presenter must exist and have its view set before configureContentView, because
        // configHorizontalScrollView calls savedPresenter.onTextViewClicked.
        savedPresenter = new SavedPresenter();
        savedPresenter.setView(this);
        configureContentView();
        return view;
    }

    private void configureContentView() {
        savedResourcesAdapter = new SavedResourcesAdapter(getContext());
        savedResourcesAdapter.setAdapterListener(this);
        ListView savedResources = view.findViewById(R.id.savedfragment_listview_saved);
        // When the adapter holds no items, the ListView is hidden and the empty-state view is
        // shown in its place.
        savedResources.setEmptyView(view.findViewById(R.id.savedfragment_emptystateview));
        savedResources.setAdapter(savedResourcesAdapter);
        emptySavedHandler = new EmptySavedHandler(view, getContext());
        emptySavedHandler.setOnActionClickListener(() -> {
            // Action type 1 creates an event, 2 creates a note, anything else leads to the search
            if (emptySavedHandler.getActionType() == EmptySavedHandler.ADD_EVENT) {
                fragmentListener.openEventActivity(null);
            } else {
                if (emptySavedHandler.getActionType() == EmptySavedHandler.ADD_NOTE) {
                    fragmentListener.openNoteActivity(null);
                } else {
                    fragmentListener.switchFragment(R.id.search);
                }
            }
        });
        // Runs last because the tab click listeners call emptySavedHandler, which is created just
        // above.
        configHorizontalScrollView();
    }

    private void configHorizontalScrollView() {
        final TextView schedulesTextView = view.findViewById(R.id.schedulesSavedTextView);
        final TextView eventsTextView = view.findViewById(R.id.eventsSavedTextView);
        final TextView notesTextView = view.findViewById(R.id.notesSavedTextView);

        Typeface typeface = TypefaceUtil.getNormalVariant(view.getContext());
        schedulesTextView.setTypeface(typeface);
        eventsTextView.setTypeface(typeface);
        notesTextView.setTypeface(typeface);

        // The schedules tab goes to the presenter at start, matching currentSelection's initial
        // value; configureViewForSchedules is not called here.
        savedPresenter.onTextViewClicked(schedulesTextView);

        schedulesTextView.setOnClickListener(view -> {
            // Each tab click records the chosen kind, lets the presenter handle the tab, then sets
            // the empty state for that kind.
            currentSelection = SCHEDULES;
            savedPresenter.onTextViewClicked(schedulesTextView);
            emptySavedHandler.configureViewForSchedules();
        });
        eventsTextView.setOnClickListener(view -> {
            currentSelection = EVENTS;
            savedPresenter.onTextViewClicked(eventsTextView);
            emptySavedHandler.configureViewForEvents();
        });
        notesTextView.setOnClickListener(view -> {
            currentSelection = NOTES;
            savedPresenter.onTextViewClicked(notesTextView);
            emptySavedHandler.configureViewForNotes();
        });
    }

    @Override
    public void selectTextView(int id) {
        // The id must name a TextView inside this fragment's layout.
        final TextView textView = view.findViewById(id);
        textView.setBackgroundResource(R.drawable.resource_selected);
        textView.setTextColor(getResources().getColor(R.color.horizontalItemSelectedText));
    }

    @Override
    public void deselectTextView(int id) {
        final TextView textView = view.findViewById(id);
        textView.setBackgroundResource(R.drawable.resource_notselected);
        textView.setTextColor(getResources().getColor(R.color.horizontalItemNotSelectedText));
    }

    @Override public void showEmptyState(String emptyState) {
    }

    @Override public void updateAdapter(List<MauAgendaObject> data) {
        savedResourcesAdapter.update(data);
    }

    @Override public void showScheduleDialog(MauSchedule mauSchedule) {
        // A new dialog is built only when none exists or the last one is closed, so quick repeated
        // clicks do not stack dialogs.
        if (dialog == null || !dialog.isShowing()) {
            dialog = new MauScheduleDialog(getContext(), mauSchedule);
            dialog.show();
        }
    }

    public void openScheduleActivity(MauSchedule mauSchedule) {
        // The shared MauAction gate lets the activity start only when unblocked and blocks it
        // first, so a second tap during the transition starts nothing; this method never unblocks
        // it.
        if (!MauAction.getInstance().blocked()) {
            MauAction.getInstance().block();
            Intent intent = new Intent(getActivity(), ScheduleActivity.class);
            intent.putExtra("MauSchedule", mauSchedule);
            startActivityForResult(intent, scheduleRequestCode);
            getActivity().overridePendingTransition(R.anim.slide_up_in, R.anim.slide_up_out);
        }
    }

    /**
     * Same steps as openScheduleActivity, with EventActivity, the "MauEvent" extra and
     * eventRequestCode.
     */
    @Override public void openEventActivity(MauEvent mauEvent) {
        if (!MauAction.getInstance().blocked()) {
            MauAction.getInstance().block();
            Intent intent = new Intent(getActivity(), EventActivity.class);
            intent.putExtra("MauEvent", mauEvent);
            startActivityForResult(intent, eventRequestCode);
            getActivity().overridePendingTransition(R.anim.slide_up_in, R.anim.slide_up_out);
        }
    }

    /**
     * Same steps as openScheduleActivity, with NoteActivity, the "MauNote" extra and
     * noteRequestCode.
     */
    @Override public void openNoteActivity(MauNote mauNote) {
        if (!MauAction.getInstance().blocked()) {
            MauAction.getInstance().block();
            Intent intent = new Intent(getActivity(), NoteActivity.class);
            intent.putExtra("MauNote", mauNote);
            startActivityForResult(intent, noteRequestCode);
            getActivity().overridePendingTransition(R.anim.slide_up_in, R.anim.slide_up_out);
        }
    }

    /**
     * Leaves edit mode and clears the action bar title; before onCreateView there is no adapter
     * and nothing happens.
     */
    @Override public void hideCheckboxes() {
        if (savedResourcesAdapter != null) {
            savedResourcesAdapter.setInEditMode(false);
            updateActionBar("");
        }
    }

    /**
     * Before the adapter exists this returns a new empty list, so callers never get null.
     */
    public List<MauAgendaObject> getMauResources() {
        return savedResourcesAdapter != null ? savedResourcesAdapter.getMauResources() : new ArrayList<>();
    }

    public List<MauAgendaObject> getSelectedResources() {
        return savedResourcesAdapter != null ? savedResourcesAdapter.getSelectedResources() : new ArrayList<>();
    }

    /**
     * Enters edit mode through the adapter; a no-op before the view is built.
     */
    public void onEditSymbolClicked() {
        if (savedResourcesAdapter != null) {
            savedResourcesAdapter.activateInEditMode(-1);
        }
    }

    public boolean isInEditMode() {
        return savedResourcesAdapter != null && savedResourcesAdapter.isInEditMode();
    }

    @Override public void updateActionBar(String title) {
        fragmentListener.updateActionBar(title);
    }

    @Override public void invalidateOptionsMenu() {
        fragmentListener.invalidateOptionsMenu();
    }

    @Override public void onAdapterItemClicked(MauAgendaObject mauAgendaObject) {
        savedPresenter.onAdapterItemClicked(mauAgendaObject);
    }

    /**
     * Only RESULT_OK reloads, and a cancelled child leaves the list as it was. Example:
     * NoteActivity returning RESULT_OK with request code 2 replaces the list with the cached
     * notes, whichever tab currentSelection names. Each cached list is copied into a new ArrayList
     * before it reaches the adapter.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == scheduleRequestCode) {
                updateAdapter(new ArrayList<>(MauRepository.getInstance().getCachedSchedules(getContext())));
            } else if (requestCode == eventRequestCode) {
                updateAdapter(new ArrayList<>(MauRepository.getInstance().getCachedEvents(getContext())));
            } else if (requestCode == noteRequestCode) {
                updateAdapter(new ArrayList<>(MauRepository.getInstance().getCachedNotes(getContext())));
            }
        }
    }

    public int getResourceSelection() {
        return this.currentSelection;
    }
}
