/*
 * Small string helpers: zero-padded hour and minute from a date, replacing escaped quotes, blank
 * checks, blank-tolerant equality, and capitalizing the first character.
 */
package com.fenvebex.mau.util;

import java.util.Calendar;
import java.util.Date;

public class StringUtil {

    private StringUtil() { }

    public static String getHourMinOf(Date date) {
        int hoursOfDay = DateUtil.get(Calendar.HOUR_OF_DAY, date);
        int minutes = DateUtil.get(Calendar.MINUTE, date);

        // Each part is padded to two digits: 9 hours and 5 minutes give "09:05". A null date reads
        // as 0 and gives "00:00".
        return (hoursOfDay < 10 ? "0" : "") + hoursOfDay + ":" + (minutes < 10 ? "0" : "") + minutes;
    }

    public static String ridOfEscapeCharacters(String text) {
        // The regex matches a backslash followed by a double quote, so each \" becomes a single
        // quote.
        text = text.replaceAll("\\\\\"", "'");
        return text;
    }

    public static boolean isEmpty(String text) {
        return text == null || text.trim().equals("");
    }

    /**
     * Null and whitespace-only values both become "", and surrounding whitespace is ignored, so
     * isEqual(null, "  ") and isEqual(" 1.2", "1.2") are both true.
     */
    public static boolean isEqual(String text, String other) {
        if (isEmpty(text))
            text = "";

        if (isEmpty(other))
            other = "";

        return text.trim().equals(other.trim());
    }

    public static String firstCapitalLetter(String sentence) {
        if (sentence != null) {
            // An empty string yields "", and null yields null.
            String start = sentence.length() >= 1 ? sentence.substring(0, 1).toUpperCase() : "";
            String rest = sentence.length() > 1 ? sentence.substring(1) : "";
            return start + rest;
        }

        return null;
    }

}
