/*
 * Accepts null or empty text, and otherwise only text that, once trimmed, starts with
 * BEGIN:VCALENDAR and ends with END:VCALENDAR.
 */
package com.fenvebex.mau.model.ical;

import com.fenvebex.mau.util.StringUtil;

public class ICalValidator {

    public static boolean validate(String ics) {
        boolean valid = true;
        if(StringUtil.isEmpty(ics))
            return valid;
        ics = ics.trim();
        valid = ics.startsWith("BEGIN:VCALENDAR");
        if(!valid)
            return false;
        valid = ics.endsWith("END:VCALENDAR");
        return valid;
    }
}
