/*
 * Shows a 24-hour TimePicker in an AlertDialog, starting at the stored hour and minute. The
 * picker's change listener keeps those fields in step with the user's scrolling, and Select passes
 * them to the listener. setHourAndMinute presets the start time. Because the fields change while
 * scrolling, the time last scrolled to carries over to the next show, even after Cancel. isShowing
 * follows the dismiss and cancel callbacks.
 */
package com.fenvebex.mau.view.custom.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Build;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.TimePicker;

import com.fenvebex.mau.R;
import com.fenvebex.mau.util.SpannableString;
import com.fenvebex.mau.util.TypefaceUtil;

public class TimePickerDialog {

    private final Context context;
    /**
     * Both are 0 until set or changed, so a fresh dialog opens at 00:00.
     */
    private int selectedHour;
    private int selectedMinute;
    private AlertDialog dialog;
    private OnTimeSelectedListener onTimeSelectedListener;
    private TimePicker timePicker;

    private boolean isShowing;

    public interface OnTimeSelectedListener {
        void onTimeSelected(int hour, int minute);
    }

    public TimePickerDialog(Context context) {
        this.context = context;
    }

    public void show() {
        this.isShowing = true;

        Typeface boldTypeface = TypefaceUtil.getBoldVariant(context);
        SpannableString spannableBoldString = new SpannableString(boldTypeface);

        timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        // Set before the preset time is applied, so the fields track what the picker shows,
        // including changes made before Cancel.
        timePicker.setOnTimeChangedListener((view, hourOfDay, minute) -> {
            selectedHour = hourOfDay;
            selectedMinute = minute;
        });

        // Applies the stored time to the new picker; it must come after the picker is created,
        // since the method does nothing while timePicker is null.
        updateTimeInTimePicker(selectedHour, selectedMinute);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(timePicker);

        builder.setPositiveButton(spannableBoldString.getType(context.getText(R.string.select)), (dialog, which) -> {
            dialog.dismiss();

            // The null check lets Select work with no listener set; it then only closes the
            // dialog.
            if (onTimeSelectedListener != null) {
                onTimeSelectedListener.onTimeSelected(selectedHour, selectedMinute);
            }
        });

        builder.setNegativeButton(spannableBoldString.getType(context.getText(R.string.cancel)), (dialog, which) -> dialog.dismiss());

        dialog = builder.create();
        dialog.show();

        dialog.setOnDismissListener(dialog -> this.isShowing = false);
        dialog.setOnCancelListener(dialog -> this.isShowing = false);

        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        positiveButton.setAllCaps(false);

        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        negativeButton.setAllCaps(false);
    }

    private void updateTimeInTimePicker(int hour, int minute) {
        if (timePicker != null) {
            // setHour and setMinute exist from API 23; older versions use the deprecated
            // setCurrentHour and setCurrentMinute.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                timePicker.setHour(hour);
                timePicker.setMinute(minute);
            } else {
                timePicker.setCurrentHour(hour);
                timePicker.setCurrentMinute(minute);
            }
        }
    }

    public void setOnTimeSelectedListener(OnTimeSelectedListener onTimeSelectedListener) {
        this.onTimeSelectedListener = onTimeSelectedListener;
    }

    public void setHourAndMinute(int hour, int minute) {
        this.selectedHour = hour;
        this.selectedMinute = minute;
    }

    public boolean isShowing() {
        return dialog != null && isShowing;
    }
}
