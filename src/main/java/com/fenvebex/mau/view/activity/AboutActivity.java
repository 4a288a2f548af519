/*
 * Builds the about screen by applying the shared bold and normal typefaces to its text views and
 * filling the version line from a format string. Tapping the contact area copies a fixed phone
 * number to the system clipboard, and a snackbar reports whether the copy worked. Closing the
 * screen plays a slide-right transition.
 */
package com.fenvebex.mau.view.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fenvebex.mau.R;
import com.fenvebex.mau.util.TypefaceUtil;

public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Going through the base class also binds the toolbar field, which showNavigationIcon on
        // the next line reads, so this call must come first.
        super.setContentView(R.layout.activity_about);
        super.showNavigationIcon(R.drawable.back);
        final Typeface boldVariant = TypefaceUtil.getBoldVariant(this);
        final Typeface normalVariant = TypefaceUtil.getNormalVariant(this);

        TextView appNameTextView =  findViewById(R.id.appNameTextView);
        appNameTextView.setTypeface(boldVariant);

        TextView versionTextView = findViewById(R.id.versionTextView);
        versionTextView.setText(getString(R.string.versionName, "4.3.0"));
        versionTextView.setTypeface(normalVariant);

        TextView aboutTextTextView = findViewById(R.id.about_text_textview);
        aboutTextTextView.setTypeface(normalVariant);

        TextView aboutContactinfoTextTextView = findViewById(R.id.about_contactinfo_text_textview);
        aboutContactinfoTextTextView.setTypeface(normalVariant);

        ConstraintLayout aboutContactConstraintLayout = findViewById(R.id.about_contact_constraintlayout);
        // The whole constraint layout is the tap target, not just the contact text inside it.
        aboutContactConstraintLayout.setOnClickListener(v -> copyPhoneNumberToClipboard());
    }

    private void copyPhoneNumberToClipboard() {
        try {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("label", "+46700000000");

            // getSystemService can return null here; in that case nothing is copied and the
            // failure message is shown instead.
            if (clipboard != null) {
                clipboard.setPrimaryClip(clipData);
                showSnackbar(getString(R.string.aboutactivity_text_phonenbr_copied));
            } else {
                showSnackbar(getString(R.string.aboutactivity_text_phonenbr_notcopied));
            }
        } catch (Exception e) {
            showSnackbar(getString(R.string.aboutactivity_text_phonenbr_notcopied));
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Applied right after super.finish() so this exit uses the slide animations instead of the
        // default transition.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
