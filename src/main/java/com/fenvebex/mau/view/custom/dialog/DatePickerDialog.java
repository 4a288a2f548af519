/*
 * Shows a DatePicker from the datepicker layout inside an AlertDialog, opened at the last chosen
 * date or today. The Select button turns the picker's year, month and day into a Date, stores it
 * and passes it to the listener. setDate presets the start date, and setOnDateSelectedListener
 * must be set before Select is pressed. The isShowing flag follows the dialog's dismiss and cancel
 * callbacks.
 */
package com.fenvebex.mau.view.custom.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.DatePicker;

import com.fenvebex.mau.R;
import com.fenvebex.mau.util.SpannableString;
import com.fenvebex.mau.util.TypefaceUtil;

import java.util.Calendar;
import java.util.Date;

public class DatePickerDialog {

    private final Context context;
    /**
     * Date the picker opens at; it is replaced by each Select, so reopening starts from the last
     * pick.
     */
    private Date selectedDate;
    private AlertDialog dialog;
    private OnDateSelectedListener onDateSelectedListener;

    private boolean isShowing;

    public interface OnDateSelectedListener {
        void onDateSelected(Date date);
    }

    public DatePickerDialog(Context context) {
        this.context = context;
    }

    public void show() {
        this.isShowing = true;

        Typeface boldTypeface = TypefaceUtil.getBoldVariant(context);
        SpannableString spannableBoldString = new SpannableString(boldTypeface);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams")
        DatePicker datePicker = (DatePicker) inflater.inflate(R.layout.datepicker, null);

        // With no preset date, the current date is stored here, so it also becomes the start date
        // of later calls.
        if (selectedDate == null) {
            selectedDate = Calendar.getInstance().getTime();
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(selectedDate);

        // Calendar.MONTH is zero-based like DatePicker's month argument, so no offset is needed:
        // January is 0 in both.
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(datePicker);

        builder.setPositiveButton(spannableBoldString.getType(context.getText(R.string.select)), (dialog, which) -> {
            dialog.dismiss();

            // Date counts years from 1900
            Date date = new Date(datePicker.getYear() - 1900, datePicker.getMonth(), datePicker.getDayOfMonth());

            // The new Date lies at midnight in the default time zone; keeping it makes the next
            // show open on this day.
            selectedDate = date;

            onDateSelectedListener.onDateSelected(date);
        });

        builder.setNegativeButton(spannableBoldString.getType(context.getText(R.string.cancel)), (dialog, which) -> dialog.dismiss());

        dialog = builder.create();
        // Buttons exist only after show, which is why the styling below comes after this call.
        dialog.show();

        // A cancel by back press or outside touch also dismisses, and either callback clears the
        // flag.
        dialog.setOnDismissListener(dialog -> this.isShowing = false);
        dialog.setOnCancelListener(dialog -> this.isShowing = false);

        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        positiveButton.setAllCaps(false);

        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        negativeButton.setAllCaps(false);
    }

    public void setDate(Date selectedDate) {
        this.selectedDate = selectedDate;
    }

    public void setOnDateSelectedListener(OnDateSelectedListener onDateSelectedListener) {
        this.onDateSelectedListener = onDateSelectedListener;
    }

    public boolean isShowing() {
        return dialog != null && isShowing;
    }
}
