/*
 * Runs the app's startup work off the main thread and reports one status string back to a
 * BootTaskListener. doInBackground loads app signatures from the assets into MauSkdController and
 * loads events, notes and schedules from the database through MauRepository. Only when schedules
 * exist, auto update is on and an allowed network is connected does it refresh them with
 * UpdateSchedulesRoutine. onPostExecute hands the string, or null when there is nothing to report,
 * to the listener on the main thread.
 */
package com.fenvebex.mau.model.task;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.util.Log;

import com.fenvebex.mau.R;
import com.fenvebex.mau.model.MauConstants;
import com.fenvebex.mau.model.cache.MauRepository;
import com.fenvebex.mau.model.cache.MauSkdController;
import com.fenvebex.mau.model.data.MauSchedule;
import com.fenvebex.mau.model.routine.UpdateSchedulesRoutine;
import com.fenvebex.mau.util.InputStreamUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class BootTask extends AsyncTask<Object, String, String> {
    private final BootTaskListener taskListener;

    public BootTask(BootTaskListener taskListener) {
        this.taskListener = taskListener;
    }

    @Override
    protected String doInBackground(Object... objects) {
        MauSkdController skdController = MauSkdController.getInstance();

        // The seven arguments are read by position and cast, so execute must be called with a
        // Context, an AssetManager, four booleans (auto update, Wi-Fi only, Wi-Fi connected,
        // mobile connected) and a language string, in that order; a wrong type fails with
        // ClassCastException.
        Context context = (Context) objects[0];
        AssetManager assetManager = (AssetManager) objects[1];
        boolean autoUpdateOn = (boolean) objects[2];
        boolean onlyUpdateOnWifi = (boolean) objects[3];
        boolean wifiIsConnected = (boolean) objects[4];
        boolean mobileIsConnected = (boolean) objects[5];
        String language = (String) objects[6];

        ArrayList<String> signatures;
        try {
            InputStream inputStream = assetManager.open("signs.txt");
            signatures = InputStreamUtil.readLines(inputStream);
        } catch (IOException e) {
            // A missing or unreadable asset leaves the signatures null, and that null is still
            // passed to the controller.
            e.printStackTrace();
            signatures = null;
        }
        skdController.setAppSignatures(signatures);

        List<MauSchedule> schedules;
        try {
            // Events and notes are loaded for their effect on the repository; only the schedules
            // are kept here. A database error ends the task with null, so no update runs.
            MauRepository.getInstance().getEventsFromDatabase(context);
            MauRepository.getInstance().getNotesFromDatabase(context);
            schedules = MauRepository.getInstance().getSchedulesFromDatabase(context);
        } catch (SQLiteException e) {
            Log.e(MauConstants.tagger(getClass()), "SQLiteException", e);
            return null;
        }

        if (schedules.size() != 0 && autoUpdateOn) {
            // Example: with Wi-Fi only on, Wi-Fi off and mobile on, neither branch holds and the
            // no-update message is returned.
            if ((!onlyUpdateOnWifi && (wifiIsConnected || mobileIsConnected)) ||
                    (onlyUpdateOnWifi && wifiIsConnected)) {
                UpdateSchedulesRoutine routine =
                        new UpdateSchedulesRoutine(context);
                routine.setParams(schedules, language);

                String nrOfUpdatedSchedules;
                try {
                    nrOfUpdatedSchedules = String.valueOf(routine.execute());
                } catch (IOException e) {
                    // An IOException counts as zero updated schedules.
                    nrOfUpdatedSchedules = String.valueOf(0);
                }

                Log.d(MauConstants.tagger(getClass()), "Updated schedules: " + nrOfUpdatedSchedules);

                // Success means every schedule was updated. With 3 saved schedules and 2 updated,
                // "2" differs from "3" and the not-updated message is returned. The last update
                // time is recorded only when all of them were updated.
                if (!nrOfUpdatedSchedules.equals(String.valueOf(schedules.size()))) {
                    return context.getString(R.string.schedulesNotUpdated);
                } else {
                    skdController.setLastUpdate(context, false);
                    return nrOfUpdatedSchedules + " " + context.getString(R.string.schedules)
                            + " " + context.getString(R.string.wereUpdated);
                }
            } else {
                return context.getString(R.string.noScheduleUpdate);
            }

        } else {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        taskListener.onTaskCompleted(result);
    }
}
