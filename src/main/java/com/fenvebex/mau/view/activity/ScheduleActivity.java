/*
 * Adds a schedule from a name, a resource code and a schedule type entered by the user. The add
 * button checks all three fields, then runs GetKronoxScheduleRoutine through AsyncRoutine.
 * AddScheduleCallback receives the fetched schedule and stores it in MauRepository unless a
 * matching one exists, asking first when it has no classes. Two help dialogs instead start a
 * SearchTask with this activity as the callback; verifyingResourceCode decides whether the first
 * result also fills in the name. The type comes from the index last chosen in the single-choice
 * dialog, not from the text shown in typeEditText.
 */
package com.fenvebex.mau.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.fenvebex.mau.R;
import com.fenvebex.mau.model.MauConstants;
import com.fenvebex.mau.model.cache.GlobalLanguage;
import com.fenvebex.mau.model.cache.MauAction;
import com.fenvebex.mau.model.cache.MauRepository;
import com.fenvebex.mau.model.data.MauClass;
import com.fenvebex.mau.model.data.MauSchedule;
import com.fenvebex.mau.model.data.MauSearchResult;
import com.fenvebex.mau.model.kronox.ExceptionState;
import com.fenvebex.mau.model.routine.AsyncCallback;
import com.fenvebex.mau.model.routine.AsyncRoutine;
import com.fenvebex.mau.model.routine.GetKronoxScheduleRoutine;
import com.fenvebex.mau.model.task.SearchTask;
import com.fenvebex.mau.util.StringUtil;
import com.fenvebex.mau.util.TypefaceUtil;
import com.fenvebex.mau.view.custom.dialog.ConfirmationDialogModel;
import com.fenvebex.mau.view.custom.dialog.DialogButtonModel;
import com.fenvebex.mau.view.custom.dialog.MauSingleChoiceDialog;

import java.util.List;

