/*
 * Shows a list of entries as single-choice radio items in an AlertDialog, with the entry at
 * selectedIndex pre-checked. Tapping an item dismisses the dialog, stores its index and passes its
 * text to the listener. The entries and title must be set before show. setSelectedEntry maps a
 * text back to an index using the entries present at that call, so it must follow setEntries. A
 * button labelled cancel only dismisses, and isShowing follows the dismiss and cancel callbacks.
 */
package com.fenvebex.mau.view.custom.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.util.TypedValue;
import android.widget.Button;

import com.fenvebex.mau.R;
import com.fenvebex.mau.model.MauConstants;
import com.fenvebex.mau.util.SpannableString;
import com.fenvebex.mau.util.TypefaceUtil;

public class MauSingleChoiceDialog {

    private final Context context;
    private AlertDialog dialog;
    private String title;
    private CharSequence[] entries;
    /**
     * -1 means no item is checked when the list opens.
     */
    private int selectedIndex = -1;
    private OnEntrySelectedListener onEntrySelectedListener;

    private boolean isShowing;

    public interface OnEntrySelectedListener {
        void onEntrySelected(String value);
    }

    public MauSingleChoiceDialog(Context context) {
        this.context = context;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public CharSequence[] getEntries() {
        return entries;
    }

    public void setEntries(CharSequence[] entries) {
        this.entries = entries;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @SuppressWarnings("ConstantConditions")
    public void show() {
        this.isShowing = true;

        Log.d(MauConstants.tagger(getClass()), getTitle());

        SpannableStringBuilder[] spannableEntries;
        CharSequence[] entries = getEntries();
        // Each entry is rewrapped in the normal typeface in the same order, so the indexes match
        // the plain entries.
        spannableEntries = new SpannableStringBuilder[entries.length];
        Typeface normalTypeface = TypefaceUtil.getNormalVariant(context);
        SpannableString spannableNormalString = new SpannableString(normalTypeface);

        int counter = 0;

        for (CharSequence entry : entries) {
            Log.d(MauConstants.tagger(getClass()), counter + ": " + entry.toString());
            spannableEntries[counter++] = spannableNormalString.getType(entry);
        }

        Typeface boldTypeface = TypefaceUtil.getBoldVariant(context);
        SpannableString spannableBoldString = new SpannableString(boldTypeface);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(spannableBoldString.getType(getTitle()));
        // Logs the pre-checked entry; entryAt returns null for -1 or any index outside the array.
        Log.d(MauConstants.tagger(getClass()), "getEntry() = " + entryAt(getSelectedIndex()));

        // which is the tapped row's index in spannableEntries, and it lines up with getEntries().
        // The index is saved so the next show opens with this row checked.
        builder.setSingleChoiceItems(spannableEntries, getSelectedIndex(), (dialog, which) -> {
            dialog.dismiss();
            MauSingleChoiceDialog.this.selectedIndex = which;

            String selectedValue = getEntries()[which].toString();

            if (onEntrySelectedListener != null)
                onEntrySelectedListener.onEntrySelected(selectedValue);
        });

        // Placed in the positive slot but labelled cancel; it only dismisses and leaves
        // selectedIndex as it was.
        builder.setPositiveButton(spannableBoldString.getType(context.getText(R.string.cancel)), (dialog, which) -> dialog.dismiss());

        dialog = builder.create();
        dialog.show();

        dialog.setOnDismissListener(dialog -> this.isShowing = false);
        dialog.setOnCancelListener(dialog -> this.isShowing = false);

        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        positiveButton.setAllCaps(false);
    }

    /**
     * Bounds-checked lookup, used only for logging.
     */
    private String entryAt(int index) {
        if (entries != null && entries.length > 0 && index >= 0 && index < entries.length) {
            return entries[index].toString();
        } else {
            return null;
        }
    }

    public boolean isShowing() {
        return dialog != null && isShowing;
    }

    /**
     * Matches by toString() equality. With duplicate texts the last match wins, with no match the
     * previous index is kept, and with no entries set the index becomes 0.
     */
    public void setSelectedEntry(String entry) {
        if (entries == null || entries.length == 0) {
            this.selectedIndex = 0;
        } else {
            for (int i = 0; i < entries.length; i++) {
                if (entries[i].toString().equals(entry)) {
                    this.selectedIndex = i;
                }
            }
        }
    }

    public void setOnEntrySelectedListener(OnEntrySelectedListener onEntrySelectedListener) {
        this.onEntrySelectedListener = onEntrySelectedListener;
    }
}
