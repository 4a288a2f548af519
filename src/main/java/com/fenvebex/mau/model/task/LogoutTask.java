/*
 * Logs out of Kronox in the background and then notifies a Listener on the main thread. The cached
 * logged-in flag is cleared whether the logout succeeds or fails with an IOException, so the app
 * treats the user as logged out either way.
 */
package com.fenvebex.mau.model.task;

import android.os.AsyncTask;

import com.fenvebex.mau.model.cache.KronoxCache;
import com.fenvebex.mau.model.kronox.Kronox;

import java.io.IOException;

/**
 * This task performs a logout in the background.
 */
public class LogoutTask extends AsyncTask<Void, Void, Void> {

    public interface Listener {
        void onTaskCompleted();
    }

    private final Listener listener;

    public LogoutTask(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        Kronox kronox = Kronox.getInstance();

        try {
            kronox.logout();
            KronoxCache.getInstance().setLoggedIn(false);
        } catch (IOException e) {
            KronoxCache.getInstance().setLoggedIn(false);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        listener.onTaskCompleted();
    }
}
