package com.fenvebex.mau.util;

import com.fenvebex.mau.model.data.MauClass;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MauClassFilter {

    /**
     * Only takes the date into consideration when filtering out
     * classes from a provided list.
     *
     * @param classes A list of classes.
     * @param date The date (preferably without hours and minutes)
     *
     * @return A list with classes that take place on the provided date.
     */
    public static List<MauClass> selectClassesByDate(List<MauClass> classes, Date date) {
        date = DateUtil.getDate(date);

        List<MauClass> list = new ArrayList<>();

        // A null class list throws. Input order is kept.
        for (int i = 0; i < classes.size(); i++)
            if (date.compareTo(DateUtil.getDate(classes.get(i).getDate())) == 0)
                list.add(classes.get(i));

        return list;
    }

}
