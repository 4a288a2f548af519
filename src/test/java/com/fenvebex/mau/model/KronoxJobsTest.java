/*
 * Runs the model's tasks and routines end to end against the KronoxStub server that
 * TestSupport.setUp starts: searching, downloading and updating schedules, reading a room's
 * classes, logging in and out, mapping an HTTP error and booting. Asynchronous tasks report
 * through callback into an AtomicReference, and await runs the main looper until that reference is
 * filled. Each test begins with cleared singletons, an initialized language and loaded caches, so
 * state from an earlier test does not carry over.
 */
package com.fenvebex.mau.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.fenvebex.mau.R;
import com.fenvebex.mau.TestSupport;
import com.fenvebex.mau.model.cache.GlobalLanguage;
import com.fenvebex.mau.model.cache.KronoxCache;
import com.fenvebex.mau.model.cache.MauRepository;
import com.fenvebex.mau.model.cache.MauSkdController;
import com.fenvebex.mau.model.data.MauClass;
import com.fenvebex.mau.model.data.MauSchedule;
import com.fenvebex.mau.model.data.MauSearchResult;
import com.fenvebex.mau.model.http.HttpClient;
import com.fenvebex.mau.model.kronox.ExceptionHandler;
import com.fenvebex.mau.model.kronox.ExceptionState;
import com.fenvebex.mau.model.kronox.KronoxUrl;
import com.fenvebex.mau.model.routine.AsyncCallback;
import com.fenvebex.mau.model.routine.DownloadScheduleRoutine;
import com.fenvebex.mau.model.routine.FindGroupRoutine;
import com.fenvebex.mau.model.routine.GetClassesRoutine;
import com.fenvebex.mau.model.routine.UpdateSchedulesRoutine;
import com.fenvebex.mau.model.task.BootTask;
import com.fenvebex.mau.model.task.LoginTask;
import com.fenvebex.mau.model.task.LogoutTask;
import com.fenvebex.mau.model.task.SearchTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The model's jobs through its own code against the Kronox stand-in. */
@RunWith(RobolectricTestRunner.class)
public class KronoxJobsTest {

    private Context context;

    /**
     * TestSupport.setUp must come first: it resets the singletons that the next lines fill again.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        context = RuntimeEnvironment.getApplication();
        GlobalLanguage.getInstance().initializeLanguage(context);
        // as the boot does: the caches are loaded before a schedule is added
        MauRepository.getInstance().getCachedMauAgendaObjects(context);
    }

    /**
     * Polls through TestSupport.waitFor until the reference is non-null, so a task that reports
     * null would time out; boot turns its result into a string for that reason.
     */
    private static <T> T await(AtomicReference<T> result) throws InterruptedException {
        TestSupport.waitFor(() -> result.get() != null);
        return result.get();
    }

    /**
     * Puts either the success value or the ExceptionState into the same reference, so a failing
     * task also ends the wait and the caller's cast shows what came back.
     */
    private static <T> AsyncCallback<T> callback(AtomicReference<Object> result) {
        return new AsyncCallback<T>() {
            @Override
            public void onAsyncTaskSuccess(T t) {
                result.set(t);
            }

            @Override
            public void onAsyncTaskFailure(ExceptionState exceptionState) {
                result.set(exceptionState);
            }
        };
    }

