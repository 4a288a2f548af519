package com.fenvebex.mau.model.ical;

/**
 * Parses locations from iCal data.
 *
 */
public class ICalLocationParser {

    private final String defaultLocation;

    /**
     * Only exactly "en" selects English; null or any other value gives Swedish.
     */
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
        int loc = event.indexOf("LOCATION:");
        int rLoc;
        if (loc != -1) {
            // The LOCATION line must end with "\n", otherwise substring throws
            // StringIndexOutOfBoundsException.
            rLoc = event.indexOf("\n", loc);
            location = event.substring(loc + "LOCATION:".length(), rLoc);
            if (location.equals("")) {

                return defaultLocation;
            }
            String[] s = location.split(" ");
            StringBuilder sb = new StringBuilder();
            // A value of only spaces splits into no words and is returned unchanged.
            if(s.length != 0) {
                for(String loop : s) {

                    // Words under four characters or starting lowercase join the previous word
                    // with a space, not ", ": "Room A 123" stays, "OR:C0101 NI:A0301" becomes
                    // "OR:C0101, NI:A0301".
                    if(loop.length() < 4 || Character.isLowerCase(loop.charAt(0))){
                        if(sb.length() > 0) {
                            sb.setLength(sb.length() - 2);
                            sb.append(" ");
                        }
                        sb.append(loop);
                        sb.append(", ");
                    } else {
                        sb.append(loop);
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
