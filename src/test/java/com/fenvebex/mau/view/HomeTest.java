/*
 * Robolectric tests that drive the home screen of the running app. Each test writes schedules,
 * events, notes, filter choices or damaged data, calls TestSupport.setUp again, then starts
 * MainActivity and reads the rendered views. The tests cover the week tabs and the agenda list,
 * pull-to-refresh, each empty state and its action, the class detail screen with its room sheet
 * and web schedule, and the date filter. Started activities are read from the Robolectric shadow
 * as intents and then built from those intents, so each test walks a path from one screen to the
 * next.
 */
package com.fenvebex.mau.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.fenvebex.mau.R;
import com.fenvebex.mau.TestSupport;
import com.fenvebex.mau.model.cache.MauRepository;
import com.fenvebex.mau.model.data.MauClass;
import com.fenvebex.mau.model.data.MauNote;
import com.fenvebex.mau.model.data.MauSchedule;
import com.fenvebex.mau.model.data.RecurringMauEvent;
import com.fenvebex.mau.model.filter.FilterConfiguration;
import com.fenvebex.mau.model.filter.FilterPreference;
import com.fenvebex.mau.model.repository.MauNoteRepository;
import com.fenvebex.mau.model.repository.MauScheduleRepository;
import com.fenvebex.mau.view.activity.DetailActivity;
import com.fenvebex.mau.view.activity.FilterActivity;
import com.fenvebex.mau.view.activity.MainActivity;
import com.fenvebex.mau.view.activity.SplashActivity;
import com.fenvebex.mau.view.activity.WebScheduleActivity;
import com.fenvebex.mau.view.custom.MauTabLayout;
import com.fenvebex.mau.view.custom.dialog.MauBottomSheetDialog;
import com.fenvebex.stickylistheaders.StickyListHeadersAdapter;
import com.fenvebex.stickylistheaders.StickyListHeadersListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        // Runs before every test; several tests call it again after writing data, so stored state
        // is set before the app starts.
        TestSupport.setUp();
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Finds the ClickableSpans over the whole text and clicks the one at index, in the order
     * getSpans returns them. The cast fails if the text is not Spanned, and an index past the last
     * span throws.
     */
    private static void clickSpan(TextView textView, int index) {
        Spanned spanned = (Spanned) textView.getText();
        spanned.getSpans(0, spanned.length(), ClickableSpan.class)[index].onClick(textView);
    }

    @Test
    public void weeklyAgendaShowsDaysInOrderWithClassesEventsAndNotes() throws Exception {
        // Rows expected below: index 0 is today's empty row, 1 is the note due tomorrow at
        // midnight, 2 is the lesson from the saved schedule and 3 is the event two days ahead from
        // 15 to 16.
        TestSupport.saveSchedule("Diskret matematik", "MA151A", "k");
        MauRepository.getInstance().createEvent(context, new RecurringMauEvent.Builder().title("Fika").description("Med gruppen")
                .location("Orkanen").startDate(TestSupport.inDays(2, 15)).endDate(TestSupport.inDays(2, 16)).build());
        MauNoteRepository notes = new MauNoteRepository(context);
        notes.create(new MauNote.Builder().title("Läs kapitel 3").note("Inför övningen").date(TestSupport.inDays(1, 0)).build());
        notes.close();
        // Called after all three stores are written and before the app starts.
        TestSupport.setUp();
        MainActivity main = TestSupport.startApp();

        MauTabLayout tabs = main.findViewById(R.id.mauTabLayout);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        Calendar today = Calendar.getInstance();
        // The first tab is labelled with the week number from the default Calendar, so the label
        // changes as the test date moves into a new week.
        assertEquals("Vecka " + today.get(Calendar.WEEK_OF_YEAR), tabs.getTabAt(0).getText().toString());
        ViewPager pager = main.findViewById(R.id.viewPager);
        // Only a lower bound on the page count is checked, not an exact count.
        assertTrue(pager.getAdapter().getCount() >= 4);

        StickyListHeadersListView list = main.findViewById(R.id.classListView);
        StickyListHeadersAdapter adapter = (StickyListHeadersAdapter) list.getAdapter();
        // today has nothing: its empty row comes first, under the header "Idag"
        View header = adapter.getHeaderView(0, null, list);
        assertEquals("Idag", TestSupport.text(header, R.id.dayTV));
        // The date under the header is today's date as day and full month name in Swedish.
        assertEquals(new SimpleDateFormat("dd MMMM", new Locale("sv")).format(new Date()), TestSupport.text(header, R.id.dateTV));
        assertEquals("Inget schemalagt", TestSupport.text(adapter.getView(0, null, list), R.id.mauempty_title_textview));
        if (adapter.getCount() < 4) return; // the days after today fall in next week's page
        assertEquals("Läs kapitel 3", TestSupport.text(adapter.getView(1, null, list), R.id.noteTitleTextView));
        View lesson = adapter.getView(2, null, list);
        assertEquals("13:15 - 15:00", TestSupport.text(lesson, R.id.timeTextView));
        // The room is followed by "+1", which the test expects when a class uses more than one
        // room.
        assertEquals("OR:D222, +1", TestSupport.text(lesson, R.id.locationTextView));
        assertEquals("MA151A Diskret matematik", TestSupport.text(lesson, R.id.courseTextView));
        assertEquals("Övning", TestSupport.text(lesson, R.id.momentTextView));
        assertEquals("Fika", TestSupport.text(adapter.getView(3, null, list), R.id.eventTitleTextView));
    }

    @Test
    public void pullToRefreshUpdatesTheSavedSchedulesAndShowsHomeAgain() throws Exception {
        TestSupport.saveSchedule("Programmering i Java", "DA336A", "k");
        MauScheduleRepository schedules = new MauScheduleRepository(context);
        MauSchedule stored = schedules.readAll().get(0);
        // Renames the course only in the stored iCal text, so the list shows "Gammal kurs" until a
        // refresh fetches the schedule again.
        stored.setICalData(stored.getICalData().replace("Programmering i Java", "Gammal kurs"));
        schedules.update(stored);
        schedules.close();
        TestSupport.setUp();
        MainActivity main = TestSupport.startApp();
        StickyListHeadersListView list = main.findViewById(R.id.classListView);
        assertEquals("DA336A Gammal kurs", ((MauClass) list.getAdapter().getItem(0)).getTitle());

        SwipeRefreshLayout refresh = main.findViewById(R.id.swipeRefreshLayout);
        // The refresh listener is kept in a private field of SwipeRefreshLayout, so reflection
        // reads it and calls onRefresh directly instead of simulating a swipe gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Turned on by hand so that the final assertion can show that the refresh switched it off
        // again.
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        TestSupport.waitFor(() -> {
            // The list is looked up again on each poll because the home screen is shown again
            // after the refresh, and it may not be attached yet.
            StickyListHeadersListView now = main.findViewById(R.id.classListView);
            return now != null && ((MauClass) now.getAdapter().getItem(0)).getTitle().equals("DA336A Programmering i Java");
        });
        assertTrue(!refresh.isRefreshing());
    }

    /**
     * Starts the app and blocks until the empty-state view has been added, which can happen after
     * startApp returns.
     */
    private MainActivity startWithEmptyHome() throws InterruptedException {
        MainActivity main = TestSupport.startApp();
        TestSupport.waitFor(() -> main.findViewById(R.id.emptyStateView) != null);
        return main;
    }

    @Test
    public void emptyStatesLeadToSearchFilterRetryAndAppInfo() throws Exception {
        // first run: the info icon explains the app
        MainActivity first = startWithEmptyHome();
        // Clicking the title should open a dialog; the test checks only that one appears.
        first.findViewById(R.id.emptystateview_layout_title).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);

        // nothing saved: the action opens the search
        com.fenvebex.mau.model.cache.SettingsController.getInstance().setFirstLogin(context);
        TestSupport.setUp();
        MainActivity nothing = startWithEmptyHome();
        assertEquals(context.getString(R.string.mainactivity_emptystate_title_noschedules), TestSupport.text(nothing.findViewById(R.id.emptyStateView), R.id.emptystateview_textview_title));
        nothing.findViewById(R.id.actionTextView).performClick();
        // The action is expected to switch the bottom navigation to the search tab, and the test
        // polls until it does.
        TestSupport.waitFor(() -> ((com.google.android.material.bottomnavigation.BottomNavigationView) nothing.findViewById(R.id.bottomNavigationView)).getSelectedItemId() == R.id.search);

        // nothing within the filter: the action opens the filter
        TestSupport.saveSchedule("Diskret matematik", "MA151A", "k");
        // The schedule has classes, but a today-only filter should leave nothing to show, which
        // gives the "leisure" empty state.
        new FilterPreference().context(context).put(new FilterConfiguration(FilterConfiguration.JUST_TODAY, null));
        TestSupport.setUp();
        MainActivity filtered = startWithEmptyHome();
        assertEquals(context.getString(R.string.mainactivity_emptystate_title_leisure), TestSupport.text(filtered.findViewById(R.id.emptyStateView), R.id.emptystateview_textview_title));
        filtered.findViewById(R.id.actionTextView).performClick();
        // getNextStartedActivity removes the intent it returns, so each later check in this test
        // reads a newly started activity.
        assertEquals(FilterActivity.class.getName(), shadowOf(filtered).getNextStartedActivity().getComponent().getClassName());

        // invalid iCal data: "try again" updates the schedules and restarts through the splash
        MauScheduleRepository schedules = new MauScheduleRepository(context);
        MauSchedule stored = schedules.readAll().get(0);
        // Overwrites the stored calendar text with text that is not iCal, to reach the parse-error
        // empty state on the next start.
        stored.setICalData("not a calendar");
        schedules.update(stored);
        schedules.close();
        // Clears the today-only filter from the step before, so the parse error is the only reason
        // the home screen is empty.
        new FilterPreference().context(context).put(new FilterConfiguration(FilterConfiguration.NO_PREFERENCE, null));
        TestSupport.setUp();
        MainActivity invalid = startWithEmptyHome();
        assertEquals(context.getString(R.string.mainactivity_emptystate_title_icalparseexception), TestSupport.text(invalid.findViewById(R.id.emptyStateView), R.id.emptystateview_textview_title));
        invalid.findViewById(R.id.actionTextView).performClick();
        // Peeks first so that the intent is still there for the assertion below, which takes it.
        TestSupport.waitFor(() -> shadowOf(invalid).peekNextStartedActivity() != null);
        assertEquals(SplashActivity.class.getName(), shadowOf(invalid).getNextStartedActivity().getComponent().getClassName());
        MauScheduleRepository updated = new MauScheduleRepository(context);
        // After the retry, the stored data is valid iCal again, which shows that the action
        // fetched the schedule before restarting.
        assertTrue(updated.readAll().get(0).getICalData().startsWith("BEGIN:VCALENDAR"));
        updated.close();

        // a database that can't be read: the action opens the app's system settings
        SQLiteDatabase database = SQLiteDatabase.openDatabase(context.getDatabasePath("malmoschedule.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Dropping one table on the app's database file is enough to give the "Korrupt databas"
        // state on the next start.
        database.execSQL("DROP TABLE notes");
        database.close();
        TestSupport.setUp();
        MainActivity broken = startWithEmptyHome();
        assertEquals("Korrupt databas", TestSupport.text(broken.findViewById(R.id.emptyStateView), R.id.emptystateview_textview_title));
        broken.findViewById(R.id.actionTextView).performClick();
        // For that state the action opens the system's details page for the app, matched by intent
        // action rather than by class.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(broken).getNextStartedActivity().getAction());
    }

    @Test
    public void classDetailsShowTheClassItsGroupTheRoomsClassesAndTheWebSchedule() throws Exception {
        TestSupport.saveSchedule("Programmering i Java", "DA336A", "k");
        TestSupport.setUp();
        MainActivity main = TestSupport.startApp();
        StickyListHeadersListView list = main.findViewById(R.id.classListView);
        // Clicks the first row of the inner list; the test expects it to be the day's lecture.
        list.getWrappedList().performItemClick(null, 0, 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());

        // The activity is kept as a controller so that it can be recreated at the end of the test.
        ActivityController<DetailActivity> controller = Robolectric.buildActivity(DetailActivity.class, detail).setup();
        DetailActivity activity = controller.get();
        assertEquals("DA336A Programmering i Java", TestSupport.text(activity.getWindow().getDecorView(), R.id.courseTextView));
        assertEquals("Föreläsning", TestSupport.text(activity.getWindow().getDecorView(), R.id.momentTextView));
        String day = new SimpleDateFormat("EEEE, dd MMMM", new Locale("sv")).format(new Date());
        // The Swedish weekday is lowercase, so the first letter is raised before the time range is
        // appended in parentheses.
        assertEquals(Character.toUpperCase(day.charAt(0)) + day.substring(1) + " (08:15 - 10:00)", TestSupport.text(activity.getWindow().getDecorView(), R.id.timeTextView));
        assertEquals("Anna Berg", TestSupport.text(activity.getWindow().getDecorView(), R.id.signTextView));
        assertEquals("TGSYA", TestSupport.text(activity.getWindow().getDecorView(), R.id.programTextView));
        // The group text is filled in later than the other fields, so the test polls for it.
        TestSupport.waitFor(() -> TestSupport.text(activity.getWindow().getDecorView(), R.id.groupTextView).equals("Grupp A"));

        clickSpan(activity.findViewById(R.id.locationTextView), 0);
        TestSupport.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("BottomSheetDialog") != null);
        Fragment sheet = activity.getSupportFragmentManager().findFragmentByTag("BottomSheetDialog");
        assertTrue(sheet instanceof MauBottomSheetDialog);
        // The sheet's header shows the room that was clicked, and its list is expected to hold one
        // class.
        assertEquals("NI:A0301", TestSupport.text(sheet.getView(), R.id.headerTextView));
        assertEquals(1, ((android.widget.ListView) sheet.getView().findViewById(R.id.availableListView)).getAdapter().getCount());

        clickSpan(activity.findViewById(R.id.resCodeTextView), 0);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebScheduleActivity.class.getName(), web.getComponent().getClassName());
        WebScheduleActivity webActivity = Robolectric.buildActivity(WebScheduleActivity.class, web).setup().get();
        String url = shadowOf((WebView) webActivity.findViewById(R.id.webview_webschedule)).getLastLoadedUrl();
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
        // Today is passed as both the start and end date. The resource is the schedule type "k"
        // joined to the course code, and the base address comes from the kronox.url system
        // property.
        assertEquals(System.getProperty("kronox.url") + "setup/jsp/Schema.jsp?startDatum=" + today + "&slutDatum=" + today
                + "&sprak=SV&forklaringar=true&resurser=k.DA336A", url);

        // the sheet is made again with its room and classes, as on a rotation
        Fragment again = controller.recreate().get().getSupportFragmentManager().findFragmentByTag("BottomSheetDialog");
        assertEquals("NI:A0301", TestSupport.text(again.getView(), R.id.headerTextView));
        assertEquals(1, ((android.widget.ListView) again.getView().findViewById(R.id.availableListView)).getAdapter().getCount());
    }

    @Test
    public void filterFromTheToolbarShowsOnlyTheChosenObjects() throws Exception {
        TestSupport.saveSchedule("Programmering i Java", "DA336A", "k");
        TestSupport.setUp();
        MainActivity main = TestSupport.startApp();
        shadowOf(main).clickMenuItem(R.id.menu_filter_resources);
        Intent filterIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(FilterActivity.class.getName(), filterIntent.getComponent().getClassName());

        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, filterIntent).setup().get();
        RadioGroup choices = filter.findViewById(R.id.radiogroup_date_filter);
        ((RadioButton) choices.getChildAt(0)).performClick();
        View info = filter.findViewById(R.id.infolayout_date_filter);
        assertEquals(filter.getString(R.string.InfoMessage_FilterByDate_Today), TestSupport.text(info, R.id.layoutinfo_textview_description));
        filter.findViewById(R.id.button_filter_save).performClick();
        // Saving writes the choice to FilterPreference, which is then read back from the same
        // preference.
        assertEquals(FilterConfiguration.JUST_TODAY, new FilterPreference().context(context).get().getDateSelection());

        TestSupport.setUp();
        MainActivity home = TestSupport.startApp();
        ViewPager pager = home.findViewById(R.id.viewPager);
        // With the today-only filter there is one page instead of one per week, and the list is
        // expected to hold two rows for today.
        assertEquals(1, pager.getAdapter().getCount());
        StickyListHeadersListView list = home.findViewById(R.id.classListView);
        assertEquals(2, list.getAdapter().getCount());
    }
}
