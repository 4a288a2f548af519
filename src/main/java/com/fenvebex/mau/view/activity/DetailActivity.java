/*
 * Shows the details of one class passed as the parcelable extra "MauClass". Title, description,
 * program, time range, teacher names, last-modified time and resource code are written into text
 * views, while FindGroupRoutine fills the group line asynchronously. Each location name and the
 * resource code become clickable spans. Tapping a room runs GetClassesRoutine for that room, with
 * this activity as the callback, and shows the result in a bottom sheet. Tapping the resource code
 * opens WebScheduleActivity with the same class. Finishing slides to the right, and back also
 * clears the controller's detail-window flag.
 */
package com.fenvebex.mau.view.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.fenvebex.mau.R;
import com.fenvebex.mau.model.MauConstants;
import com.fenvebex.mau.model.cache.GlobalLanguage;
import com.fenvebex.mau.model.cache.MauSkdController;
import com.fenvebex.mau.model.data.MauClass;
import com.fenvebex.mau.model.data.MauSearchResult;
import com.fenvebex.mau.model.kronox.ExceptionState;
import com.fenvebex.mau.model.routine.AsyncCallback;
import com.fenvebex.mau.model.routine.AsyncRoutine;
import com.fenvebex.mau.model.routine.FindGroupRoutine;
import com.fenvebex.mau.model.routine.GetClassesRoutine;
import com.fenvebex.mau.util.DateUtil;
import com.fenvebex.mau.util.StringUtil;
import com.fenvebex.mau.util.TypefaceUtil;
import com.fenvebex.mau.view.custom.dialog.MauBottomSheetDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class DetailActivity extends BaseActivity implements AsyncCallback<List<MauClass>> {
    /**
     * Language code used for the date locales and passed to GetClassesRoutine.
     */
    private String language;
    /**
     * Room search from the most recent location tap; onAsyncTaskSuccess reads it to title the
     * bottom sheet.
     */
    private MauSearchResult mauSearchResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_detail);
        super.showNavigationIcon(R.drawable.back);
        final Intent intent = getIntent();
        final MauClass mauClass = intent.getParcelableExtra("MauClass");
        Log.d(MauConstants.tagger(this.getClass()), "MauClass: " + mauClass);

        this.language = GlobalLanguage.getInstance().getLanguage(this);
        // Typefaces are applied before any text is set, so the labels get the font even when no
        // class was passed.
        this.setActivityTypeface();

        // Without the extra, the screen keeps only its layout defaults.
        if (mauClass != null) {
            this.setTextByViewId(R.id.courseTextView, mauClass.getTitle());
            this.setTextByViewId(R.id.momentTextView, mauClass.getDescription());
            this.configureGroupView(mauClass);
            this.configureLocationView(mauClass);
            this.configureTimeView(mauClass);
            this.setTextByViewId(R.id.programTextView, mauClass.getProgram());

            // Get full name of given id
            this.setTextByViewId(R.id.signTextView, getFullName(mauClass.getSignature()));
            // Formatted in the current language's locale as year-month-day followed by hours,
            // minutes and seconds.
            final String lastModifiedString = DateUtil.format(mauClass.getLastModified(),
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", new Locale(this.language)));
            this.setTextByViewId(R.id.lastModifiedTextView, lastModifiedString);
            this.configureResourceCodeView(mauClass);
        }
    }

    private void configureGroupView(final MauClass mauClass) {
        final TextView groupTextView = this.findViewById(R.id.groupTextView);
        // Placeholder text shown until the routine calls back.
        groupTextView.setText(R.string.detailactivity_text_gettinggroupinfo);
        final AsyncCallback<String> asyncCallback = new AsyncCallback<String>() {
            @Override
            public void onAsyncTaskSuccess(String data) {
                // A null result shows a read-error message and a failure shows a fetch-error
                // message, so the placeholder is replaced in both cases.
                groupTextView.setText(data == null ? getString(R.string.detailactivity_text_error_readinggroupinfo) : data);
            }

            @Override
            public void onAsyncTaskFailure(ExceptionState exceptionState) {
                groupTextView.setText(R.string.detailactivity_text_error_gettinggroupinfo);
            }
        };

        new AsyncRoutine<>(asyncCallback).routine(new FindGroupRoutine(this, mauClass)).execute();
    }

    private void configureLocationView(final MauClass mauClass) {
        final TextView locationTextView = this.findViewById(R.id.locationTextView);
        final SpannableStringBuilder clickableLocations = getClickableLocations(mauClass.getLocation());
        // Null means the location is one of the "missing" placeholders, which is shown as plain
        // text without links.
        if (clickableLocations == null)
            locationTextView.setText(mauClass.getLocation());
        else {
            locationTextView.setMovementMethod(LinkMovementMethod.getInstance());
            locationTextView.setText(clickableLocations, TextView.BufferType.SPANNABLE);
        }
    }

    private void configureTimeView(final MauClass mauClass) {
        final SimpleDateFormat sdf = new SimpleDateFormat("EEEE, dd MMMM", new Locale(this.language));
        final String date = DateUtil.format(mauClass.getStartDate(), sdf);
        // Result reads as the capitalized localized day and month, followed by the start and end
        // times in parentheses.
        final String hours = StringUtil.getHourMinOf(mauClass.getStartDate()) + " - " + StringUtil.getHourMinOf(mauClass.getEndDate());
        this.setTextByViewId(R.id.timeTextView, String.format("%s (%s)", StringUtil.firstCapitalLetter(date), hours));
    }

    private void configureResourceCodeView(final MauClass mauClass) {
        final TextView resourceCodeTextView = this.findViewById(R.id.resCodeTextView);
        final SpannableStringBuilder clickableResourceCode = getClickableResourceCode(mauClass);
        // Unlike locations, the resource code is always made clickable.
        resourceCodeTextView.setMovementMethod(LinkMovementMethod.getInstance());
        resourceCodeTextView.setText(clickableResourceCode, TextView.BufferType.SPANNABLE);
    }

    private void setTextByViewId(int id, String text) {
        final TextView textView = this.findViewById(id);
        // Ids that are not in the layout are skipped instead of failing.
        if (textView != null)
            textView.setText(text);
    }

    private void setActivityTypeface() {
        final List<TextView> textViews = Arrays.asList(this.findViewById(R.id.courseTextView),
                this.findViewById(R.id.momentTextView),
                this.findViewById(R.id.locationTextView),
                this.findViewById(R.id.timeTextView),
                this.findViewById(R.id.programTextView),
                this.findViewById(R.id.groupTextView),
                this.findViewById(R.id.subGroupTextView),
                this.findViewById(R.id.signTextView),
                this.findViewById(R.id.lastModifiedTextView),
                this.findViewById(R.id.resCodeTextView),
                this.findViewById(R.id.titleOneTextView),
                this.findViewById(R.id.titleTwoTextView),
                this.findViewById(R.id.titleThreeTextView),
                this.findViewById(R.id.titleFourTextView),
                this.findViewById(R.id.titleFiveTextView),
                this.findViewById(R.id.titleSixTextView));
        this.setTextViewTypeface(textViews);
    }

    private void setTextViewTypeface(final List<TextView> textViews) {
        final Typeface normalVariant = TypefaceUtil.getNormalVariant(this);
        // Null entries from views absent in the layout are skipped.
        for (final TextView textView : textViews)
            if (textView != null)
                textView.setTypeface(normalVariant);
    }

    private SpannableStringBuilder getClickableLocations(final String location) {
        final SpannableStringBuilder builder = new SpannableStringBuilder(location);

        // These exact placeholder texts get no links, and the builder created above is discarded.
        if (location.equals("Plats saknas") || location.equals("Location missing"))
            return null;

        // Locations are split on commas that are followed by one space. Each span ends at a comma,
        // and the next one starts two characters later. For "A1, B2", "A1" spans 0–2 and "B2"
        // spans 4–6.
        int last = 0;
        int i = location.indexOf(",");

        while (i != -1) {

            final String individualLocation = location.substring(last, i);

            // Each lambda captures its own individualLocation, so each span searches for the room
            // it covers.
            final ClickableSpan clickableSpan = this.getClickableSpan(() -> {
                Log.d(MauConstants.tagger(this.getClass()), "clickable span: " + individualLocation);
                MauSearchResult mauSearchResult = new MauSearchResult();
                mauSearchResult.setType(MauConstants.TYPE_ROOM);
                mauSearchResult.setResourceCode(individualLocation);
                displayTodaysClasses(mauSearchResult);
            });

            builder.setSpan(clickableSpan, last, i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // indexOf(",", i) returns i itself here, so last skips past the comma and the space
            // after it.
            last = location.indexOf(",", i) + 2;
            i = location.indexOf(",", last);
        }

        // The text after the last comma, or the whole string when there is no comma, gets its own
        // span.
        final String individualLocation = location.substring(last);

        final ClickableSpan clickableSpan = this.getClickableSpan(() -> {
            Log.d(MauConstants.tagger(this.getClass()), "clickable span: " + individualLocation);
            MauSearchResult mauSearchResult = new MauSearchResult();
            mauSearchResult.setType(MauConstants.TYPE_ROOM);
            mauSearchResult.setResourceCode(individualLocation);
            displayTodaysClasses(mauSearchResult);
        });

        builder.setSpan(clickableSpan, last, location.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return builder;
    }

    private ClickableSpan getClickableSpan(final ClickableSpanCallback clickableSpanCallback) {
        return new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                clickableSpanCallback.onSpanClicked();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Links are drawn underlined in the primary text colour instead of the default
                // link colour.
                ds.setUnderlineText(true);
                ds.setColor(getResources().getColor(R.color.primaryText));
            }
        };
    }

    private SpannableStringBuilder getClickableResourceCode(final MauClass mauClass) {
        final SpannableStringBuilder builder = new SpannableStringBuilder(mauClass.getResourceCode());

        final ClickableSpan clickableSpan = this.getClickableSpan(() -> {
            Log.d(MauConstants.tagger(this.getClass()), "clickable resource code: " + mauClass.getResourceCode());
            final Intent intent = new Intent(this, WebScheduleActivity.class);
            intent.putExtra("MauClass", mauClass);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        });

        // The span covers the whole resource code.
        builder.setSpan(clickableSpan, 0, mauClass.getResourceCode().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    private String getFullName(final String signature) {
        // These placeholder texts are returned unchanged.
        if (signature.equals("Lärare saknas") || signature.equals("Teacher missing"))
            return signature;

        // Signatures are separated by spaces. Each one is mapped to a name through
        // MauSkdController and the names are joined with ", ", so "sig1 sig2" becomes name(sig1) +
        // ", " + name(sig2).
        String[] signatures = signature.split(" ");
        MauSkdController mauSkdController = MauSkdController.getInstance();
        StringBuilder fullName = new StringBuilder();
        // Only a string made entirely of spaces splits into zero parts; it is returned as it is.
        if (signatures.length == 0)
            return signature;
        else {
            int i = 0;
            // Every part except the last is followed by a separator, and the last is appended
            // after the loop without one.
            for (; i < signatures.length - 1; i++) {
                fullName.append(mauSkdController.getSignatureName(signatures[i]));
                fullName.append(", ");
            }
            fullName.append(mauSkdController.getSignatureName(signatures[i]));
        }
        return fullName.toString();
    }

    @Override
    public void onBackPressed() {
        // Clears the controller's detail-window flag before the default back handling finishes
        // this screen.
        MauSkdController.getInstance().setDetailWindowIsShowing(false);
        super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private void displayTodaysClasses(final MauSearchResult mauSearchResult) {
        this.mauSearchResult = mauSearchResult;
        // The non-cancelable progress dialog blocks the screen until one of the callbacks
        // dismisses it.
        super.showProgressDialog(this.getString(R.string.checking) + this.getString(R.string.dots));
        new AsyncRoutine<>(this).routine(new GetClassesRoutine(mauSearchResult, this.language)).execute();
    }

    @Override
    public void onAsyncTaskSuccess(final List<MauClass> mauClasses) {
        super.dismissProgressDialog();
        // The sheet is built on the UI thread, and its title is the resource code of the room
        // stored by displayTodaysClasses.
        runOnUiThread(() -> {
            MauBottomSheetDialog mauBottomSheetDialog = new MauBottomSheetDialog();
            mauBottomSheetDialog.setData(this.mauSearchResult.getResourceCode(), mauClasses);
            mauBottomSheetDialog.show(getSupportFragmentManager(), "BottomSheetDialog");
        });
    }

    @Override
    public void onAsyncTaskFailure(final ExceptionState exceptionState) {
        super.dismissProgressDialog();
        // A null exception state falls back to the generic error message; otherwise the state
        // supplies the string resource.
        super.showSnackbar(exceptionState == null ? this.getString(R.string.OopsErrorMessage) : this.getString(exceptionState.getSnackbarMessage()));
    }

    /**
     * Lets each span pass its own click action to getClickableSpan.
     */
    private interface ClickableSpanCallback {
        void onSpanClicked();
    }
}
