/*
 * Shows one week of agenda items (classes, events and notes) in a sticky-header list and lets the
 * user pull to refresh all cached schedules. The host must call the setters before the view is
 * created, because onCreateView hands the typeface, spannable strings and date formats to a new
 * adapter and fills it from the week agenda. A refresh runs UpdateSchedulesRoutine through
 * AsyncRoutine with this fragment as the callback. Success and failure both stop the spinner on
 * the UI thread, and either a successful refresh or an OK result from the event or note screen
 * switches the MainActivity host back to its home fragment.
 */
package com.fenvebex.mau.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fenvebex.mau.R;
import com.fenvebex.mau.model.cache.MauRepository;
import com.fenvebex.mau.model.cache.MauSkdController;
import com.fenvebex.mau.model.data.MauAgendaObject;
import com.fenvebex.mau.model.data.MauClass;
import com.fenvebex.mau.model.data.MauEvent;
import com.fenvebex.mau.model.data.MauNote;
import com.fenvebex.mau.model.data.MauSchedule;
import com.fenvebex.mau.model.data.WeekMauAgenda;
import com.fenvebex.mau.model.kronox.ExceptionState;
import com.fenvebex.mau.model.routine.AsyncCallback;
import com.fenvebex.mau.model.routine.AsyncRoutine;
import com.fenvebex.mau.model.routine.UpdateSchedulesRoutine;
import com.fenvebex.mau.util.SpannableString;
import com.fenvebex.mau.view.activity.DetailActivity;
import com.fenvebex.mau.view.activity.EventActivity;
import com.fenvebex.mau.view.activity.MainActivity;
import com.fenvebex.mau.view.activity.NoteActivity;
import com.fenvebex.mau.view.adapter.MauAgendaObjectAdapter;
import com.fenvebex.stickylistheaders.StickyListHeadersListView;

import java.text.DateFormat;
import java.util.List;

public class WeekFragment extends BaseFragment implements AdapterView.OnItemClickListener, AsyncCallback<Integer> {

    /**
     * onActivityResult compares these request codes to tell returns from the event and note
     * screens apart from other results.
     */
    private int noteRequestCode = 1;
    private int eventRequestCode = 2;

    private SwipeRefreshLayout swipeRefreshLayout;
    private MauAgendaObjectAdapter adapter;
    private WeekMauAgenda weekMauAgenda;
    /**
     * Set by the host before the view exists. The formatting fields reach the adapter only once,
     * in onCreateView, while language is read on every refresh.
     */
    private String language;
    private SpannableString normalSS, boldSS;
    private DateFormat isoDateFormat, isoDayFormat, isoDayMonthFormat;
    private Typeface typeface;

    public void setWeekAgenda(WeekMauAgenda weekMauAgenda) {
        this.weekMauAgenda = weekMauAgenda;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public void setSpannableStrings(SpannableString normalSS, SpannableString boldSS) {
        this.normalSS = normalSS;
        this.boldSS = boldSS;
    }

    public void setDateFormats(DateFormat isoDateFormat, DateFormat isoDayFormat, DateFormat isoDayMonthFormat) {
        this.isoDateFormat = isoDateFormat;
        this.isoDayFormat = isoDayFormat;
        this.isoDayMonthFormat = isoDayMonthFormat;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_week, container, false);

        swipeRefreshLayout = root.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.red);
        swipeRefreshLayout.setOnRefreshListener(() -> updateSchedules());

        adapter = new MauAgendaObjectAdapter(getContext());
        adapter.setTypeface(typeface);
        adapter.setSpannableStrings(normalSS, boldSS);
        adapter.setDateFormats(isoDateFormat, isoDayFormat, isoDayMonthFormat);

        StickyListHeadersListView listView = root.findViewById(R.id.classListView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // Without an agenda the list stays empty and pull-to-refresh is switched off entirely.
        if (weekMauAgenda != null) {
            adapter.addMauAgendaObjects(weekMauAgenda.getMauAgendaObjects());

            // Pull-to-refresh is enabled once the list is scrolled to the top
            listView.setOnScrollWhenTopReachedListener(() -> {
                swipeRefreshLayout.setEnabled(true);
            });
        } else {
            swipeRefreshLayout.setEnabled(false);
        }

        return root;
    }

