/*
 * Checks the rules the jobs rest on, each with input built in the test itself: ICalParser on
 * hand-written calendars, MauAgenda grouping notes into weeks under each filter,
 * SettingsController deciding from stored preferences when an update is due, parcel round trips
 * and schedule equality, and HttpClient and MauWebSchedule against a local HttpServer. No Kronox
 * server is used, and the agenda and update cases build their dates relative to the current time.
 */
package com.fenvebex.mau.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Parcel;

import com.fenvebex.mau.model.cache.SettingsController;
import com.fenvebex.mau.model.data.MauAgenda;
import com.fenvebex.mau.model.data.MauAgendaObject;
import com.fenvebex.mau.model.data.MauClass;
import com.fenvebex.mau.model.data.MauNote;
import com.fenvebex.mau.model.data.MauSchedule;
import com.fenvebex.mau.model.data.WeeklyMauAgenda;
import com.fenvebex.mau.model.filter.FilterConfiguration;
import com.fenvebex.mau.model.http.HttpClient;
import com.fenvebex.mau.model.ical.ICalParseException;
import com.fenvebex.mau.model.ical.ICalParser;
import com.fenvebex.mau.model.other.MauWebEvent;
import com.fenvebex.mau.model.other.MauWebSchedule;
import com.fenvebex.mau.util.AppPreferenceManager;
import com.fenvebex.mau.util.DateUtil;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/** The rules the jobs rest on: iCal parsing, the agenda with its filter, when to update. */
@RunWith(RobolectricTestRunner.class)
public class ModelRulesTest {

    /**
     * Builds one VEVENT with a fixed LAST-MODIFIED; summary must be a whole line with its own
     * newline, so an empty string leaves the event without SUMMARY, while location always gets a
     * LOCATION line, empty or not.
     */
    private static String event(String start, String end, String summary, String location) {
        return "BEGIN:VEVENT\nDTSTART:" + start + "\nDTEND:" + end + "\nLAST-MODIFIED:20260101T120000Z\n"
                + summary + "LOCATION:" + location + "\nEND:VEVENT\n";
    }

