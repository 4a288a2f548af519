package com.fenvebex.mau.model.routine;

import com.fenvebex.mau.model.data.MauClass;
import com.fenvebex.mau.model.data.MauSearchResult;
import com.fenvebex.mau.model.ical.ICalParser;
import com.fenvebex.mau.model.kronox.Kronox;
import com.fenvebex.mau.model.kronox.KronoxRequestVO;
import com.fenvebex.mau.util.MauClassFilter;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Class whose 'execute' method performs all the action needed to return all the
 * 'MauClass' objects for the specified 'MauSearchResult'.
 *
 * This action must be performed in the background (since IO operations are involved). Therefore,
 * make sure to run the 'GetClassesRoutine' using a 'AsyncRoutine' instance.
 *
 * To use this Routine: Call the constructor at instantiation to set the two params ('mauSearchResult', 'language').
 */

public class GetClassesRoutine implements Routine<List<MauClass>> {

    /** The 'MauSearchResult' whose classes to retrieve. */
    private final MauSearchResult mauSearchResult;

    /** The language of the data. */
    private final String language;

    /**
     * Creates the routine with the specified 'MauSearchResult' and 'language' information.
     * @param mauSearchResult the 'MauSearchResult' whose classes to retrieve
     * @param language the desired language
     */
    public GetClassesRoutine(MauSearchResult mauSearchResult, String language) {
        this.mauSearchResult = mauSearchResult;
        this.language = language;
    }

    /** {@inheritDoc} */
    @Override
    public List<MauClass> execute() throws IOException {
        // One timestamp serves as both the request end date and the filter base, so both refer to
        // the same instant.
        Date baseDate = Calendar.getInstance().getTime();
        Kronox kronox = Kronox.getInstance();
        KronoxRequestVO krvo = new KronoxRequestVO();
        krvo.setScheduleType(mauSearchResult.getType());
        krvo.setResourceCode(mauSearchResult.getResourceCode());
        krvo.setLanguage(language);
        krvo.setEndDate(baseDate);
        // A network failure throws IOException out of execute and nothing is parsed.
        String iCalData = kronox.getICalData(krvo);
        ICalParser iCalParser = new ICalParser(language);
        List<MauClass> mauClasses = iCalParser.parseMauClasses(iCalData, mauSearchResult.getType(),
                mauSearchResult.getResourceCode());
        // Everything Kronox returned is parsed first; only the classes selectClassesByDate keeps
        // for baseDate are returned.
        return MauClassFilter.selectClassesByDate(mauClasses, baseDate);
    }
}
