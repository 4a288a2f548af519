/*
 * Extracts the LOCATION value from one event block and regroups its space-separated words into
 * comma-separated parts, falling back to a Swedish or English default text when the value is
 * absent or empty.
 */
package com.fenvebex.mau.model.ical;

/**
 * Parses locations from iCal data.
 *
 */
public class ICalLocationParser {

    private final String defaultLocation;

    public ICalLocationParser(String language)
    {
        if (language != null && language.equals("en")) {
            defaultLocation = "Location missing";
        } else {
            defaultLocation = "Plats saknas";
        }
    }

    /**
     * Parses the location from the event block in the iCalendar.
     *
     * @param event The event block in the iCalendar
     * @return The location of the event
     */
    public String parseLocation(String event) {
        String location;
        int start = event.indexOf("LOCATION:");
        int lineEnd;
        if (start != -1) {
            lineEnd = event.indexOf("\n", start);
            // The value needs a line break after it; without one, lineEnd is -1 and substring
            // throws.
            location = event.substring(start + "LOCATION:".length(), lineEnd);
            if (location.equals("")) {

                return defaultLocation;
            }
            String[] words = location.split(" ");
            StringBuilder sb = new StringBuilder();
            if(words.length != 0) {
                for(String word : words) {

                    // Words under four characters or starting lowercase join the previous part
                    // with a space, and other words start a new part; an empty word from a double
                    // space counts as short. Example: Orkanen C0305 sal gives Orkanen, C0305 sal.
                    if(word.length() < 4 || Character.isLowerCase(word.charAt(0))){
                        if(sb.length() > 0) {
                            sb.setLength(sb.length() - 2);
                            sb.append(" ");
                        }
                        sb.append(word);
                        sb.append(", ");
                    } else {
                        sb.append(word);
                        sb.append(", ");
                    }
                }
                if(sb.length() > 0) {
                    sb.setLength(sb.length() - 2);
                }
                location = sb.toString();
            }
            return location;
        }
        return defaultLocation;
    }

    public String getDefaultLocation() {
        return defaultLocation;
    }

}
