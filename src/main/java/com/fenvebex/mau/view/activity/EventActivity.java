/*
 * Creates a new event, or edits the one passed in the intent under "MauEvent", through a form of
 * title, start and end date and time, description and location. The working startDate and endDate
 * come from that event or from a default one-hour slot, and pickers change them in place. Copies
 * of their starting values are kept so unsaved changes can be detected. The button validates the
 * form, builds a RecurringMauEvent and hands it to MauRepository, then leaves through
 * onBackPressed. onBackPressed either finishes with RESULT_OK or asks the user to confirm
 * discarding edits.
 */
package com.fenvebex.mau.view.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvebex.mau.R;
import com.fenvebex.mau.model.MauConstants;
import com.fenvebex.mau.model.cache.MauAction;
import com.fenvebex.mau.model.cache.MauRepository;
import com.fenvebex.mau.model.data.MauEvent;
import com.fenvebex.mau.model.data.RecurringMauEvent;
import com.fenvebex.mau.util.DateUtil;
import com.fenvebex.mau.util.KeyboardUtil;
import com.fenvebex.mau.util.StringUtil;
import com.fenvebex.mau.util.TypefaceUtil;
import com.fenvebex.mau.view.custom.dialog.ConfirmationDialogModel;
import com.fenvebex.mau.view.custom.dialog.DatePickerDialog;
import com.fenvebex.mau.view.custom.dialog.DialogButtonModel;
import com.fenvebex.mau.view.custom.dialog.TimePickerDialog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class EventActivity extends BaseActivity {
    /**
     * Shared scratch calendar for every date calculation here; each use starts with setTime, so no
     * value carries over between methods.
     */
    private Calendar calendar;
    private Date startDate;
    private Date endDate;
    /**
     * Snapshots taken once at setup; changesHaveBeenMade compares the edited dates against these,
     * so they must never be the same objects as startDate/endDate.
     */
    private Date originalStartDate;
    private Date originalEndDate;
    /**
     * Filled with trimmed field text by validateInputFields and changesHaveBeenMade; the event
     * builders read these, so one of those must run first.
     */
    private String title;
    private String description;
    private String location;
    private DateFormat dateFormat;
    private DateFormat timeFormat;
    private EditText titleEditText;
    private EditText startDateEditText;
    private EditText startTimeEditText;
    private EditText endDateEditText;
    private EditText endTimeEditText;
    private EditText descriptionEditText;
    private EditText locationEditText;
    private Typeface typeface;
    private DatePickerDialog datePickerDialog;
    private TimePickerDialog timePickerDialog;
    /**
     * Set just before leaving after a save, so onBackPressed finishes without the discard prompt.
     */
    private boolean eventHasBeenSaved;
    private MauEvent originalMauEvent;
    /**
     * Set by the discard button of the confirmation dialog so the next onBackPressed finishes
     * instead of prompting again.
     */
    private boolean hasConfirmedBackPress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setup
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_event);
        super.showNavigationIcon(R.drawable.ic_close_white);
        // extract
        this.originalMauEvent = getIntent().getParcelableExtra("MauEvent");
        // config
        this.configContentView();
        // logic
        Log.d(MauConstants.tagger(this.getClass()), "Händelse: " + originalMauEvent);
        super.updateActionBar(this.originalMauEvent !=null ? this.getString(R.string.Event) : this.getTitle().toString());
    }

    private void configContentView() {
        this.typeface = TypefaceUtil.getNormalVariant(this);
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd", new Locale("sv"));
        this.timeFormat = new SimpleDateFormat("HH:mm", new Locale("sv"));
        // The calendar and both formats must exist before configStartAndEndDate computes the dates
        // and the view setup formats them.
        this.calendar = Calendar.getInstance();
        this.configStartAndEndDate();
        this.configTitleView();
        this.configStartDateView();
        this.configEndDateView();
        this.configDescriptionView();
        this.configLocationView();
        this.configButton();
    }

    private void configStartAndEndDate() {
        // start & end date
        if (this.originalMauEvent !=null) {
            // update
            this.startDate = new Date(this.originalMauEvent.getStartDate().getTime());
            this.endDate = new Date(this.originalMauEvent.getEndDate().getTime());
        } else {
            // create
            this.calendar.setTime(new Date());
            // calculate default start-time
            this.calendar.add(Calendar.HOUR_OF_DAY, 1);
            this.calendar.set(Calendar.MINUTE, 0);
            this.calendar.set(Calendar.SECOND, 0);
            this.startDate = new Date(this.calendar.getTimeInMillis());
            // calculate default end-time
            this.calendar.add(Calendar.HOUR_OF_DAY, 1);
            this.endDate = new Date(this.calendar.getTimeInMillis());
        }
        // store original dates
        this.originalStartDate = new Date(this.startDate.getTime());
        this.originalEndDate = new Date(this.endDate.getTime());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Dates are kept as epoch milliseconds.
        outState.putLong("startDate", this.startDate.getTime());
        outState.putLong("endDate", this.endDate.getTime());
    }

    /**
     * The fields show the edited times again after a recreation, so the dates they stand for come
     * back with them.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // onCreate has already built these Date objects, so they are updated in place and the
        // references held elsewhere stay valid.
        this.startDate.setTime(savedInstanceState.getLong("startDate"));
        this.endDate.setTime(savedInstanceState.getLong("endDate"));
    }

    private void configTitleView() {
        this.titleEditText = findViewById(R.id.titleEditText);
        this.titleEditText.setTypeface(this.typeface);
        if (this.originalMauEvent !=null) {
            this.titleEditText.setText(this.originalMauEvent.getTitle());
        }
    }

    private void configStartDateView() {
        TextView startTextView = findViewById(R.id.startTextView);
        startTextView.setTypeface(this.typeface);
        this.startDateEditText = findViewById(R.id.startDateEditText);
        this.startDateEditText.setTypeface(this.typeface);
        this.startTimeEditText = findViewById(R.id.startTimeEditText);
        this.startTimeEditText.setTypeface(this.typeface);
        this.startDateEditText.setText(dateFormat.format(this.startDate));
        this.startDateEditText.setOnClickListener(v -> showDatePickerDialog());
        this.startTimeEditText.setText(this.timeFormat.format(this.startDate));
        // The guard stops a second dialog while one is showing; a fresh dialog starts at
        // startDate's hour and minute and writes back through updateStartTimeEditText.
        this.startTimeEditText.setOnClickListener(v -> {
            if (this.timePickerDialog==null || !this.timePickerDialog.isShowing()) {
                this.timePickerDialog = new TimePickerDialog(this);
                this.timePickerDialog.setHourAndMinute(DateUtil.getHours(this.startDate), DateUtil.getMinutes(this.startDate));
                this.timePickerDialog.show();
                this.timePickerDialog.setOnTimeSelectedListener(this::updateStartTimeEditText);
            }
        });
    }

    private void configEndDateView() {
        TextView endTextView = findViewById(R.id.endTextView);
        endTextView.setTypeface(this.typeface);
        this.endDateEditText = findViewById(R.id.endDateEditText);
        this.endDateEditText.setTypeface(this.typeface);
        this.endTimeEditText = findViewById(R.id.endTimeEditText);
        this.endTimeEditText.setTypeface(this.typeface);
        this.endDateEditText.setText(this.dateFormat.format(this.endDate));
        // The end date field is greyed and gets no click listener; its day changes only through
        // onDateSelected when the start date is picked.
        this.endDateEditText.setTextColor(getResources().getColor(R.color.colorGray));
        this.endTimeEditText.setText(this.timeFormat.format(this.endDate));
        this.endTimeEditText.setOnClickListener(v -> {
            if (this.timePickerDialog==null || !this.timePickerDialog.isShowing()) {
                this.timePickerDialog = new TimePickerDialog(this);
                this.timePickerDialog.setHourAndMinute(DateUtil.getHours(this.endDate), DateUtil.getMinutes(this.endDate));
                this.timePickerDialog.show();
                this.timePickerDialog.setOnTimeSelectedListener(this::updateEndTimeEditText);
            }
        });
    }

    private void configDescriptionView() {
        this.descriptionEditText = findViewById(R.id.descriptionEditText);
        this.descriptionEditText.setTypeface(this.typeface);
        if (this.originalMauEvent !=null) {
            this.descriptionEditText.setText(this.originalMauEvent.getDescription());
        }
    }

    private void configLocationView() {
        this.locationEditText = findViewById(R.id.locationEditText);
        this.locationEditText.setTypeface(this.typeface);
        if (this.originalMauEvent !=null) {
            this.locationEditText.setText(this.originalMauEvent.getLocation());
        }
    }

    private void configButton() {
        Button button = findViewById(R.id.button);
        button.setTypeface(TypefaceUtil.getBoldVariant(this));
        // In edit mode the button is relabelled and updates; otherwise it keeps its layout label
        // and creates.
        if (this.originalMauEvent !=null) {
            button.setText(this.getString(R.string.EditEvent));
            button.setOnClickListener(v -> this.updateEvent());
        } else {
            button.setOnClickListener(v -> this.saveEvent());
        }
    }

    private void updateEvent() {
        if (this.validateInputFields()) {
            // Reuses the original event's id so the repository updates that event rather than
            // adding one.
            RecurringMauEvent mauEvent = new RecurringMauEvent.Builder()
                    .id(this.originalMauEvent.getId())
                    .title(this.title)
                    .startDate(this.startDate)
                    .endDate(this.endDate)
                    .description(this.description)
                    .location(this.location)
                    .build();
            MauRepository.getInstance().updateEvent(this, mauEvent);
            // finish activity
            this.eventHasBeenSaved = true;
            this.onBackPressed();
        }
    }

    private boolean validateInputFields() {
        // get input fields
        this.title = String.valueOf(titleEditText.getText()).trim();
        this.description = String.valueOf(descriptionEditText.getText()).trim();
        this.location = String.valueOf(locationEditText.getText()).trim();
        // Both checks always run, so both warnings can show at once; any failure makes the result
        // false.
        boolean maySubmitData = true;
        // start date is before end date
        if (!this.startDateIsBeforeEndDate()) {
            this.showSnackbar(getString(R.string.WarningMessage_InvalidStartDate));
            maySubmitData = false;
        }
        // both title and description are empty
        if (this.title.equals("") && this.description.equals("")) {
            this.showSnackbar(this.getString(R.string.WarningMessage_EmptyTitleAndNote));
            maySubmitData = false;
        }
        return maySubmitData;
    }

    private void updateStartTimeEditText(int hours, int minutes) {
        // Keeps startDate's day and seconds and replaces only hour and minute; nothing is checked
        // against endDate until the form is submitted.
        this.calendar.setTime(this.startDate);
        this.calendar.set(Calendar.HOUR_OF_DAY, hours);
        this.calendar.set(Calendar.MINUTE, minutes);
        this.startDate.setTime(this.calendar.getTimeInMillis());
        // Zero-padded display: hours 9, minutes 5 gives "09:05".
        startTimeEditText.setText(String.format("%s:%s", this.timeUnitToString(hours), this.timeUnitToString(minutes)));
    }

    private String timeUnitToString(int timeUnit) {
        // Pads single digits only: 7 becomes "07", 12 stays "12".
        return timeUnit < 10 ? "0" + timeUnit : String.valueOf(timeUnit);
    }

    private void updateEndTimeEditText(int hours, int minutes) {
        this.calendar.setTime(this.endDate);
        this.calendar.set(Calendar.HOUR_OF_DAY, hours);
        this.calendar.set(Calendar.MINUTE, minutes);
        this.endDate.setTime(this.calendar.getTimeInMillis());
        endTimeEditText.setText(String.format("%s:%s", this.timeUnitToString(hours), this.timeUnitToString(minutes)));
    }

    private void showDatePickerDialog() {
        // show dialog
        if (this.datePickerDialog ==null || !this.datePickerDialog.isShowing()) {
            this.datePickerDialog = new DatePickerDialog(this);
            try {
                // set initial date
                this.datePickerDialog.setDate(this.dateFormat.parse(String.valueOf(this.startDateEditText.getText())));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            this.datePickerDialog.setOnDateSelectedListener(this::onDateSelected);
            this.datePickerDialog.show();
        }
    }

    private void onDateSelected(Date date) {
        Log.d(MauConstants.tagger(this.getClass()), this.dateFormat.format(date));
        // update start date
        this.calendar.setTime(date);
        this.calendar.set(Calendar.HOUR_OF_DAY, DateUtil.getHours(this.startDate));
        this.calendar.set(Calendar.MINUTE, DateUtil.getMinutes(this.startDate));
        this.startDate.setTime(this.calendar.getTimeInMillis());
        // update end date
        this.calendar.set(Calendar.HOUR_OF_DAY, DateUtil.getHours(this.endDate));
        this.calendar.set(Calendar.MINUTE, DateUtil.getMinutes(this.endDate));
        this.endDate.setTime(this.calendar.getTimeInMillis());
        // update views
        this.startDateEditText.setText(this.dateFormat.format(this.startDate));
        this.endDateEditText.setText(this.dateFormat.format(this.endDate));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar close icon goes through onBackPressed so the unsaved-changes check applies;
        // super is still called afterwards.
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Finishes without asking when discarding was confirmed, the event was saved, or no value
        // differs from its starting value.
        if (this.hasConfirmedBackPress || this.eventHasBeenSaved || !this.changesHaveBeenMade()) {
            // Called on every path that finishes this screen.
            MauAction.getInstance().unblock();
            // finish activity
            this.setResult(RESULT_OK, new Intent(this, MainActivity.class));
            this.finish();
            this.overridePendingTransition(R.anim.slide_down_in, R.anim.slide_down_out);
        } else {
            // Otherwise leaving waits for the user's choice in the dialog.
            this.showConfirmationDialog();
        }
    }

    private boolean changesHaveBeenMade() {
        // In create mode the originals stay empty, so any non-empty trimmed text counts as a
        // change.
        String originalTitle = "";
        String originalDescription = "";
        String originalLocation = "";
        // title & description
        this.title = String.valueOf(this.titleEditText.getText()).trim();
        this.description = String.valueOf(this.descriptionEditText.getText()).trim();
        this.location = String.valueOf(this.locationEditText.getText()).trim();
        // update
        if (this.originalMauEvent !=null) {
            originalTitle = this.originalMauEvent.getTitle();
            originalDescription = this.originalMauEvent.getDescription();
            originalLocation = this.originalMauEvent.getLocation();
        }
        // check
        return !StringUtil.isEqual(originalTitle, this.title) ||
                DateUtil.differentTimes(this.originalStartDate, this.startDate) ||
                DateUtil.differentTimes(this.originalEndDate, this.endDate) ||
                !StringUtil.isEqual(originalDescription, this.description) ||
                !StringUtil.isEqual(originalLocation, this.location);
    }

    private void showConfirmationDialog() {
        // Discard sets the flag and calls onBackPressed again, which now takes the finishing
        // branch.
        DialogButtonModel positiveButtonModel = new DialogButtonModel(this.getString(R.string.confirmationdialog_button_discard), () -> {
            this.hasConfirmedBackPress = true;
            this.onBackPressed();
        });
        // Cancel gets no action, so nothing here changes and the form stays open.
        DialogButtonModel negativeButtonModel = new DialogButtonModel(this.getString(R.string.confirmationdialog_button_cancel), null);
        ConfirmationDialogModel model = new ConfirmationDialogModel.Builder()
                .description(this.getString(R.string.confirmationdialog_message_discard_changes))
                .positiveButtonModel(positiveButtonModel)
                .negativeButtonModel(negativeButtonModel)
                .build();
        super.showConfirmationDialog(model);
    }

    private void saveEvent() {
        // hide keyboard
        KeyboardUtil.hideKeyboard(this);
        // show Progressbar
        findViewById(R.id.progressLinearLayout).setVisibility(View.VISIBLE);
        // hide input-fields
        findViewById(R.id.contentLinearLayout).setVisibility(View.GONE);
        // validate input-fields
        if (this.validateInputFields()) {
            // create event
            RecurringMauEvent mauEvent = new RecurringMauEvent.Builder()
                    .title(this.title)
                    .startDate(this.startDate)
                    .endDate(this.endDate)
                    .description(this.description)
                    .location(this.location)
                    .build();
            // save event
            MauRepository.getInstance().createEvent(this, mauEvent);
            // finish activity
            this.eventHasBeenSaved = true;
            this.onBackPressed();
        }
        // hide Progressbar
        findViewById(R.id.progressLinearLayout).setVisibility(View.GONE);
        // show input-fields
        findViewById(R.id.contentLinearLayout).setVisibility(View.VISIBLE);
    }

    private boolean startDateIsBeforeEndDate() {
        // Null dates fail; equal start and end pass, so 10:00 to 10:00 is accepted.
        return this.startDate != null && this.endDate != null &&
                (this.startDate.before(this.endDate) ||
                this.startDate.equals(this.endDate));
    }
}
