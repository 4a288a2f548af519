/*
 * Drives the settings tab of MainActivity and the activities started from it under Robolectric. It
 * covers language and night mode, syncing, deleting, timeouts, the about, status and feedback
 * screens, and the outside links. openSettings selects the tab and returns the preference
 * fragment; choose and click change a preference as a user would, then idle the main looper. When
 * a setting restarts the screen, the test builds the next MainActivity from the recorded intent.
 * dayMode resets the night mode after every test.
 */
package com.fenvebex.mau.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import com.fenvebex.mau.R;
import com.fenvebex.mau.TestSupport;
import com.fenvebex.mau.model.cache.MauRepository;
import com.fenvebex.mau.model.cache.SettingsController;
import com.fenvebex.mau.model.repository.MauScheduleRepository;
import com.fenvebex.mau.util.AppPreferenceManager;
import com.fenvebex.mau.view.activity.AboutActivity;
import com.fenvebex.mau.view.activity.AppStatusActivity;
import com.fenvebex.mau.view.activity.FeedbackActivity;
import com.fenvebex.mau.view.activity.MainActivity;
import com.fenvebex.mau.view.custom.MauTabLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The Robolectric application, set for each test after TestSupport.setUp. The schedule
     * repository and the preference reads use it.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * The default night mode is held in AppCompatDelegate for the whole process. Resetting it
     * after each test keeps a test that turns night mode on from affecting the next one.
     */
    @After
    public void dayMode() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    /**
     * Selects the settings tab and waits until the fragment container holds a
     * PreferenceFragmentCompat. The fragment is looked up on every call, so callers get the
     * current one after a restart or a tab switch.
     */
    private static PreferenceFragmentCompat openSettings(MainActivity main) throws InterruptedException {
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.settings);
        TestSupport.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof PreferenceFragmentCompat);
        return (PreferenceFragmentCompat) main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /**
     * A value is stored only if the change listener accepts it, as in the preference UI. Idling
     * then runs any restart or summary update the listener posted.
     */
    private static void choose(ListPreference preference, String value) {
        if (preference.callChangeListener(value)) preference.setValue(value);
        ShadowLooper.idleMainLooper();
    }

    private static void click(PreferenceFragmentCompat settings, String key) {
        settings.findPreference(key).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Switching to "en" finishes the activity and records a restart intent. The activity built
     * from that intent shows English tab and menu texts. The week label uses the default
     * Calendar's WEEK_OF_YEAR.
     */
    @Test
    public void englishRestartsWithEnglishTextsAndKronoxDataThenSwedishAgain() throws Exception {
        TestSupport.saveSchedule("Programmering i Java", "DA336A", "k");
        TestSupport.setUp();
        MainActivity main = TestSupport.startApp();
        choose(openSettings(main).findPreference("prefLanguage"), "en");
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertTrue(main.isFinishing());

        MainActivity english = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        ShadowLooper.idleMainLooper();
        MauTabLayout tabs = english.findViewById(R.id.mauTabLayout);
        assertEquals("Week " + Calendar.getInstance().get(Calendar.WEEK_OF_YEAR), tabs.getTabAt(0).getText().toString());
        assertEquals("Settings", ((BottomNavigationView) english.findViewById(R.id.bottomNavigationView)).getMenu().findItem(R.id.settings).getTitle().toString());
        // Syncing in English fetches the schedule again. The stored calendar data then holds the
        // English course name, and the snackbar uses the singular English form for one schedule.
        click(openSettings(english), "syncButton");
        TestSupport.waitFor(() -> "1 schedule was updated".equals(TestSupport.snackbar(english)));
        MauScheduleRepository schedules = new MauScheduleRepository(context);
        assertTrue(schedules.readAll().get(0).getICalData().contains("Coursegrp: DA336A Programming in Java"));
        schedules.close();

        // Choosing "sv" restarts again, and the next activity shows the Swedish menu title.
        choose(openSettings(english).findPreference("prefLanguage"), "sv");
        MainActivity swedish = Robolectric.buildActivity(MainActivity.class, shadowOf(english).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("Inställningar", ((BottomNavigationView) swedish.findViewById(R.id.bottomNavigationView)).getMenu().findItem(R.id.settings).getTitle().toString());
    }

    @Test
    public void nightModeIsStoredAndRecreatesTheScreen() throws Exception {
        MainActivity main = TestSupport.startApp();
        SwitchPreference night = openSettings(main).findPreference("nightModePreference");
        // Toggling the switch stores true under "nightModePreference", sets the default night mode
        // to YES, and restarts MainActivity.
        night.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(new AppPreferenceManager(context).getBoolean("nightModePreference", false));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertTrue(main.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void syncNowWithNothingSavedSaysSoAndNeverRan() throws Exception {
        MainActivity main = TestSupport.startApp();
        PreferenceFragmentCompat settings = openSettings(main);
        // The last-sync summary says never before any sync. With nothing saved, sync only reports
        // that there are no schedules.
        assertEquals(main.getString(R.string.Never), settings.findPreference("syncButton").getSummary().toString());
        click(settings, "syncButton");
        TestSupport.waitFor(() -> main.getString(R.string.noSchedules).equals(TestSupport.snackbar(main)));
    }

    @Test
    public void syncNowUpdatesTheSchedulesAndTellsWhenItLastRan() throws Exception {
        TestSupport.saveSchedule("Programmering i Java", "DA336A", "k");
        TestSupport.saveSchedule("Diskret matematik", "MA151A", "k");
        TestSupport.setUp();
        MainActivity second = TestSupport.startApp();
        click(openSettings(second), "syncButton");
        // A progress dialog shows while the two schedules sync. Afterwards the summary, read from
        // a fresh fragment lookup, starts with the last-synchronized text.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        TestSupport.waitFor(() -> "2 scheman uppdaterades".equals(TestSupport.snackbar(second)));
        assertTrue(openSettings(second).findPreference("syncButton").getSummary().toString().startsWith("Senast synkroniserad"));
    }

    @Test
    public void deleteAllAsksEmptiesAndConfirmsOrSaysThereIsNothing() throws Exception {
        TestSupport.saveSchedule("Programmering i Java", "DA336A", "k");
        TestSupport.setUp();
        MainActivity main = TestSupport.startApp();
        PreferenceFragmentCompat settings = openSettings(main);
        // Deleting schedules asks first. After the positive button, both the MauRepository cache
        // and the schedule repository are empty.
        click(settings, "deleteSchedulesButton");
        assertEquals(main.getString(R.string.DeleteSavedSchedulesQuestion),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        TestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        TestSupport.waitFor(() -> main.getString(R.string.AllSchedulesDeletedConfirmation).equals(TestSupport.snackbar(main)));
        assertTrue(MauRepository.getInstance().getCachedSchedules(main).isEmpty());
        MauScheduleRepository schedules = new MauScheduleRepository(context);
        assertTrue(schedules.readAll().isEmpty());
        schedules.close();

        // With no events or notes saved, these buttons report that there is nothing to delete. The
        // test waits for that snackbar without confirming a dialog.
        click(settings, "deleteEventsButton");
        TestSupport.waitFor(() -> main.getString(R.string.NoEventsLeftToDeleteMessage).equals(TestSupport.snackbar(main)));
        click(settings, "deleteNotesButton");
        TestSupport.waitFor(() -> main.getString(R.string.NoNotesLeftToDeleteMessage).equals(TestSupport.snackbar(main)));
    }

    @Test
    public void timeoutChoicesShowInTheSummaryAndApplyToRequests() throws Exception {
        MainActivity main = TestSupport.startApp();
        ListPreference connect = openSettings(main).findPreference("prefConnectTimeout");
        // Values are milliseconds stored as strings, and the summary shows whole seconds: "2000"
        // gives "2 s". The chosen values reach SettingsController's HTTP timeout.
        assertEquals("Anslutning: 5 s", connect.getSummary().toString());
        choose(connect, "2000");
        assertEquals("Anslutning: 2 s", connect.getSummary().toString());
        assertEquals(2000, SettingsController.getInstance().getHttpTimeout().getConnectTimeout());
        ListPreference read = openSettings(main).findPreference("prefReadTimeout");
        choose(read, "20000");
        assertEquals("Läsning: 20 s", read.getSummary().toString());
        assertEquals(20000, SettingsController.getInstance().getHttpTimeout().getReadTimeout());
    }

    @Test
    public void aboutShowsTheVersionAndCopiesThePhoneNumber() throws Exception {
        MainActivity main = TestSupport.startApp();
        click(openSettings(main), "aboutButton");
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("Mau Schema", ((TextView) about.findViewById(R.id.appNameTextView)).getText().toString());
        assertEquals("Version 4.3.0", ((TextView) about.findViewById(R.id.versionTextView)).getText().toString());
        // Tapping the contact area copies the number to the clipboard without spaces or dashes.
        // The label shown is the Swedish one, and an English configuration gives the international
        // form.
        about.findViewById(R.id.about_contact_constraintlayout).performClick();
        TestSupport.waitFor(() -> about.getString(R.string.aboutactivity_text_phonenbr_copied).equals(TestSupport.snackbar(about)));
        ClipboardManager clipboard = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("+46700000000", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Kontakt: 070-000 00 00", TestSupport.text(about.getWindow().getDecorView(), R.id.about_contactinfo_text_textview));
        Configuration english = new Configuration(about.getResources().getConfiguration());
        english.setLocale(new Locale("en"));
        assertEquals("Contact: +46 70 000 00 00", about.createConfigurationContext(english).getString(R.string.label_contact));
    }

    /**
     * Depends on the layout of BottomNavigationView: its first child holds the items, the item at
     * index 4 is settings, and its last child is taken as the badge.
     */
    private static View badge(MainActivity main) {
        ViewGroup menuView = (ViewGroup) ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).getChildAt(0);
        ViewGroup settingsItem = (ViewGroup) menuView.getChildAt(4);
        return settingsItem.getChildAt(settingsItem.getChildCount() - 1);
    }

    @Test
    public void appStatusShowsTheChangelogAndClearsTheBadge() throws Exception {
        MainActivity main = TestSupport.startApp();
        // On this start the badge is visible and the changelog notice preference is shown.
        assertEquals(View.VISIBLE, badge(main).getVisibility());
        PreferenceFragmentCompat settings = openSettings(main);
        assertTrue(settings.findPreference("infoAboutChangelogPreference").isVisible());
        click(settings, "appStatusPreference");
        // The status screen shows the version, the release date and two changelog rows. The second
        // row carries the change text.
        AppStatusActivity status = Robolectric.buildActivity(AppStatusActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("Version 4.3.0", ((TextView) status.findViewById(R.id.appstatus_title_textview)).getText().toString());
        assertEquals("01 december, 2026", ((TextView) status.findViewById(R.id.appstatus_date_textview)).getText().toString());
        LinearLayout changes = status.findViewById(R.id.changelog_changes_linearlayout);
        assertEquals(2, changes.getChildCount());
        assertEquals("Filtrera kalendern på datum.", ((TextView) changes.getChildAt(1).findViewById(R.id.constraint_text_textview)).getText().toString());

        // After the status screen has been opened, a fresh start hides both the badge and the
        // changelog notice.
        TestSupport.setUp();
        MainActivity again = TestSupport.startApp();
        assertEquals(View.GONE, badge(again).getVisibility());
        assertFalse(openSettings(again).findPreference("infoAboutChangelogPreference").isVisible());
    }

    @Test
    public void feedbackSendsTopicAndMessageByEmail() throws Exception {
        MainActivity main = TestSupport.startApp();
        click(openSettings(main), "giveFeedbackPreference");
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Sending with no message is refused with a warning snackbar.
        shadowOf(feedback).clickMenuItem(R.id.send);
        TestSupport.waitFor(() -> feedback.getString(R.string.WarningMessage_CannotSendEmptyMessage).equals(TestSupport.snackbar(feedback)));

        feedback.findViewById(R.id.topicsEditText).performClick();
        // Item 1 of the topic list is "Förslag". The email's subject joins the app name and the
        // topic.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        assertEquals("Förslag", ((EditText) feedback.findViewById(R.id.topicsEditText)).getText().toString());
        ((EditText) feedback.findViewById(R.id.descriptionEditText)).setText("Visa veckonummer ");
        shadowOf(feedback).clickMenuItem(R.id.send);
        // The email intent is wrapped in a chooser and read back from EXTRA_INTENT. The message is
        // sent trimmed, without its trailing space.
        Intent chooser = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Mau Schema: Förslag", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Visa veckonummer", email.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void reviewOpensTheStorePageAndAppInfoTheSystemSettings() throws Exception {
        MainActivity main = TestSupport.startApp();
        PreferenceFragmentCompat settings = openSettings(main);
        click(settings, "writeReviewPreference");
        // The review entry asks first, and the positive button opens the store page whose id query
        // is the package name.
        TestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getData().toString().endsWith("?id=com.fenvebex.mau"));
        // The app-info entry opens the system details screen for this package through a "package:"
        // URI.
        click(settings, "aboutAppPreference");
        Intent info = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.getAction());
        assertEquals("package:com.fenvebex.mau", info.getData().toString());
    }
}