    /**
     * Arguments go to SearchTask in the order type, query, previous, language; a failed search
     * leaves an ExceptionState, and the cast to a list then throws ClassCastException.
     */
    @SuppressWarnings("unchecked")
    private List<MauSearchResult> search(String type, String query, String previous, String language) throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
        new SearchTask(callback(result)).execute(type, query, previous, language);
        return (List<MauSearchResult>) await(result);
    }

    @Test
    public void searchFindsEachTypeByCodeOrNameInTheSessionLanguage() throws Exception {
        // Each of the types k, p, l and s is searched once; the English language gives the English
        // course name, and an unmatched query gives an empty list.
        List<MauSearchResult> courses = search("k", "java", null, "sv");
        assertEquals(1, courses.size());
        assertEquals("DA336A", courses.get(0).getResourceCode());
        assertEquals("Programmering i Java", courses.get(0).getName());
        assertEquals("k", courses.get(0).getType());
        assertEquals("TGSYA", search("p", "tgsy", "java", "sv").get(0).getResourceCode());
        assertEquals(3, search("l", "", "tgsy", "sv").size());
        // non-ASCII letters travel as HTML entities and are unescaped
        assertEquals("Eva Öberg", search("s", "öberg", "", "sv").get(0).getName());
        assertEquals("Programming in Java", search("k", "DA336A", null, "en").get(0).getName());
        assertTrue(search("k", "nothing like this", "x", "sv").isEmpty());
    }

    private MauSearchResult result(String name, String code, String type) {
        return new MauSearchResult.Builder().name(name).resourceCode(code).type(type).build();
    }

    @Test
    public void downloadStoresTheScheduleOnceAndUpdateFetchesItAgain() throws Exception {
        // The same routine runs twice: the second run finds the code already stored and returns
        // scheduleAlreadyExists, so the database keeps one schedule.
        DownloadScheduleRoutine download = new DownloadScheduleRoutine().context(context)
                .searchResult(result("Programmering i Java", "DA336A", "k"));
        assertEquals(R.string.scheduleDownloaded, (int) download.execute());
        assertEquals(R.string.scheduleAlreadyExists, (int) download.execute());

        List<MauSchedule> stored = MauRepository.getInstance().getSchedulesFromDatabase(context);
        assertEquals(1, stored.size());
        MauSchedule schedule = stored.get(0);
        assertTrue(schedule.getICalData().startsWith("BEGIN:VCALENDAR"));
        // The classes come from the cached schedules, parsed from the stored iCal data; the
        // server's data gives 11 of them.
        List<MauClass> classes = MauRepository.getInstance().getCachedSchedules(context).get(0).getMauClasses();
        assertEquals(11, classes.size());
        assertEquals("DA336A Programmering i Java", classes.get(0).getTitle());
        assertEquals("Föreläsning", classes.get(0).getDescription());
        Calendar start = Calendar.getInstance();
        start.setTime(classes.get(0).getStartDate());
        assertEquals(8, start.get(Calendar.HOUR_OF_DAY));
        assertEquals(15, start.get(Calendar.MINUTE));

        UpdateSchedulesRoutine update = new UpdateSchedulesRoutine(context);
        // Updating with "en" fetches the schedule again in English: one schedule is counted as
        // updated, and the stored language and iCal text change with it.
        update.setParams(new ArrayList<>(stored), "en");
        assertEquals(1, (int) update.execute());
        MauSchedule updated = MauRepository.getInstance().getSchedulesFromDatabase(context).get(0);
        assertEquals("en", updated.getLanguage());
        assertTrue(updated.getICalData().contains("Coursegrp: DA336A Programming in Java"));
    }

    @Test
    public void todaysClassesOfARoomAndTheGroupOfAClass() throws Exception {
        // Today's classes of one room: the first room has one lecture whose group is found, the
        // second a class for which FindGroupRoutine returns the no-group text.
        List<MauClass> today = new GetClassesRoutine(result(null, "NI:A0301", "l"), "sv").execute();
        assertEquals(1, today.size());
        MauClass lecture = today.get(0);
        assertEquals("NI:A0301", lecture.getLocation());
        assertEquals("Grupp A", new FindGroupRoutine(context, lecture).execute());

        MauClass lab = new GetClassesRoutine(result(null, "NI:C0E11", "l"), "sv").execute().get(0);
        assertEquals(context.getString(R.string.detailactivity_text_nogroup), new FindGroupRoutine(context, lab).execute());
    }

    @Test
    public void loginWithRightAndWrongCredentialsThenLogout() throws Exception {
        AtomicReference<Object> wrong = new AtomicReference<>();
        // A wrong password reports false and leaves KronoxCache logged out; the right one reports
        // true and sets it, and LogoutTask clears it again.
        new LoginTask(callback(wrong)).execute("student", "wrong");
        assertEquals(false, await(wrong));
        assertFalse(KronoxCache.getInstance().isLoggedIn());

        AtomicReference<Object> right = new AtomicReference<>();
        new LoginTask(callback(right)).execute("student", "kronox123");
        assertEquals(true, await(right));
        assertTrue(KronoxCache.getInstance().isLoggedIn());

        AtomicReference<Boolean> loggedOut = new AtomicReference<>();
        new LogoutTask(() -> loggedOut.set(true)).execute();
        await(loggedOut);
        assertFalse(KronoxCache.getInstance().isLoggedIn());
    }

    @Test
    public void anHttpErrorBecomesItsExceptionState() {
        // HttpClient throws for the 404 answer; ExceptionHandler turns the exception into a title
        // with the code and a Swedish description.
        IOException error = null;
        try {
            new HttpClient().get(KronoxUrl.BASE_URL + "no/such/page.jsp");
        } catch (IOException e) {
            error = e;
        }
        ExceptionState state = new ExceptionHandler(error).getExceptionState();
        assertEquals("HTTP 404", state.getTitle());
        assertTrue(state.getDescription().startsWith("Ett fel inträffade när vi försökte skicka en förfrågan"));
    }

    private String boot(boolean autoUpdate, boolean onlyWifi, boolean wifi, boolean mobile) throws InterruptedException {
        AtomicReference<String> done = new AtomicReference<>();
        // String.valueOf turns a null result into the text "null", so await still ends; the
        // arguments after the assets are autoUpdate, onlyWifi, wifi, mobile and the language.
        new BootTask(result -> done.set(String.valueOf(result))).execute(context, context.getAssets(), autoUpdate, onlyWifi, wifi, mobile, "sv");
        return await(done);
    }

    @Test
    public void bootLoadsTheDatabaseAndTheSignaturesAndUpdatesByTheNetwork() throws Exception {
        // The download stores a schedule in the database; setUp then clears the singletons, so the
        // boot has to load it from there again.
        new DownloadScheduleRoutine().context(context).searchResult(result("Diskret matematik", "MA151A", "k")).execute();
        TestSupport.setUp();

        // Without auto update the boot returns null and loads the one schedule and the signature
        // names from the assets.
        assertEquals("null", boot(false, true, true, false));
        assertEquals(1, MauRepository.getInstance().getCachedSchedules(context).size());
        assertEquals("Carl Dahl", MauSkdController.getInstance().getSignatureName("CD5678"));
        assertNotNull(MauSkdController.getInstance().getSignatureName("EO9012"));
        // only over Wi-Fi: mobile data is not enough
        assertEquals(context.getString(R.string.noScheduleUpdate), boot(true, true, false, true));
        // With onlyWifi off, mobile data is enough, and the boot reports one updated schedule.
        assertEquals("1 scheman uppdaterades", boot(true, false, false, true));
    }
}
