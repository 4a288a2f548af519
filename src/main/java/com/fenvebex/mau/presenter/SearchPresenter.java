/*
 * Handles the search screen. Four tabs pick what kind of thing is searched, and submitting a query
 * starts a SearchTask with that type, the query, the previous query and the current language. The
 * presenter is also the task's callback, so results and failures return here on the main thread. A
 * result updates the list and a failure shows a snackbar; both close the progress dialog.
 */
package com.fenvebex.mau.presenter;

import android.content.Context;
import android.widget.TextView;

import com.fenvebex.mau.R;
import com.fenvebex.mau.model.MauConstants;
import com.fenvebex.mau.model.cache.GlobalLanguage;
import com.fenvebex.mau.model.data.MauSearchResult;
import com.fenvebex.mau.model.kronox.ExceptionState;
import com.fenvebex.mau.model.routine.AsyncCallback;
import com.fenvebex.mau.model.task.SearchTask;

import java.util.List;

/**
 * Presenter-class in the MVP design concept for the "Search" screen. See attached interface below.
 */
public class SearchPresenter implements AsyncCallback<List<MauSearchResult>> {

    /**
     * Course is the default type before any tab is clicked.
     */
    private int selectedTextViewId = R.id.courseSearchTextView;
    /**
     * Null until the first submit; SearchTask sets the language only while it is null.
     */
    private String lastQuery;
    private SearchPresenter.View view;

    public interface View {
        Context getContext();

        void selectTextView(int textViewId);

        void deselectTextView(int textViewId);

        void showProgressDialog(String message);

        void dismissProgressDialog();

        void updateSearchList(List<MauSearchResult> searchResults);

        void clearSearchViewFocus();

        void showSnackbar(String message);
    }

    public void setView(View iView) {
        this.view = iView;
    }

    public void onTextViewClicked(TextView textView) {
        // Stored even when the id matches none of the four tabs, in which case getType later
        // returns null.
        selectedTextViewId = textView.getId();
        int textViewId = textView.getId();

        if (textViewId == R.id.courseSearchTextView) {
            view.selectTextView(R.id.courseSearchTextView);
            view.deselectTextView(R.id.programSearchTextView);
            view.deselectTextView(R.id.roomSearchTextView);
            view.deselectTextView(R.id.signSearchTextView);

        } else if (textViewId == R.id.programSearchTextView) {
            view.deselectTextView(R.id.courseSearchTextView);
            view.selectTextView(R.id.programSearchTextView);
            view.deselectTextView(R.id.roomSearchTextView);
            view.deselectTextView(R.id.signSearchTextView);

        } else if (textViewId == R.id.roomSearchTextView) {
            view.deselectTextView(R.id.courseSearchTextView);
            view.deselectTextView(R.id.programSearchTextView);
            view.selectTextView(R.id.roomSearchTextView);
            view.deselectTextView(R.id.signSearchTextView);

        } else if (textViewId == R.id.signSearchTextView) {
            view.deselectTextView(R.id.courseSearchTextView);
            view.deselectTextView(R.id.programSearchTextView);
            view.deselectTextView(R.id.roomSearchTextView);
            view.selectTextView(R.id.signSearchTextView);
        }
    }

    public boolean onQueryTextSubmit(String query) {
        Context context = view.getContext();
        String language = GlobalLanguage.getInstance().getLanguage(context);
        String type = getType();

        // Collapse keyboard and clear focus from search view
        view.clearSearchViewFocus();

        // Show progress dialog and execute search
        view.showProgressDialog(context.getString(R.string.searching) + context.getString(R.string.dots));
        // lastQuery is updated only after the task is started, so the task receives the query
        // before this one. Example: submitting "a" then "b" passes null, then "a".
        new SearchTask(this).execute(type, query, lastQuery, language);
        lastQuery = query;

        return true;
    }

    /**
     * Maps the selected tab id to a MauConstants type; returns null for any other id.
     */
    public String getType() {
        String type = null;

        switch (selectedTextViewId) {
            case (R.id.courseSearchTextView):
                type = MauConstants.TYPE_COURSE;
                break;

            case (R.id.programSearchTextView):
                type = MauConstants.TYPE_PROGRAM;
                break;

            case (R.id.roomSearchTextView):
                type = MauConstants.TYPE_ROOM;
                break;

            case (R.id.signSearchTextView):
                type = MauConstants.TYPE_SIGNATURE;
                break;
        }

        return type;
    }

    @Override
    public void onAsyncTaskSuccess(List<MauSearchResult> searchResults) {
        view.updateSearchList(searchResults);
        // The list is filled before the dialog is dismissed.
        view.dismissProgressDialog();
    }

    @Override
    public void onAsyncTaskFailure(ExceptionState exceptionState) {
        view.dismissProgressDialog();

        Context context = view.getContext();
        // A null state falls back to a generic error message.
        String snackbarMessage = exceptionState == null
                ? context.getString(R.string.OopsErrorMessage)
                : context.getString(exceptionState.getSnackbarMessage());

        view.showSnackbar(snackbarMessage);
    }
}
