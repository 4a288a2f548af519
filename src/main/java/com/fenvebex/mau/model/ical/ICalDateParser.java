package com.fenvebex.mau.model.ical;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * <h1>ICalDateParser</h1>
 * Parses dates from iCal data. It uses the SimpleDateFormat
 * with "yyyyMMdd'T'HHmmss" as argument to parse the dates.
 * It then takes the String under consideration and returns
 * a date object.
 *
 * @see    SimpleDateFormat
 * @see    DateFormat
 */
public class ICalDateParser {

    /**
     * parse(String) reads from the start and ignores trailing text, so a final "Z" or "\r" after
     * the seconds is accepted; the result is in the JVM's default zone.
     */
    private DateFormat isoDateTZTimeFormat = new SimpleDateFormat(
            "yyyyMMdd'T'HHmmss", new Locale("sv"));
    private Calendar calendar = new GregorianCalendar();

    /**
     * Converts a received date-String to a date object.
     * Note that the times received might be wrong due to that the
     * time zone is not interpreted.
     *
     * @param  date A Date-String representing a date object
     * @return A date object representing the desired date
     * @throws ICalParseException if the date could not be parsed
     * @throws NullPointerException if the date is null
     */
    public Date parseDate(String date) throws ICalParseException {

        Date d = null;

        try {
            d = isoDateTZTimeFormat.parse(date);
        } catch (ParseException e) {
            throw new ICalParseException();
        }

        // day light saving time
        boolean dST =
                TimeZone.getTimeZone("Europe/Stockholm").inDaylightTime(d);

        // Adds one hour, or two while Stockholm observes daylight saving; the lenient calendar
        // carries overflow, e.g. 23:15 in July becomes 01:15 the next day.
        calendar.setTime(d);

        // adjust for time zone manually
        calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY)
                + 1 + (dST ? 1 : 0));
        return calendar.getTime();
    }
}
