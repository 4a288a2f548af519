package com.fenvebex.mau.model.data;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the highest level of the weekly list. It contains multiple {@link WeekMauAgenda}, each representing a
 * specific calendar week.
 */
public class WeeklyMauAgenda {

    private List<WeekMauAgenda> weekMauAgendas;

    WeeklyMauAgenda() {
        weekMauAgendas = new ArrayList<>();
    }

    /**
     * Appends in call order without merging, so the same week can appear twice.
     */
    public void add(int week, List<MauAgendaObject> mauAgendaObjects) {
        weekMauAgendas.add(new WeekMauAgenda(week, mauAgendaObjects));
    }

    /**
     * The index is the position in the list, not the week number.
     */
    public WeekMauAgenda get(int i) {
        return weekMauAgendas.get(i);
    }

    public int size() {
        return weekMauAgendas.size();
    }
}
