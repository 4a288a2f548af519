package com.fenvebex.mau;

import static org.junit.Assert.fail;

import com.fenvebex.mau.model.cache.GlobalLanguage;
import com.fenvebex.mau.model.cache.KronoxCache;
import com.fenvebex.mau.model.cache.MauAction;
import com.fenvebex.mau.model.cache.MauRepository;
import com.fenvebex.mau.model.cache.MauSkdController;
import com.fenvebex.mau.model.cache.SettingsController;
import com.fenvebex.mau.model.filter.FilterConfiguration;
import com.fenvebex.mau.model.kronox.Kronox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.fenvebex.mau.model.data.MauSearchResult;
import com.fenvebex.mau.model.routine.DownloadScheduleRoutine;
import com.fenvebex.mau.view.activity.MainActivity;
import com.fenvebex.mau.view.activity.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.function.BooleanSupplier;

import kronox.KronoxStub;

/** Starts the Kronox stand-in, clears the app's singletons and waits for background work. */
public final class TestSupport {

    private static final String STUB = "kronox.stub";

    private TestSupport() {
    }

    /** Stops the stand-in: the server can't be reached until the next setUp. */
    public static void stopKronox() throws Exception {
        Object stub = System.getProperties().remove(STUB);
        stub.getClass().getMethod("stop").invoke(stub);
    }

    /** The given hour of the day that is the given number of days from today. */
    public static Date inDays(int days, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, days);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the snackbar the activity shows last. */
    public static String snackbar(Activity activity) {
        TextView text = activity.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** Clicks a button of the alert dialog shown last. */
    public static void clickDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Starts the stand-in on the port of kronox.url, once per JVM, and clears the singletons. */
    public static void setUp() throws Exception {
        // kept in the system properties: each Robolectric sandbox has its own class loader
        if (System.getProperties().get(STUB) == null) {
            KronoxStub stub = new KronoxStub(URI.create(System.getProperty("kronox.url")).getPort(), Paths.get("stubs/kronox/kronox-data.txt"));
            stub.start();
            System.getProperties().put(STUB, stub);
        }
        for (Class<?> c : new Class<?>[]{MauRepository.class, MauSkdController.class, SettingsController.class,
                GlobalLanguage.class, KronoxCache.class, Kronox.class, FilterConfiguration.class, MauAction.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        // AppCompat still counts the activities of earlier tests as active: a night mode change would recreate them
        Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        delegates.setAccessible(true);
        ((Collection<?>) delegates.get(null)).clear();
    }

    /** Starts the app as a user does: SplashActivity boots and hands on to MainActivity. */
    public static MainActivity startApp() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** Saves a schedule from the stand-in and ends the first run, as a download from the search does. */
    public static void saveSchedule(String name, String code, String type) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        GlobalLanguage.getInstance().initializeLanguage(context);
        MauRepository.getInstance().getCachedMauAgendaObjects(context);
        new DownloadScheduleRoutine().context(context)
                .searchResult(new MauSearchResult.Builder().name(name).resourceCode(code).type(type).build()).execute();
        SettingsController.getInstance().setFirstLogin(context);
    }

    /** Runs the main looper until the condition holds (background tasks post their results). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
