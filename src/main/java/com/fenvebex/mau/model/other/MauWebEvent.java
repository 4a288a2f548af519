/*
 * Builds one schedule entry from the key/value cells of a web table row, whose keys are Swedish
 * column headings. addProperty records each non-blank key and passes each known heading to a
 * setter, parsing dates with Swedish month names. A date without a year takes the year of the
 * default date, and a date that fails to parse falls back to the default date. Start and end times
 * are set as hours and minutes on the day already parsed, so the "Datum" cell must be added before
 * "Start-Slut" for the times to land on that day.
 */
package com.fenvebex.mau.model.other;

import android.util.Log;

import com.fenvebex.mau.model.MauConstants;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MauWebEvent {
    private final String language;
    /**
     * Copy of the constructor's date. It gives the year for dates written without one, and it is
     * the result whenever a date can't be parsed.
     */
    private final Date defaultDate;
    private Date date;  // For example: 02 jun
    private Date startDate;
    private Date endDate;
    private String name;
    private String group;
    private String signatures;
    private String rooms;
    private String description;
    private Date lastUpdated;
    /**
     * Trimmed keys of every cell added, known or not; hasGroup checks this list.
     */
    private List<String> properties;

    MauWebEvent(String language, Date defaultDate) {
        // A null language becomes "sv". Dates are copied, so later changes to the caller's Date
        // object don't reach this event.
        this.language = language != null ? language : "sv";
        this.defaultDate = defaultDate != null ? new Date(defaultDate.getTime()) : null;
        properties = new ArrayList<>();
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date != null ? new Date(date.getTime()) : null;
    }

    public Date getStartDate() {
        return startDate;
    }

    private void setStartDate(Date startDate) {
        this.startDate = startDate != null ? new Date(startDate.getTime()) : null;
    }

    public Date getEndDate() {
        return endDate;
    }

    private void setEndDate(Date endDate) {
        this.endDate = endDate != null ? new Date(endDate.getTime()) : null;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGroup() {
        return group;
    }

    private void setGroup(String group) {
        this.group = group;
    }

    public String getSignatures() {
        return signatures;
    }

    private void setSignatures(String signatures) {
        this.signatures = signatures;
    }

    public String getRooms() {
        return rooms;
    }

    private void setRooms(String rooms) {
        this.rooms = rooms;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Date getLastUpdated() {
        return lastUpdated;
    }

    private void setLastUpdated(Date lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    void addProperty(String key, String value) {
        // A null or blank key is dropped entirely, so a row made only of such cells gives an event
        // with no properties.
        if(key != null && !key.trim().equals("")) {
            key = key.trim();
            properties.add(key);

            // Keys that match no case are only recorded in properties.
            switch (key) {
                case "Datum": // Date
                    // For example, "02 jun" parses to 2 June in the default date's year.
                    setDate(parseDate(value, "dd MMM"));
                    break;
                case "Start-Slut":
                    parseStartAndEndDate(value);
                    break;
                case "Kurs.grp":
                    setName(value);
                    break;
                case "Grupp":
                    setGroup(value);
                    break;
                case "Sign":
                    setSignatures(value);
                    break;
                case "Lokal":
                    setRooms(value);
                    break;
                case "Moment":
                    setDescription(value);
                    break;
                case "Uppdat.":
                    setLastUpdated(parseDate(value, "yyyy-MM-dd"));
                    break;
            }
        }
    }

    private Date parseDate(String date, String pattern) {
        // The "sv" locale lets Swedish month abbreviations such as "jun" and "okt" parse.
        DateFormat dateFormat = new SimpleDateFormat(pattern, new Locale("sv"));
        try {
            Calendar calendar = Calendar.getInstance();
            Date d = dateFormat.parse(date);
            if(d != null) {
                calendar.setTime(d);

                // Replaces the year 1970 of a date parsed without year by the year of the default date
                if (calendar.get(Calendar.YEAR) == 1970) {
                    Calendar tempCalendar = Calendar.getInstance();
                    // Without a default date the current year is used.
                    if (defaultDate != null) tempCalendar.setTime(defaultDate);

                    int currentYear = tempCalendar.get(Calendar.YEAR);

                    calendar.set(Calendar.YEAR, currentYear);
                }

                return calendar.getTime();
            } else {
                return defaultDate;
            }
        } catch (ParseException e) {
            // Any text the pattern can't read gives the default date. This includes an empty cell,
            // so an empty "Datum" inherits the default date.
            Log.e(MauConstants.tagger(getClass()), "ParseException", e);
            return defaultDate;
        }
    }

    private void parseStartAndEndDate(String startAndEndDate) {
        if (startAndEndDate != null && startAndEndDate.contains("-")) {
            // A value like "08:15-10:00" is split at the hyphen into a start and an end time; a
            // value without a hyphen sets neither.
            String[] strings = startAndEndDate.split("-");
            // Only the first two pieces of the split are used; anything after a second hyphen is
            // ignored.
            setStartDate(parseDate(strings[0]));
            setEndDate(parseDate(strings[1]));
        }
    }

    /**
     * Turns "HH:mm" into a Date on this event's day: with a date of 2 June and "08:15", the result
     * is 2 June 08:15, with seconds and milliseconds taken from the day. Both parts must be
     * integers, or parseInt throws NumberFormatException.
     */
    private Date parseDate(String date) {
        if (date != null) {
            String[] strings = date.split(":");
            Calendar calendar = Calendar.getInstance();

            // Without a day, the calendar keeps the current instant and no hour or minute is
            // applied.
            if(this.date != null) {
                calendar.setTime(this.date);
                calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(strings[0]));
                calendar.set(Calendar.MINUTE, Integer.parseInt(strings[1]));
            }

            return calendar.getTime();
        }
        return null;
    }

    List<String> getProperties() {
        // Recreated if null, so callers always get a list.
        if(properties == null) properties = new ArrayList<>();
        return properties;
    }

    private boolean hasProperty(String string) {
        return getProperties().contains(string);
    }

    public boolean hasGroup() {
        // True only when a "Grupp" column was present and its value is not blank.
        return hasProperty("Grupp") && getGroup() != null && !getGroup().trim().equals("");
    }

    @Override
    public String toString() {
        return "MauWebEvent{" +
                "language='" + language + '\'' +
                ", date=" + date +
                ", startDate=" + startDate +
                ", endDate=" + endDate +
                ", name='" + name + '\'' +
                ", group='" + group + '\'' +
                ", signatures='" + signatures + '\'' +
                ", rooms='" + rooms + '\'' +
                ", description='" + description + '\'' +
                ", lastUpdated=" + lastUpdated +
                '}';
    }
}
