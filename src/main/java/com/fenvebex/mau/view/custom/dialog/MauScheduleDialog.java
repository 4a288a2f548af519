/*
 * Shows a read-only summary of one MauSchedule in an AlertDialog: its name, resource code, last
 * update time and the size of its iCal data. The view comes from layout_dialog_schedule, uses the
 * normal typeface and is closed by an OK button. Unlike the other dialogs, it keeps no flag and
 * asks the AlertDialog itself whether it is showing.
 */
package com.fenvebex.mau.view.custom.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenvebex.mau.R;
import com.fenvebex.mau.model.data.MauSchedule;
import com.fenvebex.mau.util.SpannableString;
import com.fenvebex.mau.util.TypefaceUtil;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class MauScheduleDialog {

    private Context context;
    private final MauSchedule mauSchedule;
    /**
     * Null until show succeeds; it stays null if no inflater is available.
     */
    private AlertDialog alertDialog;

    public MauScheduleDialog(Context context, MauSchedule mauSchedule) {
        this.context = context;
        this.mauSchedule = mauSchedule;
    }

    @SuppressLint("InflateParams")
    public void show() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // getSystemService may return null; then nothing is shown and isShowing() stays false.
        if (inflater != null) {
            View view = inflater.inflate(R.layout.layout_dialog_schedule, null, false);

            TextView nameTextView = view.findViewById(R.id.nameTextView);
            TextView titleOneTextView = view.findViewById(R.id.titleOneTextView);
            TextView resCodeTextView = view.findViewById(R.id.resCodeTextView);
            TextView titleTwoTextView = view.findViewById(R.id.titleTwoTextView);
            TextView lastUpdatedTextView = view.findViewById(R.id.lastUpdatedTextView);
            TextView titleThreeTextView = view.findViewById(R.id.titleThreeTextView);
            TextView dataSizeTextView = view.findViewById(R.id.dataSizeTextView);
            TextView titleFourTextView = view.findViewById(R.id.titleFourTextView);

            // All eight text views get the normal typeface; only the OK label is bold.
            setDialogTypeface(context, nameTextView, titleOneTextView, resCodeTextView, titleTwoTextView, lastUpdatedTextView, titleThreeTextView, dataSizeTextView, titleFourTextView);

            nameTextView.setText(mauSchedule.getName());
            resCodeTextView.setText(mauSchedule.getResourceCode());

            // Uses a fixed year-month-day hour:minute:second pattern with a 24-hour clock, in the
            // Swedish locale and the default time zone.
            lastUpdatedTextView.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", new Locale("sv")).format(mauSchedule.getLastUpdated()));

            // The size is the byte count of the iCal text in the platform default charset, divided
            // by 1000 with integer division: 2500 bytes shows as 2 kB, and anything under 1000
            // bytes shows as 0 kB.
            dataSizeTextView.setText(String.format("%s kB", String.valueOf(mauSchedule.getICalData().getBytes().length / 1000)));

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setView(view);

            SpannableString spannableBoldString = new SpannableString(TypefaceUtil.getBoldVariant(context));

            builder.setPositiveButton(spannableBoldString.getType(context.getText(R.string.ok)), (dialog, which) -> dialog.dismiss());

            alertDialog = builder.create();

            alertDialog.show();

            Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            positiveButton.setAllCaps(false);
        }
    }

    /**
     * Reads the AlertDialog's own state, so dismissal needs no listener here.
     */
    public boolean isShowing() {
        return alertDialog != null && alertDialog.isShowing();
    }

    private void setDialogTypeface(Context context, TextView... textViews) {
        Typeface typeface = TypefaceUtil.getNormalVariant(context);

        for (TextView textView : textViews) {
            textView.setTypeface(typeface);
        }
    }

}
