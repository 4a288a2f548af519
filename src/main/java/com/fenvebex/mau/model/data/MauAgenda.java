/*
 * Turns a flat list of agenda objects into a weekly calendar. createWeeklyMauAgenda makes sure
 * today's date is in the list, runs the list through a Filter with the configured
 * FilterConfiguration, and then splits the result into runs of consecutive objects that share a
 * week number. Each run is stored in weeklyMauAgenda, which getWeeklyMauAgenda exposes;
 * setFilterConfiguration should be called before building.
 */
package com.fenvebex.mau.model.data;

import android.util.Log;

import com.fenvebex.mau.model.MauConstants;
import com.fenvebex.mau.model.filter.Filter;
import com.fenvebex.mau.model.filter.FilterConfiguration;
import com.fenvebex.mau.util.DateUtil;
import com.fenvebex.mau.util.Stopwatch;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * The whole collection of {@link MauAgendaObject}, with the methods to convert it into a weekly calendar.
 */
public class MauAgenda {

    /**
     * Passed to Filter.apply as is, so it is null if setFilterConfiguration was never called.
     */
    private FilterConfiguration filterConfiguration;

    /**
     * Created once and never cleared, so each call to createWeeklyMauAgenda appends its groups
     * after those of earlier calls.
     */
    private WeeklyMauAgenda weeklyMauAgenda = new WeeklyMauAgenda();

    public void setFilterConfiguration(FilterConfiguration filterConfiguration) {
        this.filterConfiguration = filterConfiguration;
    }

    public void createWeeklyMauAgenda(List<MauAgendaObject> mauAgendaObjects) {
        Stopwatch stopwatch = new Stopwatch();
        // The list must not be null, because its size is logged before any check.
        Log.d(MauConstants.tagger(getClass()), "Before: " + mauAgendaObjects.size());
        // The placeholder for today is added before filtering, so the filter sees it like any
        // other object.
        addTodaysDateIfMissing(mauAgendaObjects);
        Log.d(MauConstants.tagger(getClass()), "After: " + mauAgendaObjects.size());
        Filter filter = new Filter(mauAgendaObjects);
        // Only the local reference is replaced; the caller's list already holds the inserted
        // placeholder.
        mauAgendaObjects = filter.apply(filterConfiguration);
        groupAgendaObjectsByWeek(mauAgendaObjects);
        Log.d(MauConstants.tagger(getClass()), stopwatch.elapsedTime() + " ms");
    }

    /**
     * Expects the list sorted by ascending date, and inserts the placeholder before the first
     * later date. For dates 1st and 3rd with today the 2nd, the 1st compares below zero and is
     * skipped, while the 3rd compares above zero, so today goes in at index 1. A list that already
     * holds today is left unchanged.
     */
    private void addTodaysDateIfMissing(List<MauAgendaObject> mauAgendaObjects) {
        if (mauAgendaObjects == null || mauAgendaObjects.size() <= 0)
            return;
        final Date todaysDate = DateUtil.getTodaysDate();
        int comparisonValue;
        for (int i = 0; i < mauAgendaObjects.size(); i++) {
            comparisonValue = DateUtil.compareDates(DateUtil.getDate(mauAgendaObjects.get(i).getDate()), todaysDate);
            if (comparisonValue == 0) {
                return;
            } else if (comparisonValue > 0) {
                mauAgendaObjects.add(i, getMauAgendaObject(todaysDate));
                return;
            }
        }
        // Every date is earlier than today, so the placeholder goes at the end.
        mauAgendaObjects.add(getMauAgendaObject(todaysDate));
    }

    /**
     * The placeholder has a null key and value, which callers can use to tell it from real
     * entries.
     */
    private MauAgendaObject getMauAgendaObject(final Date todaysDate) {
        return new MauAgendaObject() {
            @Override
            public Date getDate() {
                return todaysDate;
            }

            @Override
            public String getKey() {
                return null;
            }

            @Override
            public String getValue() {
                return null;
            }
        };
    }

    /**
     * The input is expected to be sorted. Only neighbours are grouped, so objects of one week
     * split by another week form two groups.
     */
    private void groupAgendaObjectsByWeek(List<MauAgendaObject> mauAgendaObjects) {
        if (mauAgendaObjects == null || mauAgendaObjects.size() <= 0)
            return;
        Calendar calendar = new GregorianCalendar();
        // Makes WEEK_OF_YEAR change between Sunday and Monday.
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        List<MauAgendaObject> weekObjects = new ArrayList<>();
        int currentWeek = 0, previousWeek = 0;
        for (int i = 0; i < mauAgendaObjects.size(); i++) {
            calendar.setTime(mauAgendaObjects.get(i).getDate());
            currentWeek = calendar.get(Calendar.WEEK_OF_YEAR);
            // previousWeek starts at 0, which WEEK_OF_YEAR never returns, so the first object
            // always starts a group while weekObjects is still empty.
            if (currentWeek != previousWeek) {
                if (weekObjects.size() != 0) {
                    weeklyMauAgenda.add(previousWeek, weekObjects);
                    weekObjects = new ArrayList<>();
                }
                previousWeek = currentWeek;
            }
            weekObjects.add(mauAgendaObjects.get(i));
        }
        // Flushes the last group. weekObjects is non-empty here because the list had at least one entry.
        weeklyMauAgenda.add(currentWeek, weekObjects);
    }

    public WeeklyMauAgenda getWeeklyMauAgenda() {
        return weeklyMauAgenda;
    }
}
