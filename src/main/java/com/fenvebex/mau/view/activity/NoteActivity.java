/*
 * Edits one note: a new one, or the one passed in as the "MauNote" intent extra. onCreate reads
 * that extra, and the config methods fill the title, date and text fields from it. They also wire
 * the button to updateNote when a note came in, or to saveNote otherwise. Both save paths call
 * validateInputFields, which stores the trimmed title, description and parsed date in fields that
 * the builders then read. onBackPressed closes at once only after a save, after a confirmed
 * discard, or when changesHaveBeenMade finds nothing different from the opening values; otherwise
 * it shows a discard dialog.
 */
package com.fenvebex.mau.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.fenvebex.mau.R;
import com.fenvebex.mau.model.MauConstants;
import com.fenvebex.mau.model.cache.MauAction;
import com.fenvebex.mau.model.cache.MauRepository;
import com.fenvebex.mau.model.data.MauNote;
import com.fenvebex.mau.model.repository.MauNoteRepository;
import com.fenvebex.mau.util.DateUtil;
import com.fenvebex.mau.util.KeyboardUtil;
import com.fenvebex.mau.util.StringUtil;
import com.fenvebex.mau.util.TypefaceUtil;
import com.fenvebex.mau.view.custom.dialog.ConfirmationDialogModel;
import com.fenvebex.mau.view.custom.dialog.DatePickerDialog;
import com.fenvebex.mau.view.custom.dialog.DialogButtonModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class NoteActivity extends BaseActivity {

    /**
     * Null when no note was passed in. It decides the button action, the action bar title and the
     * baseline that changesHaveBeenMade compares against.
     */
    private MauNote originalMauNote;

    private EditText titleEditText;
    private EditText dateEditText;
    private EditText noteEditText;

    private DatePickerDialog datePickerDialog;

    private Typeface typeface;
    private SimpleDateFormat dateFormat;

    /**
     * Set just before the save paths call onBackPressed, so leaving after a save skips the discard
     * check.
     */
    private boolean noteHasBeenSaved;
    /**
     * Set only by the discard dialog's positive button, so the next onBackPressed finishes even
     * though the fields still differ.
     */
    private boolean hasConfirmedBackPress;

    /**
     * Written by validateInputFields and changesHaveBeenMade from the current field text, and read
     * by the note builders.
     */
    private String title, description;
    private Date noteDate, originalDate;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_note);
        super.showNavigationIcon(R.drawable.ic_close_white);

        // Must run before configContentView, because every config method checks this field to
        // decide between edit and create behaviour.
        originalMauNote = getIntent().getParcelableExtra(
                "MauNote");
        configContentView();

        Log.d(MauConstants.tagger(getClass()),
                "Anteckning: " + originalMauNote);

        // A passed-in note gets the Note string as its title; a new note keeps the activity's own
        // title.
        String actionBarTitle = (originalMauNote != null) ?
                getString(R.string.Note) :
                getTitle().toString();
        super.updateActionBar(actionBarTitle);
    }

    private void configContentView() {
        typeface = TypefaceUtil.getNormalVariant(this);
        // The same pattern both formats dates for display and parses the field text back. Typed
        // text must start with a four-digit year, two-digit month and two-digit day separated by
        // hyphens, or parsing fails.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", new Locale("sv"));

        configTitleView();
        configDateView();
        configDescriptionView();
        configButton();
    }

    private void configTitleView() {
        titleEditText = findViewById(R.id.titleEditText);
        titleEditText.setTypeface(typeface);
        if (originalMauNote != null) {
            titleEditText.setText(originalMauNote.getTitle());
        }
    }

    private void configDateView() {
        dateEditText = findViewById(R.id.dateEditText);
        dateEditText.setTypeface(typeface);

        Date date;
        if (originalMauNote != null) {
            date = originalMauNote.getNoteDate();
        } else {
            date = Calendar.getInstance().getTime();
        }
        // A separate Date built from the millisecond value, so the baseline stays fixed while
        // noteDate is reassigned later.
        originalDate = new Date(date.getTime());

        dateEditText.setText(dateFormat.format(date));
        // The date field is edited through the picker dialog rather than only by typing.
        dateEditText.setOnClickListener(v -> showDatePickerDialog());
    }

    private void configDescriptionView() {
        noteEditText = findViewById(R.id.noteEditText);
        noteEditText.setTypeface(typeface);
        if (originalMauNote != null) {
            noteEditText.setText(originalMauNote.getNote());
        }
    }

    private void configButton() {
        Button button = findViewById(R.id.button);
        button.setTypeface(TypefaceUtil.getBoldVariant(this));

        if (originalMauNote != null) {
            button.setText(getString(R.string.EditNote));
            // Editing keeps the original note's id; creating builds a note without one.
            button.setOnClickListener(v -> updateNote());
        } else {
            button.setOnClickListener(v -> saveNote());
        }
    }

    /* Update the stored note, rather than creating a new one. */
    private void updateNote() {
        if (validateInputFields()) {
            // Built only after validation has refreshed title, noteDate and description from the
            // fields.
            MauNote newNote = new MauNote.Builder()
                    .id(originalMauNote.getId())
                    .title(title)
                    .date(noteDate)
                    .note(description)
                    .build();
            MauRepository.getInstance().updateNote(this, newNote);
            noteHasBeenSaved = true;
            // The flag is set first so that onBackPressed finishes instead of asking to discard
            // changes.
            onBackPressed();
        }
    }

    private boolean validateInputFields() {
        boolean success = true;
        title = String.valueOf(titleEditText.getText()).trim();
        try {
            // On a parse failure noteDate keeps whatever value it had before and success becomes
            // false. The lenient default of SimpleDateFormat rolls out-of-range numbers into the
            // next month or year instead of failing.
            noteDate = dateFormat.parse(String.valueOf(
                    dateEditText.getText()));
        } catch (ParseException e) {
            showSnackbar(getString(R.string.WarningMessage_WrongDateFormat));
            success = false;
        }
        description = String.valueOf(noteEditText.getText()).trim();

        // A note needs a title or a text; one alone is enough. Both checks always run, so a bad
        // date and an empty note can each raise a snackbar.
        if (title.equals("") && description.equals("")) {
            showSnackbar(getString(
                    R.string.WarningMessage_EmptyTitleAndNote));
            success = false;
        }

        return success;
    }

    private void showDatePickerDialog() {
        // Opens a new dialog only when none is showing, so repeated taps don't stack dialogs.
        if (datePickerDialog == null
                || !datePickerDialog.isShowing()) {
            datePickerDialog = new DatePickerDialog(this);

            try {
                // Preselects the date currently in the field; if that text doesn't parse, the
                // dialog is shown without a preset date.
                datePickerDialog.setDate(dateFormat.parse(
                        dateEditText.getText().toString()));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // The chosen date goes back into the field in the same pattern, so later parsing
            // succeeds.
            datePickerDialog.setOnDateSelectedListener(date ->
                    dateEditText.setText(dateFormat.format(date)));
            datePickerDialog.show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow goes through the same unsaved-changes check as the back key
        // before the call falls through to super.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Finishes when the note was saved, when a discard was confirmed, or when nothing differs
        // from the opening state.
        if ((hasConfirmedBackPress || noteHasBeenSaved)
                || !changesHaveBeenMade()) {
            MauAction.getInstance().unblock();
            // Returns RESULT_OK with an intent naming MainActivity, then finishes with a
            // slide-down animation.
            setResult(Activity.RESULT_OK,
                    new Intent(this, MainActivity.class));
            finish();
            overridePendingTransition(R.anim.slide_down_in,
                    R.anim.slide_down_out);
        } else {
            showConfirmationDialog();
        }
    }

    /* Return whether the user has made any
     * changes to the note since opening. */
    private boolean changesHaveBeenMade() {
        // Reads the fields the same way as validateInputFields, but ignores parse errors, so
        // noteDate keeps its previous value when the text is not a valid date.
        title = String.valueOf(titleEditText.getText()).trim();
        try {
            noteDate = dateFormat.parse(
                    String.valueOf(dateEditText.getText()));
        } catch (ParseException ignored) {}
        description = String.valueOf(noteEditText.getText()).trim();

        // A new note is compared against empty strings and the creation-time date, so an untouched
        // new note counts as unchanged.
        String originalTitle = "";
        String originalNote = "";
        if (originalMauNote != null) {
            originalTitle = originalMauNote.getTitle();
            originalNote = originalMauNote.getNote();
        }
        // Any single difference in title, date or text is enough to ask before discarding.
        return !StringUtil.isEqual(originalTitle, title)
                || DateUtil.differentDates(originalDate, noteDate)
                || !StringUtil.isEqual(originalNote, description);
    }

    private void showConfirmationDialog() {
        ConfirmationDialogModel model = new ConfirmationDialogModel();
        model.setDescription(getString(
                R.string.confirmationdialog_message_discard_changes));
        model.setPositiveButtonModel(new DialogButtonModel(
                getString(R.string.confirmationdialog_button_discard),
                () -> {
                    // Setting the flag first makes the re-entered onBackPressed take the finishing
                    // branch.
                    hasConfirmedBackPress = true;
                    onBackPressed();
                }
        ));
        // The cancel button has no action attached, so the activity stays open with its edits.
        model.setNegativeButtonModel(new DialogButtonModel(
                getString(R.string.confirmationdialog_button_cancel), null));
        showConfirmationDialog(model);
    }

    /* Store a new note */
    private void saveNote() {
        // The keyboard is hidden and the content swapped for the progress view during validation
        // and saving.
        KeyboardUtil.hideKeyboard(this);
        findViewById(R.id.progressLinearLayout).setVisibility(View.VISIBLE);
        findViewById(R.id.contentLinearLayout).setVisibility(View.GONE);

        if (validateInputFields()) {
            MauNote note = new MauNote.Builder()
                    .title(title)
                    .date(noteDate)
                    .note(description)
                    .build();
            saveAndMerge(note);
            noteHasBeenSaved = true;
            onBackPressed();
        }

        // Runs on both outcomes, so after a validation failure the form reappears alongside the
        // snackbar.
        findViewById(R.id.progressLinearLayout).setVisibility(View.GONE);
        findViewById(R.id.contentLinearLayout).setVisibility(View.VISIBLE);
    }

    /* Create the given note using a repository,
     * then merge it with the in-memory cache. */
    private void saveAndMerge(MauNote note) {
        // The note returned by create, not the input, is what goes into the shared cache.
        MauNote persistedNote = new MauNoteRepository(this).create(note);
        MauRepository.getInstance().addNote(persistedNote);
    }
}
