/*
 * Edits the stored date filter through a radio group whose child index is the date-selection
 * value. One child also opens a date picker to choose a specific date. The configuration is loaded
 * from FilterPreference, or defaults to NO_PREFERENCE with no date. An InfoLayout describes the
 * current choice. Saving writes the selection, and the date when JUST_DATE is chosen, back to
 * FilterPreference and then returns to MainActivity through onBackPressed.
 */
package com.fenvebex.mau.view.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenvebex.mau.R;
import com.fenvebex.mau.model.MauConstants;
import com.fenvebex.mau.model.filter.FilterConfiguration;
import com.fenvebex.mau.model.filter.FilterPreference;
import com.fenvebex.mau.util.TypefaceUtil;
import com.fenvebex.mau.view.custom.InfoLayout;
import com.fenvebex.mau.view.custom.dialog.DatePickerDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

public class FilterActivity extends BaseActivity {

    private DateFormat dateFormat;
    private DatePickerDialog datepickerDialog;
    private RadioGroup radioGroup;
    private FilterConfiguration configuration;
    /**
     * Working date shown on the date option; it reaches the configuration only when JUST_DATE is
     * saved.
     */
    private Date selectedDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setup
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_filter);
        super.showNavigationIcon(R.drawable.back);
        // config views
        Typeface boldTypeface = TypefaceUtil.getBoldVariant(this);
        Typeface normalVariant = TypefaceUtil.getNormalVariant(this);
        TextView dateTitle = findViewById(R.id.textview_filter_datetitle);
        dateTitle.setTypeface(boldTypeface);
        this.radioGroup = findViewById(R.id.radiogroup_date_filter);
        // Every child is cast to RadioButton, so the group must hold only radio buttons, ordered
        // to match the FilterConfiguration constants.
        for (int i = 0; i < this.radioGroup.getChildCount(); i++) {
            RadioButton radioButton = (RadioButton) this.radioGroup.getChildAt(i);
            radioButton.setTypeface(normalVariant);
        }
        // load configuration from storage
        this.configuration = new FilterPreference().context(this.getContext()).get();
        // A null result means nothing is stored, so the default filter is used.
        if (this.configuration ==null) {
            this.configuration = new FilterConfiguration(FilterConfiguration.NO_PREFERENCE, null);
        }
        // config date-format
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd", new Locale("sv"));
        // A copy of the stored date, or today when none was stored, so picking never changes the
        // loaded configuration directly.
        this.selectedDate = this.configuration.getDate() !=null ? new Date(this.configuration.getDate().getTime()) : new Date();
        // config info-layout
        InfoLayout infoLayout = findViewById(R.id.infolayout_date_filter);
        infoLayout.setDescription(this.getInfoLayoutDescription(this.configuration.getDateSelection()));
        // set selected date radio button
        AtomicReference<RadioButton> checkedRadioButton = new AtomicReference<>((RadioButton) this.radioGroup.getChildAt(this.configuration.getDateSelection()));
        checkedRadioButton.get().setChecked(true);
        this.radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            Log.d(MauConstants.tagger(this.getClass()), "on checked: " + checkedId);
            // unselect previous
            checkedRadioButton.get().setChecked(false);
            // select current
            checkedRadioButton.set((RadioButton) this.radioGroup.getChildAt(this.getCheckedRadioButtonIndex()));
            // update info-layout
            infoLayout.setDescription(this.getInfoLayoutDescription(this.getCheckedRadioButtonIndex()));
        });
        // update choose-date radio-button
        final RadioButton chooseAnotherDateRadioButton = (RadioButton) this.radioGroup.getChildAt(FilterConfiguration.JUST_DATE);
        // The date option's label shows the selected date followed by a help text, and is
        // refreshed whenever a new date is picked.
        chooseAnotherDateRadioButton.setText(String.format("%s %s", this.dateFormat.format(this.selectedDate), this.getString(R.string.HelpMessage_clickToChangeDate)));
        chooseAnotherDateRadioButton.setOnClickListener(view -> {
            // show date picker dialog
            if (this.datepickerDialog == null || !this.datepickerDialog.isShowing()) {
                this.datepickerDialog = new DatePickerDialog(this);
                this.datepickerDialog.setOnDateSelectedListener(date -> {
                    // update date
                    if (date != null) {
                        this.selectedDate = new Date(date.getTime());
                        chooseAnotherDateRadioButton.setText(String.format("%s %s", this.dateFormat.format(this.selectedDate), this.getString(R.string.HelpMessage_clickToChangeDate)));
                        infoLayout.setDescription(this.getInfoLayoutDescription(FilterConfiguration.JUST_DATE));
                    }
                });
                // The picker opens at the current selection.
                this.datepickerDialog.setDate(this.selectedDate);
                this.datepickerDialog.show();
            }
        });
        // save-button
        Button saveButton = findViewById(R.id.button_filter_save);
        saveButton.setTypeface(boldTypeface);
        saveButton.setOnClickListener(view -> this.saveFilter());
    }

    /**
     * Maps a selection index to its explanation; the JUST_DATE text includes selectedDate, and an
     * unknown index yields null.
     */
    private String getInfoLayoutDescription(int index) {
        switch (index) {
            case FilterConfiguration.JUST_TODAY:
                return this.getString(R.string.InfoMessage_FilterByDate_Today);
            case FilterConfiguration.JUST_DATE:
                return this.getString(R.string.InfoMessage_FilterByDate_Date, this.dateFormat.format(this.selectedDate));
            case FilterConfiguration.AS_FROM_TODAY:
                return this.getString(R.string.InfoMessage_FilterByDate_TodayAndForward);
            case FilterConfiguration.NO_PREFERENCE:
                return this.getString(R.string.InfoMessage_FilterByDate_NotImportant);
            default:
                return null;
        }
    }

    private void saveFilter() {
        int checkedRadioButtonIndex = this.getCheckedRadioButtonIndex();
        // For other choices the configuration keeps whatever date it already had.
        if (checkedRadioButtonIndex == FilterConfiguration.JUST_DATE) {
            // update date
            this.configuration.setDate(this.selectedDate);
        }
        // update date-selection
        this.configuration.setDateSelection(checkedRadioButtonIndex);
        // save configuration in storage
        new FilterPreference().context(this.getContext()).put(this.configuration);
        Log.d(MauConstants.tagger(this.getClass()), "storing " + this.configuration);
        this.onBackPressed();
    }

    private int getCheckedRadioButtonIndex() {
        for (int i = 0; i < this.radioGroup.getChildCount(); i++) {
            if (((RadioButton) this.radioGroup.getChildAt(i)).isChecked()) {
                return i;
            }
        }
        // When nothing is checked, index 0 is returned.
        return 0;
    }

    @Override
    public void onBackPressed() {
        // Leaving always starts MainActivity anew and finishes, and finish adds the slide
        // animation.
        this.startActivity(new Intent(this, MainActivity.class));
        this.finish();
    }

    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
