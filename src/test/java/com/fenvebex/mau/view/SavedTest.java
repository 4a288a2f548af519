/*
 * Drives the saved-items part of MainActivity and the event, note and schedule editors under
 * Robolectric, and checks what shows in the list, the dialogs, the started intents, the
 * repositories and the MauRepository caches. saveAll writes fixtures straight into storage and
 * then runs TestSupport.setUp again, so the app started afterwards reads them. openSaved then
 * selects the saved tab and waits for its list. The helpers row, menuVisible and pickTime idle the
 * main looper or confirm a dialog, so posted UI work has run before a test asserts. Within a test
 * the steps are ordered, and later assertions rely on the state that earlier clicks left, such as
 * edit mode or a selection.
 */
package com.fenvebex.mau.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.Toolbar;

import com.fenvebex.mau.R;
import com.fenvebex.mau.TestSupport;
import com.fenvebex.mau.model.cache.MauRepository;
import com.fenvebex.mau.model.data.MauEvent;
import com.fenvebex.mau.model.data.MauNote;
import com.fenvebex.mau.model.data.RecurringMauEvent;
import com.fenvebex.mau.model.repository.MauEventRepository;
import com.fenvebex.mau.model.repository.MauNoteRepository;
import com.fenvebex.mau.model.repository.MauScheduleRepository;
import com.fenvebex.mau.view.activity.EventActivity;
import com.fenvebex.mau.view.activity.MainActivity;
import com.fenvebex.mau.view.activity.NoteActivity;
import com.fenvebex.mau.view.activity.ScheduleActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SavedTest {

    /**
     * The Robolectric application, set again for each test. Repositories and the MauRepository
     * cache are opened with it.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        // TestSupport.setUp runs before the context is read. saveAll and some tests call it again
        // after writing data.
        TestSupport.setUp();
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Stores two schedules, one recurring event two days ahead whose start and end differ only in
     * the hour argument, and one note a day ahead. The note repository is closed before
     * TestSupport.setUp runs again, so the writes are complete when the app starts.
     */
    private void saveAll() throws Exception {
        TestSupport.saveSchedule("Programmering i Java", "DA336A", "k");
        TestSupport.saveSchedule("Diskret matematik", "MA151A", "k");
        MauRepository.getInstance().createEvent(context, new RecurringMauEvent.Builder().title("Fika").description("Med gruppen")
                .location("Orkanen").startDate(TestSupport.inDays(2, 15)).endDate(TestSupport.inDays(2, 16)).build());
        MauNoteRepository notes = new MauNoteRepository(context);
        notes.create(new MauNote.Builder().title("Läs kapitel 3").note("Inför övningen").date(TestSupport.inDays(1, 0)).build());
        notes.close();
        TestSupport.setUp();
    }

    /**
     * Starts the app and switches the bottom navigation to the saved tab. The list view does not
     * exist right after the selection, so the method blocks until findViewById finds it.
     */
    private static MainActivity openSaved() throws InterruptedException {
        MainActivity main = TestSupport.startApp();
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.saved);
        TestSupport.waitFor(() -> main.findViewById(R.id.savedfragment_listview_saved) != null);
        return main;
    }

    /**
     * populateItems makes the ListView build its child views, and idling runs any posted work.
     * getChildAt then returns the row at that visible position, or null past the last one. The
     * list is looked up on every call, so callers get the current row after a redraw.
     */
    private static View row(MainActivity main, int index) {
        ListView list = main.findViewById(R.id.savedfragment_listview_saved);
        shadowOf(list).populateItems();
        ShadowLooper.idleMainLooper();
        return list.getChildAt(index);
    }

    /**
     * Idles first so that a menu invalidation posted after a selection change has been applied.
     * findItem returns null for an id that is not in the toolbar menu, and isVisible would then
     * throw.
     */
    private static boolean menuVisible(MainActivity main, int id) {
        ShadowLooper.idleMainLooper();
        return ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(id).isVisible();
    }

    @Test
    public void savedTabsListSchedulesEventsAndNotesAndOpenThem() throws Exception {
        saveAll();
        MainActivity main = openSaved();
        // The schedules category is shown first, so the two schedules from saveAll give two rows.
        // The event and the note appear only after their tabs are clicked.
        assertEquals(2, ((ListView) main.findViewById(R.id.savedfragment_listview_saved)).getAdapter().getCount());
        assertEquals("Programmering i Java", TestSupport.text(row(main, 0), R.id.savedKeyTextView));
        assertEquals("DA336A", TestSupport.text(row(main, 0), R.id.savedValueTextView));
        // In the schedules category a row click opens a detail dialog, not an activity. The size
        // text is only checked for its unit.
        row(main, 0).performClick();
        AlertDialog scheduleDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Programmering i Java", TestSupport.text(scheduleDialog.getWindow().getDecorView(), R.id.nameTextView));
        assertTrue(TestSupport.text(scheduleDialog.getWindow().getDecorView(), R.id.dataSizeTextView).contains("kB"));
        scheduleDialog.dismiss();

        main.findViewById(R.id.eventsSavedTextView).performClick();
        assertEquals("Fika", TestSupport.text(row(main, 0), R.id.savedKeyTextView));
        row(main, 0).performClick();
        // Robolectric records a started activity instead of running it. The recorded intent is
        // passed to buildActivity to check that the editor fills its fields from the event.
        Intent event = shadowOf(main).getNextStartedActivity();
        EventActivity eventActivity = Robolectric.buildActivity(EventActivity.class, event).setup().get();
        assertEquals("Fika", ((EditText) eventActivity.findViewById(R.id.titleEditText)).getText().toString());
        assertEquals("Orkanen", ((EditText) eventActivity.findViewById(R.id.locationEditText)).getText().toString());
        eventActivity.onBackPressed();

        main.findViewById(R.id.notesSavedTextView).performClick();
        assertEquals("Läs kapitel 3", TestSupport.text(row(main, 0), R.id.savedKeyTextView));
        row(main, 0).performClick();
        // The note row also starts an activity. Its intent is read the same way and shown in
        // NoteActivity.
        NoteActivity noteActivity = Robolectric.buildActivity(NoteActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("Inför övningen", ((EditText) noteActivity.findViewById(R.id.noteEditText)).getText().toString());
    }

    @Test
    public void emptySavedCategoriesLeadToTheSearchAndTheEditors() throws Exception {
        // Nothing is saved in this test, so the empty-state view is visible. The one view found
        // below serves all three categories, and its action changes with the tab that is selected.
        com.fenvebex.mau.model.cache.SettingsController.getInstance().setFirstLogin(context);
        TestSupport.setUp();
        MainActivity main = openSaved();
        View empty = main.findViewById(R.id.savedfragment_emptystateview);
        assertEquals(View.VISIBLE, empty.getVisibility());
        main.findViewById(R.id.eventsSavedTextView).performClick();
        empty.findViewById(R.id.actionTextView).performClick();
        // In the events category the empty-state action starts EventActivity.
        assertEquals(EventActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.notesSavedTextView).performClick();
        // MauAction is unblocked between the two editor launches. This lets the note action's
        // intent be the next started activity.
        com.fenvebex.mau.model.cache.MauAction.getInstance().unblock();
        empty.findViewById(R.id.actionTextView).performClick();
        assertEquals(NoteActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.schedulesSavedTextView).performClick();
        empty.findViewById(R.id.actionTextView).performClick();
        // In the schedules category the action switches the bottom navigation to search. The test
        // waits because the selection change is not immediate.
        TestSupport.waitFor(() -> ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).getSelectedItemId() == R.id.search);
    }

    @Test
    public void editModeSelectsUpdatesDeletesAndEdits() throws Exception {
        saveAll();
        MainActivity main = openSaved();
        // The edit menu item turns on edit mode, which shows a checkbox in each row. In edit mode
        // a row click selects the row instead of opening it.
        shadowOf(main).clickMenuItem(R.id.menu_edit_resources);
        assertEquals(View.VISIBLE, row(main, 0).findViewById(R.id.savedResourceCheckBox).getVisibility());
        row(main, 0).performClick();
        row(main, 1).performClick();
        // With two rows selected, the toolbar title shows the count of selected rows.
        assertEquals("2", ((Toolbar) main.findViewById(R.id.toolbar)).getTitle().toString());
        assertTrue(menuVisible(main, R.id.menu_delete_resources));
        assertTrue(menuVisible(main, R.id.menu_update_schedules));

        // Updating the two selected schedules reports both in a snackbar. The update also turns
        // edit mode off, so the rows must be selected again before deleting.
        shadowOf(main).clickMenuItem(R.id.menu_update_schedules);
        TestSupport.waitFor(() -> "2 scheman uppdaterades".equals(TestSupport.snackbar(main)));
        // the update ends edit mode
        assertEquals(View.GONE, row(main, 0).findViewById(R.id.savedResourceCheckBox).getVisibility());

        shadowOf(main).clickMenuItem(R.id.menu_edit_resources);
        row(main, 0).performClick();
        row(main, 1).performClick();
        shadowOf(main).clickMenuItem(R.id.menu_delete_resources);
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        // The confirmation message counts the selected schedules, here two.
        assertEquals("Radera 2 scheman?", ((TextView) question.findViewById(android.R.id.message)).getText().toString());
        TestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        TestSupport.waitFor(() -> "2 scheman raderades".equals(TestSupport.snackbar(main)));
        // After the positive button, the list adapter, the schedule repository and the cached
        // schedules are all empty.
        assertEquals(0, ((ListView) main.findViewById(R.id.savedfragment_listview_saved)).getAdapter().getCount());
        MauScheduleRepository schedules = new MauScheduleRepository(context);
        assertTrue(schedules.readAll().isEmpty());
        schedules.close();
        assertTrue(MauRepository.getInstance().getCachedSchedules(context).isEmpty());

        // a long press selects the row; back leaves edit mode first
        main.findViewById(R.id.eventsSavedTextView).performClick();
        // A long press enters edit mode and selects the pressed row in one step.
        row(main, 0).performLongClick();
        assertEquals(View.VISIBLE, row(main, 0).findViewById(R.id.savedResourceCheckBox).getVisibility());
        // While edit mode is on, back only leaves edit mode. The saved tab stays selected and the
        // checkboxes are hidden.
        main.onBackPressed();
        assertEquals(R.id.saved, ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).getSelectedItemId());
        assertEquals(View.GONE, row(main, 0).findViewById(R.id.savedResourceCheckBox).getVisibility());

        // edit opens the one selected event
        row(main, 0).performLongClick();
        // The single-item edit entry is visible with exactly one row selected. It starts the
        // editor with the event under the "MauEvent" extra.
        assertTrue(menuVisible(main, R.id.menu_edit_resource));
        shadowOf(main).clickMenuItem(R.id.menu_edit_resource);
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals("Fika", ((MauEvent) edit.getParcelableExtra("MauEvent")).getTitle());
    }

    /**
     * Clicking the field opens a time dialog. Only the hour is set, so the minute stays at
     * whatever the picker showed. The positive button writes the time back to the field.
     */
    private static void pickTime(View field, int hour) {
        field.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        findTimePicker(dialog.getWindow().getDecorView()).setHour(hour);
        TestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Searches the view tree depth first and returns the first TimePicker it finds, or null if
     * there is none. If pickTime gets null it fails with a NullPointerException.
     */
    private static TimePicker findTimePicker(View view) {
        if (view instanceof TimePicker) return (TimePicker) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                TimePicker found = findTimePicker(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Sets the text directly, with no key events, and any text watchers on the field still fire.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Covers the order of editor checks. An empty form is refused first, then an end before the
     * start, and only a valid event finishes with RESULT_OK. Editing the same event afterwards
     * changes that one row in place.
     */
    @Test
    public void eventEditorValidatesSavesAndEditsInPlace() throws Exception {
        com.fenvebex.mau.model.cache.SettingsController.getInstance().setFirstLogin(context);
        TestSupport.setUp();
        MainActivity main = openSaved();
        main.findViewById(R.id.eventsSavedTextView).performClick();
        shadowOf(main).clickMenuItem(R.id.menu_add_resource);
        EventActivity editor = Robolectric.buildActivity(EventActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        // Saving an empty form shows the empty title-and-note warning and does not close the
        // editor.
        editor.findViewById(R.id.button).performClick();
        TestSupport.waitFor(() -> TestSupport.snackbar(editor) != null);
        assertEquals(editor.getString(R.string.WarningMessage_EmptyTitleAndNote), TestSupport.snackbar(editor));
        // the start day is picked for both ends, as a new event opened after 22:00 ends on the next day
        editor.findViewById(R.id.startDateEditText).performClick();
        // Accepts the date dialog as it opens, without choosing another day.
        TestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        type(editor, R.id.titleEditText, "Studiegrupp");
        type(editor, R.id.locationEditText, "Biblioteket");
        pickTime(editor.findViewById(R.id.startTimeEditText), 14);
        // With start 14:00 and end 13:00 on the same day, the save is refused with the
        // invalid-start warning and the editor stays open.
        pickTime(editor.findViewById(R.id.endTimeEditText), 13);
        assertEquals("13:00", ((EditText) editor.findViewById(R.id.endTimeEditText)).getText().toString());
        editor.findViewById(R.id.button).performClick();
        TestSupport.waitFor(() -> editor.getString(R.string.WarningMessage_InvalidStartDate).equals(TestSupport.snackbar(editor)));
        assertFalse(editor.isFinishing());
        // Moving the end to 16:00 makes the times valid, so the save finishes the editor at once.
        pickTime(editor.findViewById(R.id.endTimeEditText), 16);
        editor.findViewById(R.id.button).performClick();
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        MauEventRepository events = new MauEventRepository(context);
        List<MauEvent> stored = events.readAll();
        assertEquals(1, stored.size());
        assertEquals("Biblioteket", stored.get(0).getLocation());
        // The new event is in both the event repository and the MauRepository cache.
        assertEquals(1, MauRepository.getInstance().getCachedEvents(context).size());

        // The cast picks the Parcelable overload of putExtra. Passing the event under "MauEvent"
        // puts the editor in edit mode.
        Intent edit = new Intent(context, EventActivity.class).putExtra("MauEvent", (RecurringMauEvent) stored.get(0));
        ActivityController<EventActivity> controller = Robolectric.buildActivity(EventActivity.class, edit).setup();
        EventActivity second = controller.get();
        type(second, R.id.titleEditText, "Studiegrupp i matte");
        // Back with an unsaved title change opens a dialog instead of closing. The negative button
        // dismisses it, and the editor stays in use for the next steps.
        second.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        TestSupport.clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        // a time picked before the screen is made again (as on a rotation) is the time saved
        pickTime(second.findViewById(R.id.startTimeEditText), 15);
        second = controller.recreate().get();
        assertEquals("15:00", ((EditText) second.findViewById(R.id.startTimeEditText)).getText().toString());
        // The repository still holds one event after this save, so editing replaced the stored
        // event instead of adding a new one. The start hour is read in the default time zone.
        second.findViewById(R.id.button).performClick();
        stored = events.readAll();
        events.close();
        assertEquals(1, stored.size());
        assertEquals("Studiegrupp i matte", stored.get(0).getTitle());
        Calendar start = Calendar.getInstance();
        start.setTime(stored.get(0).getStartDate());
        assertEquals(15, start.get(Calendar.HOUR_OF_DAY));
        assertEquals("Studiegrupp i matte", MauRepository.getInstance().getCachedEvents(context).get(0).getTitle());
    }

    @Test
    public void noteEditorChecksTheDateAndSavesAndEdits() throws Exception {
        // Without an intent extra, NoteActivity creates a new note.
        NoteActivity editor = Robolectric.buildActivity(NoteActivity.class).setup().get();
        MauRepository.getInstance().getCachedNotes(context);
        type(editor, R.id.titleEditText, "Tenta");
        // A free-text date is refused with the wrong-format warning. Below, a year-month-day
        // string is accepted.
        type(editor, R.id.dateEditText, "den 3 maj");
        editor.findViewById(R.id.button).performClick();
        TestSupport.waitFor(() -> editor.getString(R.string.WarningMessage_WrongDateFormat).equals(TestSupport.snackbar(editor)));
        type(editor, R.id.dateEditText, "2027-01-15");
        type(editor, R.id.noteEditText, "Sal B");
        editor.findViewById(R.id.button).performClick();
        assertTrue(editor.isFinishing());

        MauNoteRepository notes = new MauNoteRepository(context);
        MauNote stored = notes.readAll().get(0);
        assertEquals("Sal B", stored.getNote());
        // Passing the stored note under "MauNote" opens it for editing, and the date field shows
        // the same text that was typed.
        NoteActivity second = Robolectric.buildActivity(NoteActivity.class,
                new Intent(context, NoteActivity.class).putExtra("MauNote", stored)).setup().get();
        assertEquals("2027-01-15", ((EditText) second.findViewById(R.id.dateEditText)).getText().toString());
        type(second, R.id.noteEditText, "Sal C");
        second.findViewById(R.id.button).performClick();
        List<MauNote> all = notes.readAll();
        notes.close();
        // One row after the second save means the edit updated the note in place. The cache sees
        // the new text too.
        assertEquals(1, all.size());
        assertEquals("Sal C", all.get(0).getNote());
        assertEquals("Sal C", MauRepository.getInstance().getCachedNotes(context).get(0).getNote());
    }

    /**
     * Opens the type chooser and clicks the list item at index. Index 0 gives "Kurs". Index 2 is
     * the type whose codes are completed from a prefix below.
     */
    private static void chooseType(ScheduleActivity activity, int index) {
        activity.findViewById(R.id.scheduleactivity_type_edittext).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog.getListView()).performItemClick(index);
    }

    @Test
    public void manualScheduleFetchesNameChecksCodeAndAddsOnce() throws Exception {
        MauRepository.getInstance().getCachedMauAgendaObjects(context);
        ScheduleActivity activity = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
        // Adding with every field empty shows the name, code and type errors at once.
        activity.findViewById(R.id.scheduleactivity_add_button).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.scheduleactivity_name_error_textview).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.scheduleactivity_resourcecode_error_textview).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.scheduleactivity_type_error_textview).getVisibility());

        chooseType(activity, 0);
        assertEquals("Kurs", ((EditText) activity.findViewById(R.id.scheduleactivity_type_edittext)).getText().toString());
        type(activity, R.id.scheduleactivity_resourcecode_edittext, "DA336A");
        // Tapping the name area and confirming fills the name from the typed course code. The
        // fetch is asynchronous, so the test waits for the text.
        activity.findViewById(R.id.scheduleactivity_name_clickable).performClick();
        TestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        TestSupport.waitFor(() -> "Programmering i Java".equals(((EditText) activity.findViewById(R.id.scheduleactivity_name_edittext)).getText().toString()));

        chooseType(activity, 2);
        type(activity, R.id.scheduleactivity_resourcecode_edittext, "NI:");
        // With type 2, tapping the code area and confirming completes the prefix "NI:" to a full
        // code. The name chosen earlier stays.
        activity.findViewById(R.id.scheduleactivity_resourcecode_clickable).performClick();
        TestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        TestSupport.waitFor(() -> "NI:A0301".equals(((EditText) activity.findViewById(R.id.scheduleactivity_resourcecode_edittext)).getText().toString()));
        assertEquals("Programmering i Java", ((EditText) activity.findViewById(R.id.scheduleactivity_name_edittext)).getText().toString());

        activity.findViewById(R.id.scheduleactivity_add_button).performClick();
        // A complete form finishes the activity after saving, and the stored schedule keeps the
        // completed code.
        TestSupport.waitFor(activity::isFinishing);
        MauScheduleRepository schedules = new MauScheduleRepository(context);
        assertEquals("NI:A0301", schedules.readAll().get(0).getResourceCode());

        // A second activity adds the same code with a hand-typed name. A dialog is shown instead
        // of finishing, and the repository still holds one schedule.
        ScheduleActivity again = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
        type(again, R.id.scheduleactivity_name_edittext, "Niagara");
        type(again, R.id.scheduleactivity_resourcecode_edittext, "NI:A0301");
        chooseType(again, 2);
        again.findViewById(R.id.scheduleactivity_add_button).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && !again.isFinishing());
        assertEquals(1, schedules.readAll().size());
        schedules.close();
    }
}
