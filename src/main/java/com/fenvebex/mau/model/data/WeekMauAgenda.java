package com.fenvebex.mau.model.data;

import java.util.List;

/**
 * The lowest level of the weekly list. It contains the week's number (i.e. the third week of the year) and all the
 * {@link MauAgendaObject} that are scheduled during this week.
 */
public class WeekMauAgenda {

    private int week;

    private List<MauAgendaObject> mauAgendaObjects;

    WeekMauAgenda(int week, List<MauAgendaObject> mauAgendaObjects) {
        this.week = week;
        this.mauAgendaObjects = mauAgendaObjects;
    }

    public int getWeek() {
        return week;
    }

    public List<MauAgendaObject> getMauAgendaObjects() {
        return mauAgendaObjects;
    }

    /**
     * Equal when the week numbers match, whatever the contents. The same week number from
     * different years also compares equal.
     */
    @Override
    public boolean equals(Object obj) {
        return (obj instanceof WeekMauAgenda) && (getWeek() == ((WeekMauAgenda) obj).getWeek());
    }
}
