/*
 * Base class for the app's screens. It sets up the title and the language context on create and
 * resume, and binds and styles the toolbar whenever content is set. It also provides helpers for
 * snackbars, a blocking progress dialog, information and confirmation dialogs, starting activities
 * and switching between content and progress layouts. Subclasses must call setContentView on this
 * class before showNavigationIcon or hideNavigationIcon, because both use the toolbar field that
 * setContentView fills. Night mode is applied through AppCompatDelegate, either from a stored
 * preference or from a parameter that restarts the activity.
 */
package com.fenvebex.mau.view.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.fenvebex.mau.R;
import com.fenvebex.mau.model.cache.GlobalLanguage;
import com.fenvebex.mau.util.AppPreferenceManager;
import com.fenvebex.mau.util.SpannableString;
import com.fenvebex.mau.util.TypefaceUtil;
import com.fenvebex.mau.view.custom.dialog.ConfirmationDialog;
import com.fenvebex.mau.view.custom.dialog.ConfirmationDialogModel;
import com.fenvebex.mau.view.custom.dialog.InformationDialog;
import com.fenvebex.mau.view.util.ToolbarHelper;
import com.google.android.material.snackbar.Snackbar;

public class BaseActivity extends AppCompatActivity {
    /**
     * Null until setContentView finds a view with the toolbar id, and stays null on layouts that
     * have none.
     */
    private Toolbar toolbar;
    private ProgressDialog progressDialog;
    private InformationDialog informationDialog;
    private ConfirmationDialog confirmationDialog;
    /**
     * Context returned by GlobalLanguage for the current language; fetched again on every resume.
     */
    private Context languageContext;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs right after the platform onCreate, so subclasses that call super.onCreate first
        // have the title and language context before they inflate their layouts.
        this.initializeLanguage();
    }

    public void initializeLanguage() {
        this.resetTitle();
        this.languageContext = GlobalLanguage.getInstance().initializeLanguage(this.getContext());
    }

    private void resetTitle() {
        try {
            // Reads the label resource declared for this activity in the manifest. Zero means none
            // was declared, so the current title is kept, and lookup exceptions are ignored the
            // same way.
            int labelRes = getPackageManager().getActivityInfo(this.getComponentName(), PackageManager.GET_META_DATA).labelRes;
            if (labelRes != 0) {
                setTitle(labelRes);
            }
        } catch (PackageManager.NameNotFoundException | NullPointerException e) { }
    }

    protected void onResume() {
        super.onResume();
        this.resetTitle();
        // The language may have changed while another screen was on top, so the context is fetched
        // again here.
        this.languageContext = GlobalLanguage.getInstance().initializeLanguage(this.getContext());
    }

    public Context getLanguageContext() {
        return this.languageContext;
    }

    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.toolbar = this.getToolbar();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The returned context is not stored here; the call only reapplies the global language
        // setup after the configuration change.
        GlobalLanguage.getInstance().initializeLanguage(this.getContext());
    }

    public void showSnackbar(final String text){
        // The root content view anchors the snackbar; if no view is found, nothing is shown.
        this.showSnackbar(this.findViewById(android.R.id.content), text);
    }

    public void showSnackbar(final View view, final String text){
        if (view != null) {
            // Posted to the UI thread so callbacks running on worker threads can call this
            // directly.
            this.runOnUiThread(() -> {
                Typeface normalVariant = TypefaceUtil.getNormalVariant(getContext());
                // The text is wrapped in a span with the normal typeface, and the action button
                // has no click listener.
                final Snackbar snackbar = Snackbar.make(view, new SpannableString(normalVariant).getType(text), Snackbar.LENGTH_LONG).setAction("Action", null);
                snackbar.show();
            });
        }
    }

    public void showProgressDialog(final String text) {
        this.runOnUiThread(() -> {
            // Called from the UI thread, so the old dialog is dismissed immediately and at most
            // one progress dialog is visible, with the field holding the newest.
            dismissProgressDialog();
            final SpannableString ss = new SpannableString(TypefaceUtil.getNormalVariant(this));
            this.progressDialog = new ProgressDialog(this);
            this.progressDialog.setMessage(ss.getType(text));
            this.progressDialog.setCanceledOnTouchOutside(false);
            // Cannot be cancelled by the user, so it stays until dismissProgressDialog is called.
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        });
    }

    public void dismissProgressDialog() {
        this.runOnUiThread(() -> {
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
        });
    }

    public void showInformationDialog(String title, String message, String buttonName) {
        this.runOnUiThread(() -> {
            // A call made while the previous dialog is still showing is ignored, so repeated
            // errors produce a single dialog.
            if (this.informationDialog == null || !this.informationDialog.isShowing()) {
                this.informationDialog = new InformationDialog(this.getContext());
                this.informationDialog.setContent(title, message, buttonName);
                this.informationDialog.show();
            }
        });
    }

    public void showNavigationIcon(int resource) {
        ToolbarHelper.setNavigationIcon(this, this.toolbar, resource, R.color.white);
    }

    public void hideNavigationIcon() {
        if (this.toolbar != null)
            this.toolbar.setNavigationIcon(null);
    }

    public void updateActionBar(final String searchResultDescription) {
        // Rebinds the toolbar, which registers it as the action bar again, before setting the
        // title.
        this.toolbar = this.getToolbar();
        if (this.toolbar != null)
            this.toolbar.setTitle(searchResultDescription);
    }

    @Nullable
    private Toolbar getToolbar() {
        // When found, the toolbar becomes the support action bar, its navigation icon routes to
        // onBackPressed, and its title gets the bold typeface.
        @Nullable final Toolbar toolbar = this.findViewById(R.id.toolbar);
        if (toolbar != null) {
            this.setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(view -> onBackPressed());
            ToolbarHelper.setTypeface(toolbar, TypefaceUtil.getBoldVariant(this.getApplicationContext()));
        }
        return toolbar;
    }

    public void showConfirmationDialog(ConfirmationDialogModel model) {
        // A null model or a dialog that is already visible makes the call do nothing. Unlike the
        // other dialogs this one is not posted to the UI thread, so callers must already be on it.
        if (model != null) {
            if (this.confirmationDialog == null || !this.confirmationDialog.isShowing()) {
                this.confirmationDialog = new ConfirmationDialog(this);
                this.confirmationDialog.setModel(model);
                this.confirmationDialog.show();
            }
        }
    }

    public Context getContext() {
        return this;
    }

    public String getLanguage() {
        return GlobalLanguage.getInstance().getLanguage(this.getContext());
    }

    public void replaceCurrentActivity(Class activity, final Object data) {
        Intent intent = new Intent(BaseActivity.this, activity);
        // The new activity is started before this one finishes, so pressing back does not return
        // here.
        this.startActivity(intent);
        this.finish();
    }

    public void startAnotherActivity(Class activity) {
        Intent intent = new Intent(BaseActivity.this, activity);
        this.startActivity(intent);
    }

    protected void showProgressLayout(boolean showingProgress) {
        View contentLayout = this.findViewById(R.id.contentLinearLayout);
        View progressLayout = this.findViewById(R.id.progressLinearLayout);
        if (contentLayout != null && progressLayout != null) {
            // Exactly one of the two layouts is visible afterwards; if either id is missing from
            // the layout, nothing changes.
            contentLayout.setVisibility(showingProgress ? View.GONE : View.VISIBLE);
            progressLayout.setVisibility(showingProgress ? View.VISIBLE : View.GONE);
        }
    }

    public void setNightModeBasedOnParameter(boolean nightModeIsEnabled) {
        // After the mode is set, the activity finishes and restarts with its own intent to rebuild
        // under the new mode, and the no-animation flag hides the restart.
        this.setDefaultNightMode(nightModeIsEnabled);
        Intent nightModeIntent = this.getIntent();
        nightModeIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        this.finish();
        this.startActivity(nightModeIntent);
    }

    public void setNightModeBasedOnPreference() {
        // Falls back to day mode when the preference was never stored.
        boolean nightModeIsEnabled = new AppPreferenceManager(this).getBoolean("nightModePreference", false);
        this.setDefaultNightMode(nightModeIsEnabled);
    }

    private void setDefaultNightMode(boolean nightModeIsEnabled) {
        // The global mode is only changed when it differs from the requested one; any other
        // current value, such as following the system, also counts as different and is
        // overwritten.
        int currentMode = AppCompatDelegate.getDefaultNightMode();
        if (nightModeIsEnabled && currentMode != AppCompatDelegate.MODE_NIGHT_YES)
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        else if (!nightModeIsEnabled && currentMode != AppCompatDelegate.MODE_NIGHT_NO)
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }
}
