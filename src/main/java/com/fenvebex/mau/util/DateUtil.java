/*
 * Date helpers built on a Calendar in the default time zone: truncating a moment to midnight,
 * building dates from one-based months, comparing by day or by exact instant, and reading hour and
 * minute fields. Several methods treat a null date as now or return a fixed fallback value.
 */
package com.fenvebex.mau.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

    private DateUtil() { }

    /**
     * Computed once when the class is initialized, so it keeps that day's midnight, whereas
     * getTodaysDate computes a fresh value on each call.
     */
    public static Date todaysDate = getTodaysDate();

    public static Date getNow() {
        return new Date();
    }

    public static Date getTodaysDate() {
        return getDate(new Date());
    }

    /**
     * Zeroes hour, minute, second and millisecond, so any two times on the same day give equal
     * Dates. A null date means the current day.
     */
    public static Date getDate(Date date) {
        if (date == null)
            date = new Date();

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * The month is one-based: getDate(year, 3, 5) gives midnight on the fifth of March, because 3
     * - 1 = 2 is Calendar's March.
     */
    public static Date getDate(int year, int monthIncludingCompensation, int day) {
        return getDate(year, monthIncludingCompensation, day, 0, 0, 0);
    }

    public static Date getDate(int year, int monthIncludingCompensation, int day, int hoursOfDay, int minutes, int seconds) {
        Calendar calendar = Calendar.getInstance();
        // Calendar counts months from zero, hence the - 1. Milliseconds are cleared next because
        // getInstance starts from the current time.
        calendar.set(year, monthIncludingCompensation - 1, day, hoursOfDay, minutes, seconds);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTime();
    }

    public static boolean differentDates(Date dateA, Date dateB) {
        // Only the day matters, so two times on the same day are not different. A null on either
        // side stands for today.
        return !(getDate(dateA).compareTo(getDate(dateB)) == 0);
    }

    public static boolean differentTimes(Date dateA, Date dateB) {
        if (dateA == null && dateB == null)
            return false;

        if (dateA == null || dateB == null)
            return true;

        return !(dateA.compareTo(dateB) == 0);
    }

    public static int getHours(Date date) {
        return get(Calendar.HOUR_OF_DAY, date);
    }

    public static int getMinutes(Date date) {
        return get(Calendar.MINUTE, date);
    }

    static int get(int calendarConstant, Date date) {
        if (date == null)
            return 0;

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(calendarConstant);
    }

    public static String format(Date date, SimpleDateFormat format) {
        return (date != null && format != null ? format.format(date) : null);
    }

    public static int compareWithTodaysDate(Date date) {
        // -99 marks a null date. Otherwise the sign tells whether the day is before, equal to or
        // after today.
        return (date != null ? getDate(date).compareTo(getTodaysDate()) : -99);
    }

    public static int compareDates(Date reference, Date dateToCompare) {
        // Compares exact instants with no truncation, and reference must not be null.
        return reference.compareTo(dateToCompare);
    }

}
