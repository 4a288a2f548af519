/*
 * Turns iCalendar text into a list of MauClass entries, one per event or one per calendar day an
 * event spans. parseMauClasses checks the frame with ICalValidator, then cuts out events one at a
 * time and sends their dates through the shared ICalDateParser and their summary and location
 * through the helper parsers. The constructor language picks the defaults and the error message,
 * and slicing errors are reported as ICalParseException.
 */
package com.fenvebex.mau.model.ical;

import com.fenvebex.mau.model.data.MauClass;
import com.fenvebex.mau.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * This parser creates MauClass objects from String ics.
 *
 */
public class ICalParser {

    /**
     * Marks where each property value ends; each value read here must be followed by one, or the
     * substring calls fail.
     */
    private final String nDelim = "\n";
    private final String language;
    private final ICalDateParser dateParser;
    private final ICalSummaryParser summaryParser;
    private final ICalLocationParser locationParser;
    private final String parseExceptionMessage;
    public static final String SV = "sv";
    public static final String EN = "en";

    public ICalParser() {
        this(SV);
    }

    public ICalParser(String language) {
        this.language = language;
        this.dateParser = new ICalDateParser();
        this.summaryParser = new ICalSummaryParser(language);
        this.locationParser = new ICalLocationParser(language);

        if (language != null && language.equals("en")) {
            parseExceptionMessage = "Couldn't parse iCal file.";
        } else {
            parseExceptionMessage = "Kunde inte tolka kalenderfil.";
        }
    }

    /**
     * Same as the three-argument form with an empty resource type and id.
     */
    public List<MauClass> parseMauClasses(String ics)
            throws ICalParseException {

        return parseMauClasses(ics, "", "");
    }

    public List<MauClass> parseMauClasses(String ics, String resourceType,
                                          String resourceId)
            throws ICalParseException {

        // Validation lets null or empty text through, so the null check below still matters and
        // such input yields an empty list.
        if(!ICalValidator.validate(ics))
            throw new ICalParseException(parseExceptionMessage);

        try {

            List<MauClass> classes = new ArrayList<MauClass>();
            if(ics == null || !ics.contains("BEGIN:VEVENT"))
                return classes;
            // Everything from the first event up to the calendar end; only whitespace may follow
            // the last END:VEVENT.
            String eventBlocks = ics.substring(ics.indexOf("BEGIN:VEVENT"),
                    ics.indexOf("END:VCALENDAR"));

            // Each pass consumes one event from the front; leftover non-whitespace text without
            // BEGIN:VEVENT makes getEvent throw, which ends in ICalParseException.
            while(eventBlocks.trim().length() > 0) {

                // ICalendar block for one calendar item
                String eventBlock = getEvent(eventBlocks);
                // extract all necessary data
                int start = eventBlock.indexOf("DTSTART:") + 8;
                // The offsets 8 and 6 are the lengths of DTSTART: and DTEND:, so start and end
                // point at the first character of each value.
                int end = eventBlock.indexOf("DTEND:") + 6;
                Date startDate =
                        dateParser.parseDate(eventBlock.substring(start,
                                eventBlock.indexOf(nDelim, start)));
                Date endDate = dateParser.parseDate(eventBlock.substring(end,
                        eventBlock.indexOf(nDelim, end)));

                // Find the appropriate data for the instance variables    //
                List<String> summary = summaryParser.parseSummary(eventBlock);
                String location = locationParser.parseLocation(eventBlock);
                Date lastModified = getLastModified(eventBlock);

                // If start- and endtime don't concur, several MauClass objects
                // are created to represent the events (an event must start and
                // end the same day).
                if (DateUtil.differentDates(startDate, endDate)) {
                    // cal starts at DateUtil.getDate(startDate) and steps one day per piece while
                    // still before endDate. The first piece begins at the exact startDate and the
                    // last ends at the exact endDate. Example: with cal at day D and endDate at D
                    // plus one day and three hours, piece 0 spans startDate to D plus one day
                    // minus a second, and piece 1 spans D plus one day to endDate.
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(DateUtil.getDate(startDate));

                    for (int i = 0; cal.getTime().before(endDate); i++) {
                        Date pieceStartDate = i != 0 ? cal.getTime()
                                : new Date(startDate.getTime());
                        cal.add(Calendar.DATE, 1);
                        Date pieceEndDate;
                        if (!cal.getTime().before(endDate)) {
                            pieceEndDate = new Date(endDate.getTime());
                        } else {
                            // Steps back a second for the piece end, then restores cal so the next
                            // piece starts exactly on the day step.
                            cal.add(Calendar.SECOND, -1);
                            pieceEndDate = new Date(cal.getTimeInMillis());
                            cal.add(Calendar.SECOND, 1);
                        }

                        // The summary list is ordered course, sign, moment, program, so the course
                        // becomes the title and the moment the description.
                        classes.add(new MauClass.Builder()
                                .type(resourceType)
                                .resourceCode(resourceId)
                                .startDate(pieceStartDate)
                                .endDate(pieceEndDate)
                                .location(location)
                                .title(summary.get(0))
                                .description(summary.get(2))
                                .signature(summary.get(1))
                                .program(summary.get(3))
                                .lastModified(lastModified)
                                .language(language)
                                .build());
                    }
                    // else, create the MauClass object directly
                } else {
                    classes.add(new MauClass.Builder()
                            .type(resourceType)
                            .resourceCode(resourceId)
                            .startDate(startDate)
                            .endDate(endDate)
                            .location(location)
                            .title(summary.get(0))
                            .description(summary.get(2))
                            .signature(summary.get(1))
                            .program(summary.get(3))
                            .lastModified(lastModified)
                            .language(language)
                            .build());
                }

                // Remove everything up to and including the "END:VEVENT" tag
                // and the line break after it.
                eventBlocks = eventBlocks.substring(
                        eventBlocks.indexOf("END:VEVENT") + 11);
            }
            return classes;
        } catch (StringIndexOutOfBoundsException e) {
            throw new ICalParseException(parseExceptionMessage);
        }
    }

    /**
     * The value runs from after the tag to one character before the line break, so the character
     * just ahead of the break is dropped.
     */
    private Date getLastModified(String source) throws ICalParseException{
        String tag = "LAST-MODIFIED:";
        int tagStart = source.indexOf(tag);
        int lineEnd = source.indexOf(nDelim, tagStart);

        return dateParser.parseDate(
                source.substring(tagStart + tag.length(), lineEnd - 1));
    }

    /**
     * Returns the first event, from BEGIN:VEVENT through the end of its END:VEVENT tag; a missing
     * BEGIN:VEVENT gives a negative start and substring throws.
     */
    private String getEvent(String source) {
        return source.substring(source.indexOf("BEGIN:VEVENT"),
                source.indexOf("END:VEVENT") + "END:VEVENT".length());
    }

    public String getDefaultCourse() {
        return summaryParser != null ? summaryParser.getDefaultCourse() : null;
    }

    public String getDefaultSign() {
        return summaryParser != null ? summaryParser.getDefaultSign() : null;
    }

    public String getDefaultMoment() {
        return summaryParser != null ? summaryParser.getDefaultMoment() : null;
    }

    public String getDefaultProgram() {
        return summaryParser != null ? summaryParser.getDefaultProgram() : null;
    }

    public String getDefaultLocation() {
        return locationParser != null ? locationParser.getDefaultLocation() : null;
    }

}
