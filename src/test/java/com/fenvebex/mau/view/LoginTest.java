/*
 * Robolectric tests of the Kronox login in the app's kronox tab. Each test opens the tab, enters
 * credentials or stores them in preferences first, and follows the result: the question about
 * saving the login, the start of KronoxActivity, an error shown on the form, or a logout.
 * KronoxCache holds the login state and the post data that the tests read. Robolectric shadows of
 * dialogs, the main looper and the WebView client let the tests press buttons and report page
 * loads.
 */
package com.fenvebex.mau.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.EditText;

import com.fenvebex.mau.R;
import com.fenvebex.mau.TestSupport;
import com.fenvebex.mau.model.cache.KronoxCache;
import com.fenvebex.mau.model.kronox.KronoxUrl;
import com.fenvebex.mau.util.AppPreferenceManager;
import com.fenvebex.mau.view.activity.KronoxActivity;
import com.fenvebex.mau.view.activity.MainActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Selects the kronox item in the bottom navigation and waits until the login button exists,
     * because the tab's view is added asynchronously.
     */
    private static MainActivity openKronox() throws InterruptedException {
        MainActivity main = TestSupport.startApp();
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.kronox);
        TestSupport.waitFor(() -> main.findViewById(R.id.loginButton) != null);
        return main;
    }

    /**
     * Writes both fields and presses the button; the test reads the outcome from the views,
     * dialogs or started activities afterwards.
     */
    private static void logIn(MainActivity main, String username, String password) {
        ((EditText) main.findViewById(R.id.usernameEditText)).setText(username);
        ((EditText) main.findViewById(R.id.passwordEditText)).setText(password);
        main.findViewById(R.id.loginButton).performClick();
    }

    @Test
    public void loginAsksToSaveThePasswordThenOpensKronoxAndBackLogsOut() throws Exception {
        MainActivity main = openKronox();
        // a session the cache still holds is logged out first, then the login goes on
        KronoxCache.getInstance().setLoggedIn(true);
        logIn(main, "student", "kronox123");
        // The progress bar is checked right after the click, before the test waits for any result.
        assertEquals(View.VISIBLE, main.findViewById(R.id.loginProgressBar).getVisibility());
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(KronoxCache.getInstance().isLoggedIn());
        // The positive answer stores the username under "usernamePreference" and then
        // KronoxActivity is expected to start.
        TestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("student", new AppPreferenceManager(context).getString("usernamePreference", null));
        Intent kronox = shadowOf(main).getNextStartedActivity();
        assertEquals(KronoxActivity.class.getName(), kronox.getComponent().getClassName());
        // MainActivity finishes when it hands over to KronoxActivity.
        assertTrue(main.isFinishing());

        KronoxActivity activity = Robolectric.buildActivity(KronoxActivity.class, kronox).setup().get();
        WebView webView = activity.findViewById(R.id.webView);
        assertEquals(KronoxUrl.KRONOX_LOGIN_GET, shadowOf(webView).getLastLoadedUrl());
        // the login page posts the cached login data (a real WebView allows CookieSyncManager)
        assertEquals("username=student&password=kronox123", KronoxCache.getInstance().getPostData());
        CookieSyncManager.createInstance(activity);
        // Reports the login page as finished to the activity's WebViewClient directly, with no
        // real page load.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, KronoxUrl.KRONOX_LOGIN_GET);

        activity.onBackPressed();
        // Pressing back should log out, which the test expects to complete asynchronously, and
        // then start MainActivity again.
        TestSupport.waitFor(() -> !KronoxCache.getInstance().isLoggedIn());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancellingTheSaveQuestionOpensKronoxOnce() throws Exception {
        MainActivity main = openKronox();
        logIn(main, "student", "kronox123");
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().cancel();
        // Runs the work that cancelling posts to the main looper before the started activities are
        // checked.
        ShadowLooper.idleMainLooper();
        assertEquals(KronoxActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // A second read returns nothing, which shows that cancelling started KronoxActivity only
        // once.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void emptyOrWrongCredentialsKeepTheForm() throws Exception {
        MainActivity main = openKronox();
        logIn(main, "student", "");
        // An empty password is reported in a snackbar instead of on the field.
        TestSupport.waitFor(() -> main.getString(R.string.enterLoginDetails).equals(TestSupport.snackbar(main)));

        logIn(main, "student", "fel");
        TextInputLayout password = main.findViewById(R.id.passwordTextInputLayout);
        TestSupport.waitFor(() -> password.getError() != null);
        // A wrong password sets an error on the password layout. The form stays visible, the
        // progress bar is hidden and the cache stays logged out.
        assertEquals(main.getString(R.string.wrongLoginDetails), password.getError().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.loginLinearLayout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.loginProgressBar).getVisibility());
        assertFalse(KronoxCache.getInstance().isLoggedIn());
    }

    @Test
    public void savedCredentialsLogInByThemselvesStraightToKronox() throws Exception {
        AppPreferenceManager preferences = new AppPreferenceManager(context);
        preferences.putString("usernamePreference", "student");
        preferences.putString("passwordPreference", "kronox123");
        // With the question turned off and both values stored, opening the tab should log in with
        // no input and no dialog.
        preferences.putBoolean("askAboutLoginDetails", false);
        MainActivity main = openKronox();
        // The saved username is also filled into the field.
        assertEquals("student", ((EditText) main.findViewById(R.id.usernameEditText)).getText().toString());
        TestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(KronoxActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void neverSavesNothingAndALogoutLinkReturnsToTheApp() throws Exception {
        MainActivity main = openKronox();
        logIn(main, "student", "kronox123");
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        TestSupport.clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertNull(new AppPreferenceManager(context).getString("usernamePreference", null));
        // The default passed here is false, so a true result means the flag is stored as true and
        // the question will be asked again next time.
        assertTrue(new AppPreferenceManager(context).getBoolean("askAboutLoginDetails", false));

        KronoxActivity activity = Robolectric.buildActivity(KronoxActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        WebView webView = activity.findViewById(R.id.webView);
        // Sends the logout address through the WebViewClient. The activity is expected to finish
        // and the cache to be logged out afterwards.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, KronoxUrl.KRONOX_LOGOUT_GET);
        assertTrue(activity.isFinishing());
        TestSupport.waitFor(() -> !KronoxCache.getInstance().isLoggedIn());
    }
}
