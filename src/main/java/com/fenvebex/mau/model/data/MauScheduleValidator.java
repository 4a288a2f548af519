package com.fenvebex.mau.model.data;

import com.fenvebex.mau.model.ical.ICalValidator;

import java.util.List;

/**
 * Checks the iCal data of saved schedules.
 */
public class MauScheduleValidator {

    private MauScheduleValidator() {
    }

    /**
     * @return false when the iCal data of any schedule fails {@link ICalValidator}.
     */
    public static boolean validate(List<MauSchedule> mauSchedules) {
        for (MauSchedule mauSchedule : mauSchedules) {
            if (!ICalValidator.validate(mauSchedule.getICalData())) {
                return false;
            }
        }
        return true;
    }
}
