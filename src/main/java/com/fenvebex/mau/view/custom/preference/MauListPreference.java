/*
 * Replaces the library's list dialog with a platform AlertDialog whose entries, title and button
 * use the app's typefaces, and styles the row like the other preferences here. A click builds the
 * dialog from getEntries and preselects the stored value. Picking an item writes the matching
 * entry value to shared preferences, updates the summary and the value, then calls any change
 * listener. The dialog field holds the last dialog so that a second click while it is showing does
 * nothing.
 */
package com.fenvebex.mau.view.custom.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.TextView;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceViewHolder;

import com.fenvebex.mau.R;
import com.fenvebex.mau.model.MauConstants;
import com.fenvebex.mau.util.AppPreferenceManager;
import com.fenvebex.mau.util.SpannableString;
import com.fenvebex.mau.util.TypefaceUtil;

public class MauListPreference extends ListPreference
{
    /**
     * Holds the last dialog opened by onClick. It is read only to refuse opening another while it
     * is still visible.
     */
    private AlertDialog dialog;

    public MauListPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public MauListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MauListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MauListPreference(Context context) {
        super(context);
    }

    @Override
    public void onAttached() {
        super.onAttached();
        setIconSpaceReserved(false);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        Typeface vTypeface = TypefaceUtil.getNormalVariant(getContext());

        TextView vTitle = (TextView) holder.findViewById(android.R.id.title);

        if (vTitle != null) {
            vTitle.setTypeface(vTypeface);
            vTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.5f);
        }

        TextView vSummary = (TextView) holder.findViewById(android.R.id.summary);

        if (vSummary != null) {
            vSummary.setTypeface(vTypeface);
            vSummary.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.5f);
        }
    }

    /**
     * Overrides the base click, so all selection handling happens in this dialog rather than in
     * the library's own.
     */
    @Override
    protected void onClick()
    {
        // Guards against double taps: a dialog that is already showing means the user is already
        // choosing.
        if (dialog != null && dialog.isShowing()) {
            return;
        }

        Log.d(MauConstants.tagger(getClass()), getTitle().toString());

        // Entries and entry values are matched by index, so both arrays must share length and
        // order.
        CharSequence[] entries = getEntries();
        SpannableStringBuilder[] vEntriesStyled = new SpannableStringBuilder[entries.length];

        Typeface vTypeface = TypefaceUtil.getNormalVariant(getContext());
        SpannableString vSpannableString = new SpannableString(vTypeface);

        // i advances in step with the for-each loop, so vEntriesStyled[k] is the styled form of
        // entries[k].
        int i = 0;
        for (CharSequence entry : entries) {
            Log.d(MauConstants.tagger(getClass()), i + ": " + entry.toString());
            vEntriesStyled[i++] = vSpannableString.getType(entry);
        }

        Typeface vTypefaceTitle = TypefaceUtil.getBoldVariant(getContext());
        SpannableString vSpannableStringTitle = new SpannableString(vTypefaceTitle);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(vSpannableStringTitle.getType(getTitle()));
        Log.d(MauConstants.tagger(getClass()), "getEntry() = " + getEntry());
        Log.d(MauConstants.tagger(getClass()), "getKey() = " + getKey());
        Log.d(MauConstants.tagger(getClass()), "getValue() = " + getValue());
        // findIndexOfValue returns -1 when the stored value matches no entry value, and with -1 no
        // item starts checked.
        builder.setSingleChoiceItems(vEntriesStyled, findIndexOfValue(getValue()), (dialog, which) -> {
            dialog.dismiss();
            // which is the tapped index into both arrays. For example, tapping index 2 shows
            // entries[2] as the summary and stores entryValues[2].
            String vChosenItem = getEntries()[which].toString();
            String vValue = getEntryValues()[which].toString();
            setSummary(vChosenItem);
            // Writes the value under this preference's key before setValue, which also persists it
            // through the base class.
            saveEntryInSharedPreferences(vValue);
            // The listener below runs only after the new value is set and saved. Inside the
            // lambda, this is the preference itself, so that is what the listener receives.
            setValue(vValue);

            // With no change listener set the choice still stands.
            if (getOnPreferenceChangeListener() != null)
                getOnPreferenceChangeListener().onPreferenceChange(this, vValue);
        });
        // The positive button carries the cancel label and only closes the dialog, leaving the
        // stored value unchanged.
        builder.setPositiveButton(vSpannableStringTitle.getType(getContext().getText(R.string.cancel)), (dialog, id) -> {
            dialog.dismiss();
        });

        dialog = builder.create();
        dialog.show();

        // Dialog buttons exist only once the dialog is shown, so this lookup and its styling must
        // come after show().
        Button btn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);

        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);
        btn.setAllCaps(false);
    }

    /**
     * Creates a fresh AppPreferenceManager on each call and stores the value string under
     * getKey().
     */
    private void saveEntryInSharedPreferences(String aEntry) {
        AppPreferenceManager appPreferenceManager = new AppPreferenceManager(getContext());
        appPreferenceManager.putString(getKey(), aEntry);
    }
}
