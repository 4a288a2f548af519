package com.fenvebex.mau.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.fenvebex.mau.model.cache.SettingsController;
import com.fenvebex.mau.model.data.MauAgenda;
import com.fenvebex.mau.model.data.MauAgendaObject;
import com.fenvebex.mau.model.data.MauClass;
import com.fenvebex.mau.model.data.MauNote;
import com.fenvebex.mau.model.data.WeeklyMauAgenda;
import com.fenvebex.mau.model.filter.FilterConfiguration;
import com.fenvebex.mau.model.ical.ICalParseException;
import com.fenvebex.mau.model.ical.ICalParser;
import com.fenvebex.mau.util.AppPreferenceManager;
import com.fenvebex.mau.util.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The rules the jobs rest on: iCal parsing, the agenda with its filter, when to update. */
@RunWith(RobolectricTestRunner.class)
public class ModelRulesTest {

    private static String event(String start, String end, String summary, String location) {
        return "BEGIN:VEVENT\nDTSTART:" + start + "\nDTEND:" + end + "\nLAST-MODIFIED:20260101T120000Z\n"
                + summary + "LOCATION:" + location + "\nEND:VEVENT\n";
    }

    private static int hour(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    @Test
    public void iCalParserReadsSummaryLocationAndStockholmTimes() throws Exception {
        String ics = "BEGIN:VCALENDAR\n"
                + event("20260115T071500Z", "20260115T090000Z", "SUMMARY:Kurs.grp: DA336A Java Sign: AB1234 Moment: Labb Program: TGSYA\n", "NI:A0301 OR:D222")
                + event("20260615T071500Z", "20260615T090000Z", "SUMMARY:Coursegrp: DA336A Java Description: Lab\n", "")
                + "END:VCALENDAR\n";
        List<MauClass> classes = new ICalParser("en").parseMauClasses(ics, "k", "DA336A");
        assertEquals(2, classes.size());
        MauClass winter = classes.get(0);
        assertEquals("DA336A Java", winter.getTitle());
        assertEquals("AB1234", winter.getSignature());
        assertEquals("Labb", winter.getDescription());
        assertEquals("TGSYA", winter.getProgram());
        assertEquals("NI:A0301, OR:D222", winter.getLocation());
        assertEquals(8, hour(winter.getStartDate()));
        MauClass summer = classes.get(1);
        assertEquals(9, hour(summer.getStartDate()));
        assertEquals("Lab", summer.getDescription());
        assertEquals("Teacher missing", summer.getSignature());
        assertEquals("Location missing", summer.getLocation());
    }

    @Test
    public void iCalParserSplitsEventsOverSeveralDaysAndRejectsBrokenCalendars() throws Exception {
        String ics = "BEGIN:VCALENDAR\n" + event("20260115T070000Z", "20260117T100000Z", "SUMMARY:Kurs.grp: X\n", "R1234") + "END:VCALENDAR";
        List<MauClass> pieces = new ICalParser().parseMauClasses(ics);
        assertEquals(3, pieces.size());
        assertEquals(8, hour(pieces.get(0).getStartDate()));
        assertEquals(0, hour(pieces.get(1).getStartDate()));
        assertEquals(11, hour(pieces.get(2).getEndDate()));
        assertTrue(new ICalParser().parseMauClasses("").isEmpty());
        try {
            new ICalParser().parseMauClasses("BEGIN:VCALENDAR\nBEGIN:VEVENT\n");
            fail("a calendar without its end was parsed");
        } catch (ICalParseException expected) {
        }
    }

    private static MauNote note(String title, int dayOffset) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        calendar.add(Calendar.DATE, dayOffset);
        return new MauNote.Builder().id(dayOffset + 100).title(title).date(calendar.getTime()).note("").build();
    }

    /** The titles of each week of the agenda ("today" for the placeholder of an empty today). */
    private static List<List<String>> weeks(FilterConfiguration filter) {
        List<MauAgendaObject> objects = new ArrayList<>(List.of(note("past", -10), note("tomorrow", 1), note("later", 21)));
        MauAgenda agenda = new MauAgenda();
        agenda.setFilterConfiguration(filter);
        agenda.createWeeklyMauAgenda(objects);
        WeeklyMauAgenda weeklyAgenda = agenda.getWeeklyMauAgenda();
        List<List<String>> weeks = new ArrayList<>();
        for (int i = 0; i < weeklyAgenda.size(); i++) {
            List<String> titles = new ArrayList<>();
            for (MauAgendaObject object : weeklyAgenda.get(i).getMauAgendaObjects()) {
                titles.add(object.getKey() == null ? "today" : object.getKey());
            }
            weeks.add(titles);
        }
        return weeks;
    }

    private static List<String> flat(List<List<String>> weeks) {
        List<String> all = new ArrayList<>();
        weeks.forEach(all::addAll);
        return all;
    }

    @Test
    public void agendaAddsTodayAndGroupsByWeekWithinTheFilter() {
        List<List<String>> all = weeks(null);
        assertEquals(List.of("past", "today", "tomorrow", "later"), flat(all));
        assertEquals(List.of("past"), all.get(0));
        assertEquals(List.of("later"), all.get(all.size() - 1));
        assertEquals(List.of("today", "tomorrow", "later"), flat(weeks(new FilterConfiguration(FilterConfiguration.AS_FROM_TODAY, null))));
        // a today with nothing but its placeholder leaves the agenda empty
        assertTrue(weeks(new FilterConfiguration(FilterConfiguration.JUST_TODAY, null)).isEmpty());
        Calendar later = Calendar.getInstance();
        later.add(Calendar.DATE, 21);
        assertEquals(List.of(List.of("later")), weeks(new FilterConfiguration(FilterConfiguration.JUST_DATE, DateUtil.getDate(later.getTime()))));
    }

    private static boolean updateNeeded(String frequency, int minutesSinceUpdate) {
        Context context = RuntimeEnvironment.getApplication();
        AppPreferenceManager preferences = new AppPreferenceManager(context);
        preferences.putString("prefSyncFrequency", frequency);
        Calendar last = Calendar.getInstance();
        last.add(Calendar.MINUTE, -minutesSinceUpdate);
        preferences.putString("lastUpdatedPreference", minutesSinceUpdate < 0 ? ""
                : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", new Locale("sv")).format(last.getTime()));
        SettingsController.getInstance().initialize(context);
        return SettingsController.getInstance().getMauSkdSettings().isUpdateNeeded();
    }

    @Test
    public void updateIsNeededByTheSyncFrequency() {
        assertTrue(updateNeeded("99", -1));
        assertFalse(updateNeeded("99", 600));
        assertTrue(updateNeeded("0", 1));
        assertFalse(updateNeeded("2", 60));
        assertTrue(updateNeeded("2", 180));
        assertFalse(updateNeeded("30", 20));
        assertTrue(updateNeeded("30", 45));
    }
}
