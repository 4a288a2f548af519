/*
 * Holds a filter choice: a selection code from the four constants plus an optional date, which
 * Filter reads only for JUST_DATE. It can be built directly, through the Builder, or taken from a
 * lazily created shared default instance.
 */
package com.fenvebex.mau.model.filter;

import java.util.Date;

/**
 * Datamodel FilterConfiguration
 */
public class FilterConfiguration {

    public static final int JUST_TODAY = 0;           // Filter for today's agenda objects
    public static final int JUST_DATE = 1;            // Filter for agenda objects for some particular date
    public static final int AS_FROM_TODAY = 2;        // Filter for agenda objects from today
    public static final int NO_PREFERENCE = 3;        // Filter that results in no filtering

    /**
     * Shared default created on the first getInstance call, starting as NO_PREFERENCE with no
     * date.
     */
    private static FilterConfiguration instance;

    private Date date;
    private int dateSelection;

    public FilterConfiguration() {
        dateSelection = NO_PREFERENCE;
    }

    public FilterConfiguration(int dateSelection, Date date) {
        setDateSelection(dateSelection);
        setDate(date);
    }

    public static FilterConfiguration getInstance() {
        if (instance == null) {
            instance = new FilterConfiguration();
        }
        return instance;
    }

    public int getDateSelection() {
        return dateSelection;
    }

    public void setDateSelection(int dateSelection) {
        this.dateSelection = dateSelection;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        // Stores a copy, so later changes to the caller's Date object do not alter this
        // configuration.
        this.date = (date != null) ? new Date(date.getTime()) : null;
    }

    @Override
    public String toString() {
        return "FilterConfiguration{" +
                "date=" + date +
                ", dateSelection=" + dateSelection +
                '}';
    }

    /**
     * Fields default to 0 and null, so a build without dateSelection yields JUST_TODAY, not
     * NO_PREFERENCE as the no-argument constructor does.
     */
    public static class Builder {

        private Date date;
        private int dateSelection;

        public Builder dateSelection(int dateSelection) {
            this.dateSelection = dateSelection;
            return this;
        }

        public Builder date(Date date) {
            // Copied here and again by setDate in build.
            this.date = (date != null) ? new Date(date.getTime()) : null;
            return this;
        }

        public FilterConfiguration build() {
            FilterConfiguration filterConfig = new FilterConfiguration();
            filterConfig.setDateSelection(dateSelection);
            filterConfig.setDate(date);
            return filterConfig;
        }
    }
}