    private void updateSchedules() {
        MauRepository mauRepository = MauRepository.getInstance();
        List<MauSchedule> schedules = mauRepository.getCachedSchedules(getContext());
        // An empty cache means there is nothing to update, so the spinner is stopped right away
        // instead of waiting for a callback.
        if (schedules.size() != 0) {
            UpdateSchedulesRoutine routine = new UpdateSchedulesRoutine(getContext());
            routine.setParams(schedules, language);
            // Runs the routine asynchronously. Its Integer result arrives in onAsyncTaskSuccess,
            // and failures arrive in onAsyncTaskFailure.
            new AsyncRoutine<Integer>(this).routine(routine).execute();
        } else {
            // Nothing to update, stop the spinner
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        // While the controller's detail-window flag is set, taps on any item do nothing. Only the
        // class branch sets that flag here.
        if (!MauSkdController.getInstance().detailWindowIsShowing()) {
            MauAgendaObject mauAgendaObject = adapter.getItem(index);
            if (mauAgendaObject instanceof MauClass) {
                MauSkdController.getInstance().setDetailWindowIsShowing(true);
                Intent intent = new Intent(getActivity(), DetailActivity.class);
                intent.putExtra("MauClass", (Parcelable) mauAgendaObject);
                startActivity(intent);
                Activity activity = getActivity();
                if (activity != null) {
                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            } else if (mauAgendaObject instanceof MauEvent) {
                Intent intent = new Intent(getActivity(), EventActivity.class);
                intent.putExtra("MauEvent", (Parcelable) mauAgendaObject);
                // Started for a result so that onActivityResult can react when the event screen
                // closes with RESULT_OK.
                startActivityForResult(intent, eventRequestCode);
                getActivity().overridePendingTransition(R.anim.slide_up_in, R.anim.slide_up_out);
            } else if (mauAgendaObject instanceof MauNote) {
                Intent intent = new Intent(getActivity(), NoteActivity.class);
                intent.putExtra("MauNote", (Parcelable) mauAgendaObject);
                startActivityForResult(intent, noteRequestCode);
                getActivity().overridePendingTransition(R.anim.slide_up_in, R.anim.slide_up_out);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only switch to home fragment if the event or note activity returned RESULT_OK
        Activity activity = getActivity();
        if (activity != null && resultCode == Activity.RESULT_OK) {
            if (requestCode == eventRequestCode || requestCode == noteRequestCode) {
                // The cast requires the host to be MainActivity; runOnUiThread makes the fragment
                // switch happen on the UI thread.
                activity.runOnUiThread(() -> ((MainActivity) activity).switchFragment(R.id.home));
            }
        }
    }

    @Override
    public void onAsyncTaskSuccess(Integer amountOfNewSchedules) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        MauRepository mauRepository = MauRepository.getInstance();
        List<MauSchedule> schedules = mauRepository.getCachedSchedules(getContext());
        // The last-update time is recorded only when the routine's count equals the number of
        // cached schedules. For example, 3 returned for 3 cached records it, while 2 of 3 leaves
        // it unchanged.
        if (amountOfNewSchedules.intValue() == schedules.size()) {
            MauSkdController.getInstance().setLastUpdate(getContext(), false);
        }

        // Make sure to always quit spinner
        if (swipeRefreshLayout.isRefreshing()) {
            // runOnUiThread performs the view change on the UI thread, whichever thread delivers
            // this callback.
            activity.runOnUiThread(() -> {
                swipeRefreshLayout.setRefreshing(false);
            });
        }
        // Success always ends by switching the host to its home fragment, even when the
        // last-update time was not recorded.
        activity.runOnUiThread(() -> ((MainActivity) activity).switchFragment(R.id.home));
    }

    @Override
    public void onAsyncTaskFailure(ExceptionState exceptionState) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Make sure to always quit spinner
        if (swipeRefreshLayout.isRefreshing()) {
            activity.runOnUiThread(() -> {
                swipeRefreshLayout.setRefreshing(false);
            });
        }
        String failureMessage;
        // A null state falls back to the generic error text; otherwise the state supplies the
        // string resource for the snackbar.
        if (exceptionState == null) {
            failureMessage = getString(R.string.OopsErrorMessage);
        } else {
            failureMessage = getString(exceptionState.getSnackbarMessage());
        }
        activity.runOnUiThread(() -> ((MainActivity) activity).showSnackbar(failureMessage));
    }
}