    /**
     * Gives the hour in the default time zone, which is the zone the expected hours below are
     * compared in.
     */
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
        // The first event uses Swedish labels (Kurs.grp, Sign, Moment, Program) and the second
        // English ones (Coursegrp, Description); the two space-separated locations come back
        // joined by a comma, and with "en" the missing teacher and location read "Teacher missing"
        // and "Location missing".
        List<MauClass> classes = new ICalParser("en").parseMauClasses(ics, "k", "DA336A");
        assertEquals(2, classes.size());
        MauClass winter = classes.get(0);
        assertEquals("DA336A Java", winter.getTitle());
        assertEquals("AB1234", winter.getSignature());
        assertEquals("Labb", winter.getDescription());
        assertEquals("TGSYA", winter.getProgram());
        assertEquals("NI:A0301, OR:D222", winter.getLocation());
        // 07:15Z reads as hour 8 in January and hour 9 in June, one and two hours ahead of UTC, as
        // Stockholm time is.
        assertEquals(8, hour(winter.getStartDate()));
        MauClass summer = classes.get(1);
        assertEquals(9, hour(summer.getStartDate()));
        assertEquals("Lab", summer.getDescription());
        assertEquals("Teacher missing", summer.getSignature());
        assertEquals("Location missing", summer.getLocation());
    }

    @Test
    public void iCalParserSplitsEventsOverSeveralDaysAndRejectsBrokenCalendars() throws Exception {
        // The event runs from the 15th at 07:00Z to the 17th at 10:00Z, so it spans three days and
        // splits into one piece per day.
        String ics = "BEGIN:VCALENDAR\n" + event("20260115T070000Z", "20260117T100000Z", "SUMMARY:Kurs.grp: X\n", "R1234") + "END:VCALENDAR";
        List<MauClass> pieces = new ICalParser().parseMauClasses(ics);
        assertEquals(3, pieces.size());
        // The first piece keeps its start at 8, the middle one starts at midnight, and the last
        // keeps its end at 11.
        assertEquals(8, hour(pieces.get(0).getStartDate()));
        assertEquals(0, hour(pieces.get(1).getStartDate()));
        assertEquals(11, hour(pieces.get(2).getEndDate()));
        assertTrue(new ICalParser().parseMauClasses("").isEmpty());
        // a blank line or CRLF line ends after the last event
        assertEquals(3, new ICalParser().parseMauClasses(ics.replace("END:VCALENDAR", "\nEND:VCALENDAR")).size());
        assertEquals(3, new ICalParser().parseMauClasses(ics.replace("\n", "\r\n")).size());
        try {
            // Without END:VCALENDAR the parser throws ICalParseException instead of returning what
            // it read.
            new ICalParser().parseMauClasses("BEGIN:VCALENDAR\nBEGIN:VEVENT\n");
            fail("a calendar without its end was parsed");
        } catch (ICalParseException expected) {
        }
    }

    /**
     * Each note is at noon, dayOffset days from today, with id dayOffset + 100 (90, 101 and 121
     * here), so MauNote's id-based equality keeps them apart.
     */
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
                // A null key marks today's placeholder, since every note here has a title.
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
        // With no filter all four titles appear in date order, the past note alone in the first
        // week and the note 21 days ahead alone in the last.
        List<List<String>> all = weeks(null);
        assertEquals(List.of("past", "today", "tomorrow", "later"), flat(all));
        assertEquals(List.of("past"), all.get(0));
        assertEquals(List.of("later"), all.get(all.size() - 1));
        // AS_FROM_TODAY drops the past note; JUST_TODAY leaves only today's placeholder and so
        // nothing; JUST_DATE with the date 21 days ahead keeps only that note, in one week.
        assertEquals(List.of("today", "tomorrow", "later"), flat(weeks(new FilterConfiguration(FilterConfiguration.AS_FROM_TODAY, null))));
        // a today with nothing but its placeholder leaves the agenda empty
        assertTrue(weeks(new FilterConfiguration(FilterConfiguration.JUST_TODAY, null)).isEmpty());
        Calendar later = Calendar.getInstance();
        later.add(Calendar.DATE, 21);
        assertEquals(List.of(List.of("later")), weeks(new FilterConfiguration(FilterConfiguration.JUST_DATE, DateUtil.getDate(later.getTime()))));
    }

    /**
     * Writes the sync frequency and a last-update time minutesSinceUpdate minutes ago as
     * "yyyy-MM-dd HH:mm:ss", or an empty string when minutesSinceUpdate is negative, then
     * initializes SettingsController so it reads both again.
     */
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
        // The cases fix the thresholds: with "99" an empty last update needs an update, "0" needs
        // one after a minute, "2" not at 60 minutes but at 180, and "30" not at 20 but at 45.
        assertTrue(updateNeeded("99", -1));
        assertFalse(updateNeeded("99", 600));
        assertTrue(updateNeeded("0", 1));
        assertFalse(updateNeeded("2", 60));
        assertTrue(updateNeeded("2", 180));
        assertFalse(updateNeeded("30", 20));
        assertTrue(updateNeeded("30", 45));
    }

    @Test
    public void parcelsKeepTheirDatesAndSchedulesAreEqualByCode() {
        Parcel parcel = Parcel.obtain();
        // A class built without a last-modified date reads it back as null; setDataPosition(0) is
        // needed before reading because writing leaves the position at the end.
        new MauClass.Builder().title("Labb").startDate(new Date(1000)).endDate(new Date(2000)).build().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals(null, MauClass.CREATOR.createFromParcel(parcel).getLastModified());

        MauSchedule schedule = new MauSchedule("", "DA336A");
        schedule.setLastUpdated(new Date(5000));
        schedule.setUrl("http://example/ical");
        parcel = Parcel.obtain();
        schedule.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        MauSchedule copy = MauSchedule.CREATOR.createFromParcel(parcel);
        assertEquals(new Date(5000), copy.getDate());
        assertEquals("http://example/ical", copy.getUrl());

        // The original and its copy share the code, so the set keeps one of them; a schedule made
        // with no arguments is not equal to it.
        assertEquals(1, new HashSet<>(List.of(schedule, copy)).size());
        assertFalse(new MauSchedule().equals(schedule));
    }

    /** A local server that answers each path with its page, or with the request's headers. */
    private static HttpServer server(String... pathsAndPages) throws Exception {
        // Port 0 lets the system pick a free port, which the tests read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The default page echoes the User-Agent and Accept-Language headers on two lines; a
            // later pair for the same path overrides an earlier one.
            String page = exchange.getRequestHeaders().getFirst("User-Agent") + "\n" + exchange.getRequestHeaders().getFirst("Accept-Language");
            for (int i = 0; i < pathsAndPages.length; i += 2) {
                if (exchange.getRequestURI().getPath().equals(pathsAndPages[i])) page = pathsAndPages[i + 1];
            }
            byte[] body = page.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    @Test
    public void httpClientSendsItsHeadersAndKeepsLinesApartOnlyWhenAsked() throws Exception {
        HttpServer server = server();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        HttpClient client = new HttpClient.Builder().userAgent("MauTest").acceptLanguage("sv").build();
        // Without a line separator the two lines come back joined as MauTestsv;
        // lineSeparator('\n') appends one after each line, and the third call shows that the
        // separator does not stay on client.
        assertEquals("MauTestsv", client.get(url).getContent());
        assertEquals("MauTest\nsv\n", client.lineSeparator('\n').get(url).getContent());
        assertEquals("MauTestsv", client.get(url).getContent());
        server.stop(0);
    }

    /**
     * Builds one header row and one data row: the Datum cell holds 02 maj, the Kurs.grp cell
     * DA336A, and the other cells are empty.
     */
    private static String table(String... headers) {
        StringBuilder html = new StringBuilder("<table class=\"schemaTabell\"><tr>");
        for (String header : headers) html.append("<th>").append(header).append("</th>");
        html.append("</tr><tr>");
        for (String header : headers) html.append("<td>").append(header.equals("Datum") ? "02 maj" : header.equals("Kurs.grp") ? "DA336A" : "").append("</td>");
        return html.append("</tr></table>").toString();
    }

    @Test
    public void webScheduleReadsEachPageByItsOwnHeader() throws Exception {
        HttpServer server = server("/narrow", table("Kurs.grp", "Grupp"), "/wide", table("Datum", "Start-Slut", "Kurs.grp", "Grupp"));
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        MauWebSchedule schedule = new MauWebSchedule("sv");
        schedule.loadUrl(url + "/narrow");
        // Each load replaces the page, and the columns are found from that page's own header row,
        // so the course code is read from the first column on the narrow page and the third on the
        // wide one.
        assertEquals("DA336A", schedule.parseEvents(new Date()).get(0).getName());
        schedule.loadUrl(url + "/wide");
        // no default date: a date without a year gets this year; a blank start-end cell sets no times
        MauWebEvent event = schedule.parseEvents(null).get(0);
        // The server stops before the asserts, so a failing assert does not leave it running.
        server.stop(0);
        assertEquals("DA336A", event.getName());
        Calendar date = Calendar.getInstance();
        int year = date.get(Calendar.YEAR);
        date.setTime(event.getDate());
        assertEquals(year, date.get(Calendar.YEAR));
        assertEquals(Calendar.MAY, date.get(Calendar.MONTH));
        assertEquals(null, event.getStartDate());
    }
}
