/*
 * Starts the splash screen under Robolectric, follows the activity it launches into the main
 * screen, and checks that a first run lands on the home tab with the calendar empty state, whose
 * action moves the bottom navigation to search. TestSupport.setUp runs before the test, and each
 * step waits with TestSupport.waitFor on a condition before it reads the views that depend on it.
 */
package com.fenvebex.mau.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenvebex.mau.R;
import com.fenvebex.mau.TestSupport;
import com.fenvebex.mau.view.activity.MainActivity;
import com.fenvebex.mau.view.activity.SplashActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    @Test
    public void splashBootsIntoHomeWithTheFirstRunEmptyState() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestSupport.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // The intent was only peeked while waiting, so it is still queued here, and
        // getNextStartedActivity takes it off the queue.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // The main screen is built from the splash screen's own intent, so it gets the same extras
        // the splash set.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TestSupport.waitFor(() -> main.findViewById(R.id.emptyStateView) != null);
        BottomNavigationView navigation = main.findViewById(R.id.bottomNavigationView);
        assertEquals(R.id.home, navigation.getSelectedItemId());
        TextView title = main.findViewById(R.id.emptystateview_textview_title);
        assertEquals(main.getString(R.string.mainactivity_emptystate_title_calendar), title.getText().toString());
        View action = main.findViewById(R.id.actionTextView);
        assertNotNull(action);
        // Clicking the empty state's action should change the selected bottom navigation item from
        // home to search.
        action.performClick();
        TestSupport.waitFor(() -> navigation.getSelectedItemId() == R.id.search);
    }
}
