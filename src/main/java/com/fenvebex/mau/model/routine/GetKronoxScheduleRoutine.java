package com.fenvebex.mau.model.routine;

import com.fenvebex.mau.model.cache.GlobalLanguage;
import com.fenvebex.mau.model.data.MauSchedule;
import com.fenvebex.mau.model.data.MauSearchResult;
import com.fenvebex.mau.model.ical.ICalParser;
import com.fenvebex.mau.model.kronox.Kronox;
import com.fenvebex.mau.model.kronox.KronoxRequestVO;

import java.io.IOException;

/**
 * Class whose 'execute' method gets a specified schedule (iCal format) from Kronox.
 *
 * This action must be performed in the background (since IO operations are involved). Therefore,
 * make sure to run the 'GetKronoxScheduleRoutine' using a 'AsyncRoutine' instance.
 *
 * To use this Routine: Call the constructor at instantiation to set the 'mauSearchResult' param.
 */

public class GetKronoxScheduleRoutine implements Routine<MauSchedule> {

    /** The 'MauSearchResult' whose schedule to get. */
    private final MauSearchResult mauSearchResult;

    /**
     * Creates a GetKronoxScheduleRoutine with the specified 'MauSearchResult' to get.
     * @param mauSearchResult the 'MauSearchResult' whose schedule to get
     */
    public GetKronoxScheduleRoutine(MauSearchResult mauSearchResult) {
        this.mauSearchResult = mauSearchResult;
    }

    /** {@inheritDoc} */
    @Override
    public MauSchedule execute() throws IOException {
        // The language comes from GlobalLanguage rather than a parameter, unlike
        // GetClassesRoutine.
        String language = GlobalLanguage.getInstance().getLanguage();
        MauSchedule schedule = new MauSchedule();
        schedule.setName(mauSearchResult.getName());
        schedule.setType(mauSearchResult.getType());
        schedule.setResourceCode(mauSearchResult.getResourceCode());

        // Fetch data:
        Kronox kronox = Kronox.getInstance();
        KronoxRequestVO krvo = new KronoxRequestVO();
        krvo.setScheduleType(schedule.getType());
        krvo.setResourceCode(schedule.getResourceCode());
        krvo.setLanguage(language);
        // This routine stores nothing and assigns no id; the schedule exists only in the returned
        // object.
        String iCalData = kronox.getICalData(krvo);
        schedule.setICalData(iCalData);
        schedule.setLanguage(language);
        // Both the raw iCal text and the classes parsed from it are kept, parsed with the same
        // language as the request.
        schedule.setMauClasses(new ICalParser(language).parseMauClasses(
                iCalData, mauSearchResult.getType(), mauSearchResult.getResourceCode()));
        return schedule;
    }
}
