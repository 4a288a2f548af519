/*
 * Runs a Kronox search in the background and delivers the results, or a failure state, to an
 * AsyncCallback on the main thread. Arguments are read by position: [0] and [1] go to
 * Kronox.search, [2] is the previous query and [3] a language.
 */
package com.fenvebex.mau.model.task;

import android.os.AsyncTask;

import com.fenvebex.mau.model.data.MauSearchResult;
import com.fenvebex.mau.model.kronox.ExceptionHandler;
import com.fenvebex.mau.model.kronox.ExceptionState;
import com.fenvebex.mau.model.kronox.Kronox;
import com.fenvebex.mau.model.routine.AsyncCallback;

import java.util.List;

/**
 * Async task to search for schedules, programs, rooms and signs.
 */
public class SearchTask extends AsyncTask<String, Void, List<MauSearchResult>> {
    private ExceptionState exceptionState;

    private final AsyncCallback<List<MauSearchResult>> callback;

    public SearchTask(AsyncCallback<List<MauSearchResult>> callback) {
        this.callback = callback;
    }

    @Override
    protected List<MauSearchResult> doInBackground(String... strings) {
        Kronox kronox = Kronox.getInstance();
        List<MauSearchResult> searchResults = null;

        try {
            // SearchPresenter passes its last query here, which is null before its first search,
            // so the language is set only on that first search.
            if (strings[2] == null) { //If previous query is null, then set language
                kronox.setLanguage(strings[3]);
            }

            // Perform search
            searchResults = kronox.search(strings[0], strings[1]);

        } catch (Exception e) {
            // Any exception leaves the results null and records the state that onPostExecute uses
            // to choose the failure callback.
            exceptionState = new ExceptionHandler(e).getExceptionState();
        }

        return searchResults;
    }

    @Override
    protected void onPostExecute(List<MauSearchResult> results) {
        if(callback != null) {
            if (exceptionState == null) {
                callback.onAsyncTaskSuccess(results);
            } else {
                callback.onAsyncTaskFailure(exceptionState);
            }
        }
    }
}
