package com.fenvebex.mau.model.routine;

import android.content.Context;

import com.fenvebex.mau.R;
import com.fenvebex.mau.model.data.MauClass;
import com.fenvebex.mau.model.kronox.KronoxUrl;
import com.fenvebex.mau.model.other.LevenshteinString;
import com.fenvebex.mau.model.other.MauWebEvent;
import com.fenvebex.mau.model.other.MauWebSchedule;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Routine to find the group of a specified 'MauClass'.
 *
 * This action must be performed in the background (since IO operations are involved).
 * Therefore, make sure to run the 'FindGroupRoutine' using a 'AsyncRoutine' instance!
 *
 * The call to 'execute' returns the group of the matching web event as a String. If the
 * matching event has no group, the 'no group' text resource is returned instead.
 *
 * Remember to create the object by using the constructor that takes the
 * 'MauClass' object as parameter, otherwise the 'execute' method returns null.
 *
 * To use this Routine: 1. Call the constructor at instantiation to set the 'mauClass' param.
 */

public class FindGroupRoutine implements Routine<String> {

    /** The Context to work upon. */
    private final Context context;

    /** The 'MauClass' to find the group for. */
    private final MauClass mauClass;

    /**
     * Creates the Routine with the specified Context and 'MauClass'.
     * @param context the application Context
     * @param mauClass the 'MauClass' to find the group for
     */
    public FindGroupRoutine(Context context, MauClass mauClass) {
        this.context = context;
        this.mauClass = mauClass;
    }

    /** {@inheritDoc} */
    @Override
    public String execute() throws IOException {
        // Without a class there is nothing to match, so null is returned before any network
        // access.
        if (this.mauClass == null) return null;

        MauWebSchedule mauWebSchedule = new MauWebSchedule(mauClass.getLanguage());
        // Loads a single-day page for the class's resource, and only events on the class's date
        // are parsed.
        mauWebSchedule.loadUrl(KronoxUrl.createSingleDayResourceUrl(this.mauClass));
        List<MauWebEvent> events = mauWebSchedule.parseEvents(mauClass.getDate());
        MauWebEvent sameEvent = getMatchingEvent(this.mauClass, events);
        // There are three outcomes. A match with a group gives the group text, and a match without
        // one gives the localized no-group text. When nothing matches, the result is null.
        if (sameEvent != null && !sameEvent.hasGroup())
            return context.getString(R.string.detailactivity_text_nogroup);
        else
            return sameEvent != null ? sameEvent.getGroup() : null;
    }

    /**
     * Gets the 'MauWebEvent' corresponding to the 'MauClass'.
     * @param mc the MauClass instance
     * @param webEvents the list of MauWebEvent instances
     * @return the 'MauWebEvent' corresponding to the 'MauClass'
     */
    private MauWebEvent getMatchingEvent(MauClass mc, List<MauWebEvent> webEvents) {
        if (mc == null || webEvents == null) return null;

        List<MauWebEvent> sameEvents = new ArrayList<>();

        for (MauWebEvent webEvent : webEvents) {
            // Only exact equality of both start and end counts; an event shifted by any amount is
            // not a candidate.
            if (webEventOccursAtSameTime(webEvent, mc))
                sameEvents.add(webEvent);
        }

        return sameEventBasedOnRoomAndSignature(mc, sameEvents);
    }

    /**
     * Finds the corresponding 'MauWebEvent' from the 'MauClass' based on room and\or resource.
     * @param mc the MauClass instance
     * @param sameEvents the list over the 'MauWebEvent' instances registered at the exact same time
     * @return the corresponding 'MauWebEvent'
     */
    private MauWebEvent sameEventBasedOnRoomAndSignature(MauClass mc,
                                                         List<MauWebEvent> sameEvents) {
        // With a single candidate it is returned with no similarity check.
        if (sameEvents.size() == 0)
            return null;
        else if (sameEvents.size() == 1)
            return sameEvents.get(0);
        else {
            // There are multiple registered events at the same time

            List<String> webNames = new ArrayList<>();
            List<String> webSignatures = new ArrayList<>();
            List<String> webRooms = new ArrayList<>();
            List<String> webDescriptions = new ArrayList<>();

            for (MauWebEvent webEvent : sameEvents) {
                webNames.add(webEvent.getName());
                webSignatures.add(webEvent.getSignatures());
                webRooms.add(webEvent.getRooms());
                webDescriptions.add(webEvent.getDescription());
            }

            // Each of the four fields is compared separately and yields the indices of the
            // candidates most alike in that field.
            LevenshteinString lsName = new LevenshteinString(mc.getTitle());
            lsName.setMostAlikes(webNames);
            LevenshteinString lsSignature = new LevenshteinString(mc.getSignature());
            lsSignature.setMostAlikes(webSignatures);
            LevenshteinString lsRoom = new LevenshteinString(mc.getLocation());
            lsRoom.setMostAlikes(webRooms);
            LevenshteinString lsDescription = new LevenshteinString(mc.getDescription());
            lsDescription.setMostAlikes(webDescriptions);

            // Combine index for 'MauWebEvent' list:
            List<Integer> allIndices = new ArrayList<>();
            // All indices go into one list, so an event most alike in several fields appears
            // several times. For example, name [1], signature [1], room [0, 1] and description [2]
            // give [1, 1, 0, 1, 2], where 1 occurs most often.
            allIndices.addAll(lsName.getMostAlikeIndices());
            allIndices.addAll(lsSignature.getMostAlikeIndices());
            allIndices.addAll(lsRoom.getMostAlikeIndices());
            allIndices.addAll(lsDescription.getMostAlikeIndices());
            int mostFreqIndex = mostFrequent(allIndices);

            return mostFreqIndex != -1 ? sameEvents.get(mostFreqIndex) : null;
        }
    }

    /**
     * Determines if the specified 'MauWebEvent' occurs at the exact same time as the 'MauClass'.
     * @param we the 'MauWebEvent' instance to compare
     * @param mc the MauClass instance
     * @return true if the 'MauWebEvent' occurs at the same time as the MauClass; false otherwise
     */
    private boolean webEventOccursAtSameTime(MauWebEvent we, MauClass mc) {
        if (we == null)
            return false;

        if (we.getStartDate().equals(mc.getStartDate()) && we.getEndDate().equals(mc.getEndDate()))
            return true;

        return false;
    }

    /**
     * Finds the most frequent element in the given list.
     * @param nList the element list
     * @return the most frequent element
     */
    private int mostFrequent(List<Integer> nList) {
        int frequent = nList.get(0);
        int highcount = 1;
        for (int i = 0; i < nList.size() - 1; i++) {
            int count = 0;
            int candidate = nList.get(i);
            for (int j = 1; j < nList.size(); j++) {
                if (candidate == nList.get(j))
                    count++;
            }
            if (count > highcount) {
                frequent = candidate;
                highcount = count;
            }
        }
        return frequent;
    }
}
