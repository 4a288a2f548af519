/*
 * Collects feedback as a topic, picked from a string-array resource through a single-choice
 * dialog, and a free-text description. Both are sent through an email chooser from the send menu
 * item. emailClientOpened is set in onStop and cleared in onResume. onActivityResult arrives
 * before onResume, so it can tell whether the activity actually left the screen during the
 * chooser, and only then closes this screen.
 */
package com.fenvebex.mau.view.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fenvebex.mau.R;
import com.fenvebex.mau.util.EmailUtil;
import com.fenvebex.mau.util.StringUtil;
import com.fenvebex.mau.util.TypefaceUtil;
import com.fenvebex.mau.view.custom.dialog.MauSingleChoiceDialog;
import com.google.android.material.textfield.TextInputEditText;

public class FeedbackActivity extends BaseActivity {

    /**
     * Marks the chooser launch so onActivityResult can recognise its result.
     */
    private static final int SEND_REQUEST_CODE = 0;

    private EditText topicsEditText;
    private MauSingleChoiceDialog dialog;
    private CharSequence[] entries;
    private TextInputEditText descriptionEditText;
    /**
     * True only between onStop and the next onResume, meaning another activity covered this one.
     */
    private boolean emailClientOpened = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setup content view
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_feedback);
        super.showNavigationIcon(R.drawable.back);
        // topics
        this.entries = this.getResources().getStringArray(R.array.topics);
        // config views
        Typeface normalTypeface = TypefaceUtil.getNormalVariant(this);
        this.topicsEditText = findViewById(R.id.topicsEditText);
        this.topicsEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.arrow_down), null);
        this.topicsEditText.setTypeface(normalTypeface);
        this.topicsEditText.setOnClickListener(v -> showSingleChoiceDialog());
        TextView topicTextView = findViewById(R.id.topicTextView);
        topicTextView.setTypeface(normalTypeface);
        TextView descriptionTextView = findViewById(R.id.descriptionTextView);
        descriptionTextView.setTypeface(normalTypeface);
        this.descriptionEditText = findViewById(R.id.descriptionEditText);
        this.descriptionEditText.setTypeface(normalTypeface);
    }

    private void showSingleChoiceDialog() {
        // show dialog
        if (this.dialog == null || !this.dialog.isShowing()) {
            this.dialog = new MauSingleChoiceDialog(this);
            this.dialog.setTitle(this.getString(R.string.topic));
            this.dialog.setEntries(this.entries);
            this.dialog.setSelectedEntry(this.topicsEditText.getText().toString());
            this.dialog.show();
            // The chosen entry is written straight into the topic field.
            this.dialog.setOnEntrySelectedListener(this.topicsEditText::setText);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_feedback_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.send) {
            String topic = this.topicsEditText.getText().toString().trim();
            Editable editable = this.descriptionEditText.getText();
            // Only an empty description blocks sending; an empty topic is still passed on.
            if (editable != null && !StringUtil.isEmpty(editable.toString())) {
                // attach information
                Intent emailIntent = EmailUtil.getEmailIntent(topic, editable.toString().trim());
                try {
                    // A missing email client surfaces as ActivityNotFoundException and becomes a
                    // warning snackbar instead of a crash.
                    startActivityForResult(Intent.createChooser(emailIntent, this.getString(R.string.Text_ChooseEmailClient)), SEND_REQUEST_CODE);
                } catch (ActivityNotFoundException e) {
                    this.showSnackbar(this.getString(R.string.WarningMessage_NoEmailClientInstalled));
                }
            } else {
                this.showSnackbar(this.getString(R.string.WarningMessage_CannotSendEmptyMessage));
            }
        }
        // super runs for every item, including send.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.emailClientOpened = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.emailClientOpened = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the chooser returned without this activity being stopped, the screen stays open for
        // another attempt.
        if (requestCode == SEND_REQUEST_CODE && this.emailClientOpened) {
            this.finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every close path, including after sending, slides out to the right.
        this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
