/*
 * Login screen that fills the form from stored credentials, can submit it automatically, and runs
 * a login task whose result returns through the AsyncCallback methods. A click trims both fields,
 * stores the form data in KronoxCache and starts LoginTask, running LogoutTask first when a
 * session already exists. On success the host is notified either directly or after a dialog
 * offering to save the entered credentials. On failure the form comes back with an error. Stored
 * credentials and the ask flag live in AppPreferenceManager under fixed keys that the fill, save
 * and success steps share.
 */
package com.fenvebex.mau.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvebex.mau.R;
import com.fenvebex.mau.model.MauConstants;
import com.fenvebex.mau.model.cache.KronoxCache;
import com.fenvebex.mau.model.kronox.ExceptionState;
import com.fenvebex.mau.model.routine.AsyncCallback;
import com.fenvebex.mau.model.task.LoginTask;
import com.fenvebex.mau.model.task.LogoutTask;
import com.fenvebex.mau.util.AppPreferenceManager;
import com.fenvebex.mau.util.TypefaceUtil;
import com.fenvebex.mau.view.custom.dialog.ConfirmationDialog;
import com.fenvebex.mau.view.custom.dialog.ConfirmationDialogModel;
import com.fenvebex.mau.view.custom.dialog.DialogButtonModel;
import com.google.android.material.textfield.TextInputLayout;

public class LoginFragment extends BaseFragment implements View.OnClickListener, AsyncCallback<Boolean> {

    /**
     * The values last submitted, after trimming. oldPasswordWasEntered and savePassword read them
     * again after the task finishes.
     */
    private String username;
    private String password;

    /**
     * Stored credentials as read by fillOutLoginForm; either may be null when nothing was saved.
     */
    private String usernamePreference;
    private String passwordPreference;

    private FragmentListener fragmentListener;
    private ProgressBar loginProgressBar;
    private LinearLayout loginLinearLayout;
    private TextInputLayout passwordTextInputLayout;
    private EditText usernameEditText, passwordEditText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        fragmentListener = (FragmentListener) getListener();
        // Like HomeFragment's empty layout, this screen reports true to onHomeFragmentLeft.
        fragmentListener.onHomeFragmentLeft(true);

        // Retrieve references
        loginProgressBar = view.findViewById(R.id.loginProgressBar);
        loginLinearLayout = view.findViewById(R.id.loginLinearLayout);
        TextInputLayout usernameTextInputLayout = view.findViewById(R.id.usernameTextInputLayout);
        usernameEditText = view.findViewById(R.id.usernameEditText);
        passwordTextInputLayout = view.findViewById(R.id.passwordTextInputLayout);
        passwordEditText = view.findViewById(R.id.passwordEditText);
        TextView titleTextView = view.findViewById(R.id.titleTextView);
        Button loginButton = view.findViewById(R.id.loginButton);

        // Set fonts
        Typeface boldFont = TypefaceUtil.getBoldVariant(getContext());
        Typeface normalFont = TypefaceUtil.getNormalVariant(getContext());

        usernameTextInputLayout.setTypeface(normalFont);
        usernameEditText.setTypeface(normalFont);
        passwordTextInputLayout.setTypeface(normalFont);
        passwordEditText.setTypeface(normalFont);
        titleTextView.setTypeface(boldFont);
        loginButton.setOnClickListener(this);
        loginButton.setTypeface(boldFont);

        // Fill out login details & possibly hit log in button automatically
        if (fillOutLoginForm() && isLoginAutomatic()) {
            onClick(loginButton);
        }

