/*
 * Finds the index of the first agenda entry dated on or after a given date, by default today's
 * midnight, by scanning the list from the start.
 */
package com.fenvebex.mau.util;

import com.fenvebex.mau.model.data.MauAgendaObject;

import java.util.Date;
import java.util.List;

public class DateIndexer {

    public static int indexOfToday(List<MauAgendaObject> list) {
        return indexOf(DateUtil.getTodaysDate(), list);
    }

    public static int indexOf(Date date, List<MauAgendaObject> list) {
        if (date == null || list == null)
            return 0;

        for (int i = 0; i < list.size(); i++)
            if (list.get(i).getDate().compareTo(date) >= 0)
                return i;

        // No entry is that late, so the position after the last element is returned. A null date
        // or list gives 0 instead.
        return list.size();
    }

}
