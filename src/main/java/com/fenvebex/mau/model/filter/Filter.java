/*
 * Narrows a list of agenda objects by date according to a FilterConfiguration: apply reads the
 * selection code and dispatches to an exact-date match or to a from-date tail of the list. Both
 * helpers scan the list in order and stop at the first later entry, so they rely on it being
 * sorted by date ascending. A missing date or list, or a lone entry whose key and value are both
 * null, gives null.
 */
package com.fenvebex.mau.model.filter;

import com.fenvebex.mau.model.data.MauAgendaObject;
import com.fenvebex.mau.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Filter class, which contains business logic
 */
public class Filter {

    private List<MauAgendaObject> mauAgendaObjects;

    public Filter(List<MauAgendaObject> mauAgendaObjects) {
        this.mauAgendaObjects = mauAgendaObjects;
    }

    /**
     * Applies the business logic of the filter
     *
     * @param filterConfiguration {@link FilterConfiguration}
     * @return List of filtered MauAgendaObjects
     */
    public List<MauAgendaObject> apply(FilterConfiguration filterConfiguration) {
        // A null configuration is treated like NO_PREFERENCE, so the unfiltered list comes back as
        // is.
        int dateSelection = (filterConfiguration == null) ? FilterConfiguration.NO_PREFERENCE : filterConfiguration.getDateSelection();
        if (dateSelection == FilterConfiguration.NO_PREFERENCE)
            return mauAgendaObjects;

        // Stays null for any selection code other than the three handled below, so apply then
        // returns null.
        List<MauAgendaObject> filteredList = null;
        if (dateSelection == FilterConfiguration.JUST_TODAY) {
            filteredList = getObjectsAtParticularDate(DateUtil.getTodaysDate());
        } else if (dateSelection == FilterConfiguration.JUST_DATE) {
            filteredList = getObjectsAtParticularDate(filterConfiguration.getDate());
        } else if (dateSelection == FilterConfiguration.AS_FROM_TODAY) {
            filteredList = getObjectsFromParticularDate(DateUtil.getTodaysDate());
        }
        return filteredList;
    }

    private List<MauAgendaObject> getObjectsAtParticularDate(Date date) {
        if (date != null && mauAgendaObjects != null) {
            List<MauAgendaObject> objects = new ArrayList<>();
            Date parsedDate;
            for (int i=0; i<mauAgendaObjects.size(); i++) {
                parsedDate = DateUtil.getDate(mauAgendaObjects.get(i).getDate());
                int result = parsedDate.compareTo(date);
                if (0 == result) {
                    objects.add(mauAgendaObjects.get(i));
                } else if (result > 0) {
                    break;
                }
            }
            // A single entry with both key and value null counts as no data, giving null instead
            // of a one-element list.
            if (objects.size() == 1) {
                MauAgendaObject object = objects.get(0);
                if (object.getKey() == null && object.getValue() == null)
                    return null;
            }
            return objects;
        }

        return null;
    }

    /**
     * Keeps every entry from the first one dated on or after the given date, as a subList view
     * backed by the source list, or an empty list if none qualifies; entries on the 1st, 3rd and
     * 5th with a date of the 2nd give the 3rd and 5th.
     */
    private List<MauAgendaObject> getObjectsFromParticularDate(Date date) {
        if (date != null && mauAgendaObjects != null) {
            List<MauAgendaObject> objects = new ArrayList<>();
            for (int i=0; i<mauAgendaObjects.size(); i++) {
                if (mauAgendaObjects.get(i).getDate().compareTo(date) >= 0) {
                    // From position i to the end
                    objects = mauAgendaObjects.subList(i, mauAgendaObjects.size());
                    break;
                }
            }
            if (objects.size() == 1) {
                MauAgendaObject object = objects.get(0);
                if (object.getKey() == null && object.getValue() == null)
                    return null;
            }
            return objects;
        }

        return null;
    }
}
