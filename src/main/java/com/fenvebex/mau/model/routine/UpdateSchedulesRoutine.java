package com.fenvebex.mau.model.routine;

import android.content.Context;

import com.fenvebex.mau.model.cache.MauRepository;
import com.fenvebex.mau.model.data.MauSchedule;
import com.fenvebex.mau.model.kronox.Kronox;
import com.fenvebex.mau.model.kronox.KronoxRequestVO;

import java.io.IOException;
import java.util.List;

/**
 * Class whose 'execute' method downloads and updates the cache of specified schedules.
 *
 * This action must be performed in the background (since IO operations are involved). Therefore,
 * make sure to run the 'UpdateSchedulesRoutine' using a 'AsyncRoutine' instance.
 *
 * To use this Routine: 1. Call the constructor to instantiate this object with the context.
 * 2. Call 'setParams' with the proper schedules to update and the language.
 */

public class UpdateSchedulesRoutine implements Routine<Integer> {

    /** The context to update the cache. */
    private Context context;

    /** The list of 'MauSchedule's to download. */
    private List<MauSchedule> schedules;

    /** The language to download the schedules on. */
    private String language;

    /**
     * Creates the routine with the specified context.
     * @param context the context to update the cache
     */
    public UpdateSchedulesRoutine(Context context) {
        this.context = context;
    }

    /**
     * Sets the instances params.
     * @param schedules the 'MauSchedule's to update
     * @param language the language to download the data on
     */
    public void setParams(List<MauSchedule> schedules, String language) {
        this.schedules = schedules;
        this.language = language;
    }

    /** {@inheritDoc} */
    @Override
    public Integer execute() throws IOException {
        // setParams must be called before execute, since schedules is iterated without a null
        // check.
        int updated = 0;
        Kronox kronox = Kronox.getInstance();
        for (MauSchedule schedule : schedules) {
            KronoxRequestVO krvo = new KronoxRequestVO();
            krvo.setScheduleType(schedule.getType());
            krvo.setResourceCode(schedule.getResourceCode());
            krvo.setLanguage(language);
            // An IOException here ends the loop. Schedules already handled stay updated in the
            // repository and later ones keep their old data. The count is lost, since the
            // exception replaces the return value.
            String iCalData = kronox.getICalData(krvo);
            schedule.setICalData(iCalData);
            // The stored language is replaced with the one requested here.
            schedule.setLanguage(language);
            // A schedule is counted once its data is fetched, before updateSchedule runs.
            updated++;
            MauRepository.getInstance().updateSchedule(context, schedule);
        }
        return updated;
    }
}
