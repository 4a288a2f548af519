/*
 * Drives the search tab of MainActivity under Robolectric for rooms, courses and teachers. It
 * checks the result rows and their icons, the empty and error states, the download of a schedule,
 * and the room check sheet. setUp starts the app on the search tab before each test. search then
 * picks a type tab, submits the query, and waits for the progress dialog to close before returning
 * the list.
 */
package com.fenvebex.mau.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.fenvebex.mau.R;
import com.fenvebex.mau.TestSupport;
import com.fenvebex.mau.model.cache.SettingsController;
import com.fenvebex.mau.view.activity.MainActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        // Each test starts on the search tab, and waits until its list view exists because the
        // fragment is added after the selection.
        main = TestSupport.startApp();
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.search);
        TestSupport.waitFor(() -> main.findViewById(R.id.searchListView) != null);
    }

    /**
     * Submitting with true runs the search at once. A dialog is showing right after the submit and
     * closes when the result arrives, which makes the returned list safe to read only after that
     * wait.
     */
    private ListView search(int typeTab, String query) throws InterruptedException {
        main.findViewById(typeTab).performClick();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        SearchView searchView = (SearchView) toolbar.getMenu().findItem(R.id.menu_search_schedule).getActionView();
        searchView.setQuery(query, true);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return main.findViewById(R.id.searchListView);
    }

    /**
     * Returns the resource id the row's download icon was created from, so the tests compare
     * drawables by id.
     */
    private static int icon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.downloadImageView)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void searchShowsTheResultsOfTheChosenTypeOrItsEmptyStates() throws Exception {
        ListView list = search(R.id.roomSearchTextView, "niagara");
        // The chosen type tab gets the selected background and the others get the unselected one.
        assertEquals(R.drawable.resource_selected, shadowOf(main.findViewById(R.id.roomSearchTextView).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.resource_notselected, shadowOf(main.findViewById(R.id.courseSearchTextView).getBackground()).getCreatedFromResId());
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Niagara A0301", ((TextView) row.findViewById(R.id.coursenameTextView)).getText().toString());
        assertEquals("NI:A0301", ((TextView) row.findViewById(R.id.rescodeTextView)).getText().toString());
        // In a room result the name and code go in separate text views, and the row shows the room
        // icon.
        assertEquals(R.drawable.room_default, icon(row));
        // the results stay when the search view is made again
        BottomNavigationView navigation = main.findViewById(R.id.bottomNavigationView);
        navigation.setSelectedItemId(R.id.saved);
        TestSupport.waitFor(() -> main.findViewById(R.id.searchListView) == null);
        navigation.setSelectedItemId(R.id.search);
        TestSupport.waitFor(() -> main.findViewById(R.id.searchListView) != null);
        ListView again = main.findViewById(R.id.searchListView);
        assertEquals(2, again.getAdapter().getCount());
        assertEquals("Niagara A0301", TestSupport.text(again.getAdapter().getView(0, null, again), R.id.coursenameTextView));

        // A teacher search with no hits shows the empty-state view with the no-result title.
        search(R.id.signSearchTextView, "no such teacher");
        View empty = main.findViewById(R.id.searchfragment_emptystateview);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(main.getString(R.string.mainactivity_emptystate_title_noresult),
                ((TextView) empty.findViewById(R.id.emptystateview_textview_title)).getText().toString());

        // a refused connection keeps the default message of its ExceptionState
        TestSupport.stopKronox();
        search(R.id.courseSearchTextView, "java");
        TestSupport.waitFor(() -> TestSupport.snackbar(main) != null);
        assertEquals(main.getString(R.string.OopsErrorMessage), TestSupport.snackbar(main));
    }

    @Test
    public void downloadSavesTheScheduleMarksTheRowAndEndsTheFirstRun() throws Exception {
        ListView list = search(R.id.courseSearchTextView, "java");
        // A course not yet saved shows the plus icon. After the download is confirmed it shows the
        // check icon, the first-login flag is cleared, and the dialog is closed.
        assertEquals(R.drawable.plus_circle, icon(list.getAdapter().getView(0, null, list)));
        shadowOf(list).performItemClick(0);
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        TestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        TestSupport.waitFor(() -> main.getString(R.string.scheduleDownloaded).equals(TestSupport.snackbar(main)));
        assertEquals(R.drawable.check_circle, icon(list.getAdapter().getView(0, null, list)));
        assertFalse(SettingsController.getInstance().getMauSkdSettings().isFirstLogin());
        assertFalse(question.isShowing());

        // Confirming the same row again does not save it twice, and the snackbar says it already
        // exists.
        shadowOf(list).performItemClick(0);
        TestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        TestSupport.waitFor(() -> main.getString(R.string.scheduleAlreadyExists).equals(TestSupport.snackbar(main)));

        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.home);
        TestSupport.waitFor(() -> main.findViewById(R.id.classListView) != null);
    }

    @Test
    public void checkShowsTheClassesOfARoomToday() throws Exception {
        // For a room row, the negative button of the row dialog opens the check sheet under the
        // tag "BottomSheetDialog". The sheet shows the room code and one entry.
        ListView list = search(R.id.roomSearchTextView, "C0E11");
        shadowOf(list).performItemClick(0);
        TestSupport.clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        TestSupport.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("BottomSheetDialog") != null);
        Fragment sheet = main.getSupportFragmentManager().findFragmentByTag("BottomSheetDialog");
        assertEquals("NI:C0E11", ((TextView) sheet.getView().findViewById(R.id.headerTextView)).getText().toString());
        assertEquals(1, ((ListView) sheet.getView().findViewById(R.id.availableListView)).getAdapter().getCount());
    }
}
