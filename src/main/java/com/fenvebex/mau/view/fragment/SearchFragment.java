/*
 * Searches resources by type through four tabs (course, program, room, sign) and lets the user
 * download a result's schedule or, for some types, check its classes for today. onCreateView sets
 * up a SearchPresenter with this fragment as its view, the tabs, and a SearchListAdapter fed with
 * the static searchList and the cached schedules. onQueryTextSubmit hands queries to the
 * presenter, and updateSearchList refreshes the list. An item click opens a ConfirmationDialog
 * whose buttons start either a DownloadScheduleRoutine with an inner callback or a
 * GetClassesRoutine with this fragment as callback. Both routines' failures end in
 * handleAsyncTaskFailure.
 */
package com.fenvebex.mau.view.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvebex.mau.R;
import com.fenvebex.mau.model.MauConstants;
import com.fenvebex.mau.model.cache.GlobalLanguage;
import com.fenvebex.mau.model.cache.MauRepository;
import com.fenvebex.mau.model.cache.SettingsController;
import com.fenvebex.mau.model.data.MauClass;
import com.fenvebex.mau.model.data.MauSchedule;
import com.fenvebex.mau.model.data.MauSearchResult;
import com.fenvebex.mau.model.data.MauSkdSettings;
import com.fenvebex.mau.model.kronox.ExceptionState;
import com.fenvebex.mau.model.routine.AsyncCallback;
import com.fenvebex.mau.model.routine.AsyncRoutine;
import com.fenvebex.mau.model.routine.DownloadScheduleRoutine;
import com.fenvebex.mau.model.routine.GetClassesRoutine;
import com.fenvebex.mau.presenter.SearchPresenter;
import com.fenvebex.mau.util.TypefaceUtil;
import com.fenvebex.mau.view.adapter.SearchListAdapter;
import com.fenvebex.mau.view.custom.dialog.ConfirmationDialog;
import com.fenvebex.mau.view.custom.dialog.ConfirmationDialogModel;
import com.fenvebex.mau.view.custom.dialog.DialogButtonModel;
import com.fenvebex.mau.view.custom.dialog.MauBottomSheetDialog;
import com.fenvebex.mau.view.custom.state.EmptySearchHandler;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, SearchPresenter.View, AsyncCallback<List<MauClass>> {

    private SearchPresenter searchPresenter;
    private FragmentListener fragmentListener;

    /**
     * Static, so the last results outlive this fragment and are shown again when a new view is
     * created; all instances share it.
     */
    private static List<MauSearchResult> searchList = new ArrayList<>();
    private SearchListAdapter searchListAdapter;
    private ListView searchListView;
    private View view;

    private ConfirmationDialog dialog;
    /**
     * Set by displayTodaysClasses and read in onAsyncTaskSuccess for the resource code. Only the
     * latest check is remembered, so a second check overwrites the first.
     */
    private MauSearchResult mauSearchResult;
    private EmptySearchHandler emptySearchHandler;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_search, container, false);
        fragmentListener = (FragmentListener) getListener();
        fragmentListener.onHomeFragmentLeft(true);
        searchPresenter = new SearchPresenter();
        searchPresenter.setView(this);
        configHorizontalScrollView();
        // The cached schedules are read once here; after a download, downloadComplete gets a fresh
        // copy of them.
        List<MauSchedule> list = MauRepository.getInstance().getCachedSchedules(view.getContext());
        searchListAdapter = new SearchListAdapter(view.getContext(), searchList, list);
        searchListView = view.findViewById(R.id.searchListView);
        searchListView.setEmptyView(view.findViewById(R.id.searchfragment_emptystateview));
        searchListView.setAdapter(searchListAdapter);
        // The kept results of an earlier view are shown with the selected tab's type.
        searchListAdapter.refreshListView(searchPresenter.getType(), searchList);
        searchListView.setOnItemClickListener(this);
        emptySearchHandler = new EmptySearchHandler(view, getContext());
        emptySearchHandler.setOnActionClickListener(() -> fragmentListener.applySearchViewFocus());
        emptySearchHandler.setOnInfoIconClickListener(() -> {
            fragmentListener.showInformationDialog(emptySearchHandler.getInfoIconTitle(), emptySearchHandler.getInfoIconMessage(), getString(R.string.mainactivity_emptystate_title_info_okay));
        });
        return view;
    }

    private void configHorizontalScrollView() {
        final TextView courseTextView = view.findViewById(R.id.courseSearchTextView);
        final TextView programTextView = view.findViewById(R.id.programSearchTextView);
        final TextView roomTextView = view.findViewById(R.id.roomSearchTextView);
        final TextView signTextView = view.findViewById(R.id.signSearchTextView);

        Typeface typeface = TypefaceUtil.getNormalVariant(view.getContext());
        courseTextView.setTypeface(typeface);
        programTextView.setTypeface(typeface);
        roomTextView.setTypeface(typeface);
        signTextView.setTypeface(typeface);

        // The starting tab state is set directly, not through the presenter, with the course tab
        // shown selected.
        selectTextView(R.id.courseSearchTextView);
        deselectTextView(R.id.programSearchTextView);
        deselectTextView(R.id.roomSearchTextView);
        deselectTextView(R.id.signSearchTextView);

        //Listeners for the TextView
        courseTextView.setOnClickListener(view -> searchPresenter.onTextViewClicked(courseTextView));
        programTextView.setOnClickListener(view -> searchPresenter.onTextViewClicked(programTextView));
        roomTextView.setOnClickListener(view -> searchPresenter.onTextViewClicked(roomTextView));
        signTextView.setOnClickListener(view -> searchPresenter.onTextViewClicked(signTextView));
    }

    @Override
    public void selectTextView(int id) {
        TextView textView = view.findViewById(id);
        // An id not found in this layout is ignored instead of failing.
        if (textView != null){
            textView.setBackgroundResource(R.drawable.resource_selected);
            textView.setTextColor(getResources().getColor(R.color.horizontalItemSelectedText));
        }
    }

    @Override
    public void deselectTextView(int id) {
        TextView textView = view.findViewById(id);
        if (textView != null) {
            textView.setBackgroundResource(R.drawable.resource_notselected);
            textView.setTextColor(getResources().getColor(R.color.horizontalItemNotSelectedText));
        }
    }

    @Override
    public void showProgressDialog(String text) { if (fragmentListener != null) fragmentListener.showProgressDialog(text); }

    @Override
    public void dismissProgressDialog() { if (fragmentListener != null) fragmentListener.dismissProgressDialog(); }

    @Override public void updateSearchList(List<MauSearchResult> mauSearchResults) { updateSearchResults(mauSearchResults); }

    @Override public void clearSearchViewFocus() { if (fragmentListener != null) fragmentListener.clearSearchViewFocus(); }

    @Override public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        // Opens a dialog only when none is showing, so quick repeated clicks do not stack dialogs.
        if (dialog == null || !dialog.isShowing()) {
            MauSearchResult mauSearchResult = (MauSearchResult) searchListView.getItemAtPosition(i);
            ConfirmationDialogModel model = new ConfirmationDialogModel();
            String description;
            // Courses and programs get only Download and Cancel. Any other type adds a Check
            // button that lists today's classes, and Cancel becomes the neutral button.
            if (MauConstants.TYPE_COURSE.equals(mauSearchResult.getType()) || MauConstants.TYPE_PROGRAM.equals(mauSearchResult.getType())) {
                description = getString(R.string.downloadQuestion);
                model.setNegativeButtonModel(new DialogButtonModel(getString(R.string.cancel), null));
            } else {
                description = getString(R.string.searchfragment_dialog_downloadorcheckavailability, mauSearchResult.getName());
                model.setNegativeButtonModel(new DialogButtonModel(getString(R.string.check), () -> displayTodaysClasses(mauSearchResult)));
                model.setNeutralButtonModel(new DialogButtonModel(getString(R.string.cancel), null));
            }
            model.setDescription(description);
            // The list position travels with the download so the adapter can update that row when
            // it finishes.
            model.setPositiveButtonModel(new DialogButtonModel(getString(R.string.download), () -> downloadSchedule(mauSearchResult, i)));
            dialog = new ConfirmationDialog(getContext());
            dialog.setModel(model);
            dialog.show();
        }
    }

    /**
     * The result is kept in a field because the answer arrives later, in this fragment's
     * onAsyncTaskSuccess.
     */
    private void displayTodaysClasses(MauSearchResult mauSearchResult) {
        this.mauSearchResult = mauSearchResult;
        showProgressDialog(getString(R.string.checking) + getString(R.string.dots));
        // This fragment is the callback, so the classes arrive in onAsyncTaskSuccess or
        // onAsyncTaskFailure below; the request uses the language from GlobalLanguage.
        new AsyncRoutine<List<MauClass>>(this)
                .routine(
                        new GetClassesRoutine(mauSearchResult,
                                GlobalLanguage.getInstance().getLanguage())
                ).execute();
    }

    private void downloadSchedule(MauSearchResult mauSearchResult, int position) {
        showProgressDialog(getString(R.string.downloading) + getString(R.string.dots));
        // An inner callback is used so the clicked position stays in scope when the download
        // finishes.
        new AsyncRoutine<>(new AsyncCallback<Integer>() {
            @Override public void onAsyncTaskSuccess(Integer messageId) {
                dismissProgressDialog();
                // messageId is a string resource id, and it is always shown as a snackbar; only
                // scheduleDownloaded also updates the list and settings.
                showSnackbar(getString(messageId));
                if (messageId == R.string.scheduleDownloaded) {
                    List<MauSchedule> list = MauRepository.getInstance().getCachedSchedules(getContext());
                    searchListAdapter.downloadComplete(position, list);
                    // The refresh is posted with runOnUiThread because the adapter must be
                    // notified on the UI thread.
                    getActivity().runOnUiThread(() -> searchListAdapter.notifyDataSetChanged());
                    SettingsController controller = SettingsController.getInstance();
                    MauSkdSettings mauSkdSettings = controller.getMauSkdSettings();
                    // The first-login flag is set when no settings exist yet or they still report
                    // a first login.
                    if (mauSkdSettings == null ||
                        mauSkdSettings.isFirstLogin()
                    ) controller.setFirstLogin(getContext());
                }
            }

            @Override public void onAsyncTaskFailure(ExceptionState state) {
                handleAsyncTaskFailure(state);
            }
        }).routine(
                new DownloadScheduleRoutine()
                        .context(getContext())
                        .searchResult(mauSearchResult)

        ).execute();
    }

    private void updateSearchResults(List<MauSearchResult> mauSearchResults) {
        // On a null or empty result the static list is reset to a new empty list and the
        // no-results empty state is configured. Otherwise it keeps the results for a re-created
        // view.
        if (mauSearchResults == null || mauSearchResults.size() == 0) {
            searchList = new ArrayList<>();
            searchListAdapter.refreshListView(searchPresenter.getType(), searchList);
            // Scrolling to the top brings the empty state or the first new result into view.
            searchListView.smoothScrollToPosition(0);
            emptySearchHandler.handleNoResultsScenario();
        } else {
            searchList = mauSearchResults;
            searchListAdapter.refreshListView(searchPresenter.getType(), mauSearchResults);
            searchListView.smoothScrollToPosition(0);
        }
    }

    /**
     * Returns the presenter's answer unchanged.
     */
    public boolean onQueryTextSubmit(String query) {
        return searchPresenter.onQueryTextSubmit(query);
    }

    /**
     * The classes go into a bottom sheet, labelled with the resource code of the result stored by
     * displayTodaysClasses, built on the UI thread.
     */
    @Override public void onAsyncTaskSuccess(List<MauClass> mauClasses) {
        dismissProgressDialog();
        getActivity().runOnUiThread(() -> {
            MauBottomSheetDialog dialog = new MauBottomSheetDialog();
            dialog.setData(mauSearchResult.getResourceCode(), mauClasses);
            dialog.show(getFragmentManager(), "BottomSheetDialog");
        });
    }

    @Override public void onAsyncTaskFailure(ExceptionState state) {
        handleAsyncTaskFailure(state);
    }

    /**
     * A null state falls back to the generic error message; otherwise the state supplies the
     * snackbar string id.
     */
    private void handleAsyncTaskFailure(ExceptionState state) {
        dismissProgressDialog();
        showSnackbar(state == null
                ? getString(R.string.OopsErrorMessage) : getString(state.getSnackbarMessage()));
    }
}
