package com.fenvebex.mau.model.routine;

import android.content.Context;

import com.fenvebex.mau.R;
import com.fenvebex.mau.model.cache.GlobalLanguage;
import com.fenvebex.mau.model.cache.MauRepository;
import com.fenvebex.mau.model.data.MauSchedule;
import com.fenvebex.mau.model.data.MauSearchResult;
import com.fenvebex.mau.model.ical.ICalParseException;
import com.fenvebex.mau.model.kronox.Kronox;
import com.fenvebex.mau.model.kronox.KronoxRequestVO;

import java.io.IOException;

/**
 * Class whose 'execute' method downloads a specified schedule and updates the cache.
 *
 * This action must be performed in the background (since IO operations are involved). Therefore,
 * make sure to run the 'DownloadScheduleRoutine' using a 'AsyncRoutine' instance.
 *
 * To use this Routine: 1. Call the constructor to instantiate this object.
 * 2. Set the two params (context, searchresult) with their respective methods (context, searchResult)
 */

public class DownloadScheduleRoutine implements Routine<Integer> {

    /** The context to update the cache. */
    private Context context;

    /** The 'MauSearchResult' whose schedule data to download. */
    private MauSearchResult mauSearchResult;

    /**
     * Sets the context to perform actions upon.
     * @param context the context
     * @return this 'DownloadScheduleRoutine' instance (this object)
     */
    public DownloadScheduleRoutine context(Context context) {
        this.context = context;
        return this;
    }

    /**
     * Sets the 'MauSearchResult' whose schedule data to download.
     * @param mauSearchResult the 'MauSearchResult'
     * @return this 'DownloadScheduleRoutine' instance (this object)
     */
    public DownloadScheduleRoutine searchResult(MauSearchResult mauSearchResult) {
        this.mauSearchResult = mauSearchResult;
        return this;
    }

    /** {@inheritDoc} */
    @Override
    public Integer execute() throws IOException {
        // The language is read once, so the request and the stored schedule use the same value.
        String language = GlobalLanguage.getInstance().getLanguage();

        MauSchedule schedule = new MauSchedule();
        // mauSearchResult and context must both be set before execute, as neither is checked for
        // null.
        schedule.setName(mauSearchResult.getName());
        schedule.setType(mauSearchResult.getType());
        schedule.setResourceCode(mauSearchResult.getResourceCode());

        // Check if schedule already exists in database:
        MauRepository mauRepository = MauRepository.getInstance();
        MauSchedule oldSchedule = mauRepository.findSchedule(context, schedule);
        // A download happens only when no stored schedule matches; otherwise no network call is
        // made.
        if (oldSchedule == null) {
            // Fetch and store data:
            Kronox kronox = Kronox.getInstance();
            KronoxRequestVO krvo = new KronoxRequestVO();
            krvo.setScheduleType(schedule.getType());
            krvo.setResourceCode(schedule.getResourceCode());
            krvo.setLanguage(language);
            // A network failure throws IOException out of execute before anything is stored;
            // AsyncRoutine reports it as a failure.
            schedule.setICalData(kronox.getICalData(krvo));
            schedule.setLanguage(language);
            try {
                mauRepository.createSchedule(context, schedule);
            } catch (ICalParseException e) {
                // String resource ids are returned, not counts. A parse failure is returned as a
                // message id, so AsyncRoutine still reports success.
                return R.string.general_errormessage_icalparseexception;
            }
            return R.string.scheduleDownloaded;
        } else {
            return R.string.scheduleAlreadyExists;
        }
    }
}
