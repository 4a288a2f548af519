/*
 * Logs in to Kronox in the background and reports the outcome to an AsyncCallback on the main
 * thread. A successful login also marks KronoxCache as logged in.
 */
package com.fenvebex.mau.model.task;

import android.os.AsyncTask;

import com.fenvebex.mau.model.cache.KronoxCache;
import com.fenvebex.mau.model.kronox.ExceptionHandler;
import com.fenvebex.mau.model.kronox.ExceptionState;
import com.fenvebex.mau.model.kronox.Kronox;
import com.fenvebex.mau.model.routine.AsyncCallback;

public class LoginTask extends AsyncTask<String, String, Boolean> {
    private final AsyncCallback<Boolean> callback;
    /**
     * Set only when the login throws; its presence routes the result to onAsyncTaskFailure instead
     * of onAsyncTaskSuccess.
     */
    private ExceptionState exceptionState;

    public LoginTask(AsyncCallback<Boolean> callback) {
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        Kronox kronox = Kronox.getInstance();

        boolean loginSuccess = false;
        try {
            // The first two arguments go to Kronox.login in order; an exception leaves
            // loginSuccess false.
            loginSuccess = kronox.login(strings[0], strings[1]);
            if (loginSuccess) {
                KronoxCache.getInstance().setLoggedIn(true);
            }
        } catch (Exception e) {
            exceptionState = new ExceptionHandler(e).getExceptionState();
        }

        return loginSuccess;
    }

    @Override
    protected void onPostExecute(Boolean loginSuccess) {
        // With no callback the result is dropped.
        if (callback != null) {
            if (exceptionState == null) {
                callback.onAsyncTaskSuccess(loginSuccess);
            } else {
                callback.onAsyncTaskFailure(exceptionState);
            }
        }
    }
}