public class ScheduleActivity extends BaseActivity
        implements AsyncCallback<List<MauSearchResult>> {

    /**
     * Labels for the type dialog. getEnteredScheduleType maps the chosen index by position onto
     * four type constants, so this array's order must match that list.
     */
    private String[] entries;

    private EditText nameEditText;
    private TextView nameErrorTextView;

    private EditText resourceCodeEditText;
    private TextView resourceCodeErrorTextView;

    /**
     * Kept after it closes so its selected index can still be read when adding or searching.
     */
    private MauSingleChoiceDialog dialog;
    private EditText typeEditText;
    private TextView typeErrorTextView;

    /**
     * True when the search was started to check the resource code, false when it was started to
     * fetch the schedule's name; it changes how onAsyncTaskSuccess treats the name field and the
     * no-result message.
     */
    private boolean verifyingResourceCode;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_schedule);
        super.showNavigationIcon(R.drawable.ic_close_white);

        entries = getResources().getStringArray(R.array.scheduleTypes);

        Typeface typeface = TypefaceUtil.getNormalVariant(this);

        nameEditText = findViewById(R.id.scheduleactivity_name_edittext);
        nameEditText.setTypeface(typeface);
        // Hides the name error once the field has text; returning false leaves the key event to
        // the EditText's normal handling.
        nameEditText.setOnKeyListener((v, keyCode, event) -> {
            if (nameErrorTextView.getVisibility() == View.VISIBLE
                    && !StringUtil.isEmpty(nameEditText.getText().toString())) {
                nameErrorTextView.setVisibility(View.GONE);
            }
            return false;
        });
        // The listener above reads this field only when a key arrives, so assigning it after the
        // listener is set still works.
        nameErrorTextView = findViewById(R.id.scheduleactivity_name_error_textview);
        nameErrorTextView.setTypeface(typeface);

        resourceCodeEditText = findViewById(R.id.scheduleactivity_resourcecode_edittext);
        resourceCodeEditText.setTypeface(typeface);
        resourceCodeEditText.setOnKeyListener((v, keyCode, event) -> {
            if (resourceCodeErrorTextView.getVisibility() == View.VISIBLE
                    && !StringUtil.isEmpty(resourceCodeEditText.getText().toString())) {
                resourceCodeErrorTextView.setVisibility(View.GONE);
            }
            return false;
        });
        resourceCodeErrorTextView = findViewById(R.id.scheduleactivity_resourcecode_error_textview);
        resourceCodeErrorTextView.setTypeface(typeface);

        typeEditText = findViewById(R.id.scheduleactivity_type_edittext);
        // An arrow drawable at the end of the type field marks it as a picker rather than free
        // text.
        typeEditText.setCompoundDrawablesWithIntrinsicBounds(
                null, null, ContextCompat.getDrawable(this, R.drawable.arrow_down), null);
        typeEditText.setTypeface(typeface);
        typeEditText.setOnClickListener(view -> showSingleChoiceDialog());

        typeErrorTextView = findViewById(R.id.scheduleactivity_type_error_textview);
        typeErrorTextView.setTypeface(typeface);

        Button addButton = findViewById(R.id.scheduleactivity_add_button);
        addButton.setTypeface(TypefaceUtil.getBoldVariant(this));
        addButton.setOnClickListener(v -> addScheduleBasedOnEnteredDetails());

        // The name help dialog offers to fetch the name, which goes through getNameOfSchedule.
        findViewById(R.id.scheduleactivity_name_clickable).setOnClickListener(view -> {
            ConfirmationDialogModel model = new ConfirmationDialogModel();
            model.setTitle("Namn...");
            model.setDescription("Om du inte vill ange eget namn, kan du istället hämta namnet från Kronox." +
                    " Detta kommer dock bara fungera om du har angett resurskod och schematyp.");
            model.setPositiveButtonModel(new DialogButtonModel("Hämta schemanamn", this::getNameOfSchedule));
            showConfirmationDialog(model);
        });

        // The resource code help dialog offers a check, which goes through checkResourceCode.
        findViewById(R.id.scheduleactivity_resourcecode_clickable).setOnClickListener(view -> {
            ConfirmationDialogModel model = new ConfirmationDialogModel();
            model.setTitle("Resurskod...");
            model.setDescription("Om sökfunktionaliteten fungerar, bör du kunna kolla om resurskoden som du har angett är giltig." +
                    " Se till att du har valt schematyp innan du kollar.");
            model.setPositiveButtonModel(new DialogButtonModel("Kolla resurskod", this::checkResourceCode));
            showConfirmationDialog(model);
        });
    }

    private void addScheduleBasedOnEnteredDetails() {
        // Clears old errors first so only the problems found now are shown.
        hideAllErrors();

        String name = getEnteredName();
        String resourceCode = getEnteredResourceCode();
        String type = getEnteredScheduleType();

        boolean invalidName = StringUtil.isEmpty(name);
        boolean invalidResourceCode = StringUtil.isEmpty(resourceCode);
        boolean invalidType = StringUtil.isEmpty(type);

        if (invalidName) nameErrorTextView.setVisibility(View.VISIBLE);
        if (invalidResourceCode) resourceCodeErrorTextView.setVisibility(View.VISIBLE);
        if (invalidType) typeErrorTextView.setVisibility(View.VISIBLE);
        // Every empty field is marked before returning, so the user sees all problems at once.
        if (invalidName || invalidResourceCode || invalidType) return;

        showProgressLayout(true);
        MauSearchResult result = new MauSearchResult();
        result.setName(name);
        result.setResourceCode(resourceCode);
        result.setType(type);
        // The routine runs asynchronously; the progress layout stays visible until
        // AddScheduleCallback hides it on success or failure.
        AsyncCallback<MauSchedule> callback = new AddScheduleCallback();
        new AsyncRoutine<>(callback).routine(
                new GetKronoxScheduleRoutine(result)).execute();
    }

    private String getEnteredName() {
        return nameEditText.getText().toString();
    }

    private void getNameOfSchedule() {
        // False lets the search result overwrite the name field.
        verifyingResourceCode = false;
        trySearchingBasedOnEnteredDetails();
    }

    private void trySearchingBasedOnEnteredDetails() {
        hideAllErrors();

        String language = GlobalLanguage.getInstance().getLanguage(this);
        String resourceCode = getEnteredResourceCode();
        String type = getEnteredScheduleType();

        boolean invalidResourceCode = StringUtil.isEmpty(resourceCode);
        boolean invalidScheduleType = StringUtil.isEmpty(type);

        if (invalidResourceCode) resourceCodeErrorTextView.setVisibility(View.VISIBLE);
        if (invalidScheduleType) typeErrorTextView.setVisibility(View.VISIBLE);
        // The name isn't required here, since this search is meant to supply it.
        if (invalidResourceCode || invalidScheduleType) return;

        showProgressLayout(true);
        // Parameter order is type, resource code, null, language; values are trimmed here, while
        // the add path uses the raw text.
        String[] params = {type.trim(), resourceCode.trim(), null, language};
        new SearchTask(this).execute(params);
    }

    private void hideAllErrors() {
        nameErrorTextView.setVisibility(View.GONE);
        resourceCodeErrorTextView.setVisibility(View.GONE);
        typeErrorTextView.setVisibility(View.GONE);
    }

    private String getEnteredResourceCode() {
        return resourceCodeEditText.getText().toString();
    }

    private String getEnteredScheduleType() {
        // No dialog means the user never picked a type, so there is no type yet.
        if (dialog == null) {
            return null;
        }
        int selectedIndex = dialog.getSelectedIndex();
        // Index 0 maps to course, 1 to program, 2 to room and 3 to signature. For example, a
        // selection at index 2 returns TYPE_ROOM, while -1, meaning nothing selected, or an index
        // of 4 or more returns null.
        String[] types = new String[] {MauConstants.TYPE_COURSE, MauConstants.TYPE_PROGRAM, MauConstants.TYPE_ROOM, MauConstants.TYPE_SIGNATURE};
        Log.d(MauConstants.tagger(getClass()), "selected index: " + selectedIndex);
        if (selectedIndex == -1 || selectedIndex >= types.length) {
            return null;
        } else {
            return types[selectedIndex];
        }
    }

    private void checkResourceCode() {
        verifyingResourceCode = true;
        trySearchingBasedOnEnteredDetails();
    }

    private void showSingleChoiceDialog() {
        // Same guard as the date picker: a second dialog isn't opened while one is showing.
        if (dialog == null || !dialog.isShowing()) {
            dialog = new MauSingleChoiceDialog(this);
            dialog.setTitle("Schematyp");
            dialog.setEntries(entries);
            // Preselects the entry matching the text already shown in the field.
            dialog.setSelectedEntry(typeEditText.getText().toString());
            dialog.show();
            // The selected entry is copied into the field, and the type error is hidden once a
            // non-empty entry is picked.
            dialog.setOnEntrySelectedListener(entry -> {
                if (!StringUtil.isEmpty(entry)) {
                    typeErrorTextView.setVisibility(View.GONE);
                }
                typeEditText.setText(entry);
            });
        }
    }

    @Override
    public void onAsyncTaskSuccess(List<MauSearchResult> result) {
        showProgressLayout(false);
        // Null or empty results show a dialog whose advice depends on verifyingResourceCode: keep
        // going when checking the code, or enter a name yourself when fetching it.
        if (result == null || result.size() == 0) {
            showInformationDialog("Inga resultat...",
                    "Kunde inte hitta ett schema med den resurskoden. " +
                    "Om du är säker på att resurskoden är den du har angivit, "
                            + (verifyingResourceCode ? "bara fortsätt" : "ange i så fall ett eget namn") + ".",
                    null);
            return;
        }
        // Only the first match is used; its resource code replaces the typed one, and its name
        // fills the name field only when fetching the name.
        MauSearchResult searchResult = result.get(0);
        if (!verifyingResourceCode) {
            nameEditText.setText(searchResult.getName());
        }
        resourceCodeEditText.setText(searchResult.getResourceCode());
        // With several matches the first one is still applied, and the dialog tells the user so.
        if (result.size() > 1) {
            showInformationDialog("Många resultat...",
                    "Fler än ett schema med den resurskoden hittades och därför används det första resultatet." +
                    " Om du inte menade \"" + searchResult.getResourceCode() + "\", kan du istället söka fram ditt schema" +
                    " om du går till sökvyn.",
                    "Nej, jag vill fortsätta");
        }
    }

    @Override
    public void onAsyncTaskFailure(ExceptionState e) {
        // A failure hides the progress layout and tells why.
        showProgressLayout(false);
        showSnackbar(getString(e == null ? R.string.OopsErrorMessage : e.getSnackbarMessage()));
    }

    /**
     * Handles the result of fetching the full schedule for the add button.
     */
    private class AddScheduleCallback implements AsyncCallback<MauSchedule> {
        @Override
        public void onAsyncTaskSuccess(MauSchedule result) {
            showProgressLayout(false);

            Log.d(MauConstants.tagger(getClass()), "Success: " + result);
            List<MauClass> classes = result.getMauClasses();
            // A schedule with no classes is added only after the user confirms; otherwise it is
            // added at once.
            if (classes == null || classes.size() == 0) {
                ConfirmationDialogModel model = new ConfirmationDialogModel.Builder()
                        .title("Inga händelser")
                        .description("Några händelser för detta schema kunde inte hittas. Vill du fortfarande lägga till schemat?")
                        .positiveButtonModel(new DialogButtonModel("Ja, lägg till", () -> addScheduleToRepository(result)))
                        .negativeButtonModel(new DialogButtonModel("Avbryt", null))
                        .build();
                showConfirmationDialog(model);
            } else {
                addScheduleToRepository(result);
            }
        }

        @Override
        public void onAsyncTaskFailure(ExceptionState e) {
            showProgressLayout(false);
            Log.d(MauConstants.tagger(getClass()), "Fail: " + e);
            showSnackbar(getString(e == null ? R.string.OopsErrorMessage : e.getSnackbarMessage()));
        }
    }

    /**
     * Looks for a matching saved schedule first; if one exists, nothing is stored and the user is
     * offered a way out. Otherwise the schedule is created and the activity closes.
     */
    private void addScheduleToRepository(MauSchedule schedule) {
        showProgressLayout(true);
        MauRepository repo = MauRepository.getInstance();
        MauSchedule existingSchedule = repo.findSchedule(this, schedule);
        if (existingSchedule != null) {
            ConfirmationDialogModel model = new ConfirmationDialogModel.Builder()
                    .title("Information")
                    .description("Schemat lades inte till eftersom du redan har schemat sparat" +
                            " som du kan se i vyn för sparade resurser. Vill du avsluta och gå till vyn för sparade resurser?")
                    .positiveButtonModel(new DialogButtonModel("Ja, avsluta", this::onBackPressed))
                    .negativeButtonModel(new DialogButtonModel("Avbryt", null))
                    .build();
            showConfirmationDialog(model);
        } else {
            MauSchedule addedSchedule = repo.createScheduleWithoutParsing(this, schedule);
            Log.d(MauConstants.tagger(getClass()), "New schedule: " + addedSchedule);
            onBackPressed();
        }
        // Runs in both branches, after the dialog has been shown or after finish has been called.
        showProgressLayout(false);
    }

    @Override
    public void onBackPressed() {
        MauAction.getInstance().unblock();
        setResult(Activity.RESULT_OK, new Intent(this, MainActivity.class));
        finish();
        overridePendingTransition(R.anim.slide_down_in,
                R.anim.slide_down_out);
    }
}