        return view;
    }

    /**
     * Fills out the login form with previously stored user details.
     * @return true if there exists previous stored user details, false otherwise.
     */
    private boolean fillOutLoginForm() {
        // Fill out text fields
        AppPreferenceManager appPreferenceManager = new AppPreferenceManager(getContext());
        usernamePreference = appPreferenceManager.getString("usernamePreference", null);
        passwordPreference = appPreferenceManager.getString("passwordPreference", null);
        // Both keys must be present for the form to be filled; a saved username without a password
        // leaves both fields empty.
        if (usernamePreference != null && passwordPreference != null) {
            usernameEditText.setText(usernamePreference);
            passwordEditText.setText(passwordPreference);
        }
        return (usernamePreference != null && passwordPreference != null);
    }

    private boolean isLoginAutomatic() {
        AppPreferenceManager appPreferenceManager = new AppPreferenceManager(getContext());
        // With no stored choice this returns true, so saved credentials alone trigger automatic
        // login.
        return appPreferenceManager.getBoolean("loginAutomatically", true);
    }

    @Override
    public void onClick(View v) {
        // Only the login button is handled; clicks from any other view id do nothing.
        switch (v.getId()) {
            case R.id.loginButton:
                // Validate input
                this.username = usernameEditText.getText().toString().trim();
                this.password = passwordEditText.getText().toString().trim();

                // Either field being empty after trimming shows a snackbar instead of starting a
                // login. For example, an input of "  " trims to "" and is rejected.
                if (!username.equals("") && !password.equals("")) {
                    // Fade out view & fade in progress bar
                    loginProgressBar.setVisibility(View.VISIBLE);
                    loginLinearLayout.setVisibility(View.GONE);

                    // For example, user ab with password cd gives username=ab&password=cd, with
                    // the values joined as entered. The data is stored in the cache before either
                    // task starts.
                    String postData = "username=" + username + "&password=" + password;
                    KronoxCache.getInstance().setPostData(postData);
                    // LoginTask is created inside the callback passed to LogoutTask, so the login
                    // starts only after the logout task reports back.
                    if (KronoxCache.getInstance().isLoggedIn()) {
                        // User is already logged in (and trying to log in again). Logout first.
                        new LogoutTask(() -> new LoginTask(this).execute(this.username, this.password)).execute();
                    } else {
                        new LoginTask(this).execute(this.username, this.password);
                    }
                } else {
                    // Show Snackbar with error message
                    showSnackbar(getString(R.string.enterLoginDetails));
                }

                break;
        }
    }

    private boolean oldPasswordWasEntered() {
        try {
            // Stored values that are null, because nothing was saved, raise NullPointerException,
            // which is caught to mean no match. Otherwise both submitted values must equal the
            // stored ones exactly.
            return usernamePreference.equals(username) && passwordPreference.equals(password);
        } catch (NullPointerException e) {
            return false;
        }
    }

    private void showConfirmationDialog() {
        Context context = getContext();
        // Without a context the method returns with no dialog, and onKronoxLoginSuccess is not
        // called from here.
        if (context == null) return;

        ConfirmationDialogModel confirmationDialogModel = new ConfirmationDialogModel();
        confirmationDialogModel.setDescription(context.getString(R.string.savePasswordMsg));

        confirmationDialogModel.setPositiveButtonModel(new DialogButtonModel(context.getString(R.string.savePassword), () -> savePassword(true)));
        confirmationDialogModel.setNegativeButtonModel(new DialogButtonModel(context.getString(R.string.never), () -> savePassword(false)));

        ConfirmationDialog confirmationDialog = new ConfirmationDialog(context);
        confirmationDialog.setModel(confirmationDialogModel);
        // Success is reported to the host from the dismiss listener, not from the button actions.
        confirmationDialog.setOnDismissListener(() -> fragmentListener.onKronoxLoginSuccess());
        confirmationDialog.show();
    }

    private void savePassword(boolean savePassword) {
        AppPreferenceManager appPreferenceManager = new AppPreferenceManager(getContext());
        if (savePassword) {
            appPreferenceManager.putString("usernamePreference", this.username);
            appPreferenceManager.putString("passwordPreference", this.password);
        }
        // Choosing to save stores both values and sets askAboutLoginDetails to false. Declining
        // leaves any stored values untouched and sets it to true.
        appPreferenceManager.putBoolean("askAboutLoginDetails", !savePassword);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stores the host as a FragmentListener here too; onCreateView later overwrites it with
        // getListener.
        if (context instanceof FragmentListener) this.fragmentListener = (FragmentListener) context;
        else throw new ClassCastException(context.toString() + " must implement FragmentListener");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof FragmentListener)
            this.fragmentListener = (FragmentListener) activity;
        else
            throw new ClassCastException(activity.toString() + " must implement FragmentListener");
    }

    @Override
    public void onAsyncTaskSuccess(Boolean isLoggedIn) {
        if (isLoggedIn) {
            AppPreferenceManager appPreferenceManager = new AppPreferenceManager(getContext());
            boolean askAboutLoginDetails = appPreferenceManager.getBoolean("askAboutLoginDetails", true);
            // The dialog is skipped only when the submitted values equal the stored ones and
            // askAboutLoginDetails is false. Because that flag defaults to true, a first login
            // always asks. For example, after saving ab/cd, entering ab/cd again goes straight to
            // the host.
            if (oldPasswordWasEntered() && !askAboutLoginDetails) {
                fragmentListener.onKronoxLoginSuccess();
            } else {
                // Show dialog to ask user if they want to save password
                showConfirmationDialog();
            }
        } else {
            // Hide progress bar & make LinearLayout visible
            loginProgressBar.setVisibility(View.GONE);
            loginLinearLayout.setVisibility(View.VISIBLE);
            // Show error on password field
            passwordTextInputLayout.setError(getString(R.string.wrongLoginDetails));
        }
    }

    @Override
    public void onAsyncTaskFailure(ExceptionState e) {
        // Remove error on password field
        passwordTextInputLayout.setError(null);
        // Hide progress bar & make LinearLayout visible
        loginProgressBar.setVisibility(View.GONE);
        loginLinearLayout.setVisibility(View.VISIBLE);
        // Show error message
        try {
            // A null ExceptionState falls back to a generic message; otherwise the state supplies
            // the string resource id. getString throws IllegalStateException when the fragment is
            // detached, so that exception is caught and logged.
            showSnackbar((e == null) ? getString(R.string.OopsErrorMessage) : getString(e.getSnackbarMessage()));
        } catch (IllegalStateException | NullPointerException exception) {
            Log.e(MauConstants.tagger(getClass()), "Exception", exception);
        }
    }
}
