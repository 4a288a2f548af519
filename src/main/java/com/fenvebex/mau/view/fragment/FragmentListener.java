/*
 * Contract the host activity fulfills for the fragments here. It extends BaseFragment.Listener
 * with callbacks for navigation, action bar and search focus, dialogs, redirects to other apps,
 * restarts and login. Fragments obtain it by casting getListener or the attach context, so the
 * host must implement every method declared.
 */
package com.fenvebex.mau.view.fragment;

import android.content.Context;

import androidx.viewpager.widget.ViewPager;

import com.fenvebex.mau.model.data.MauEvent;
import com.fenvebex.mau.model.data.MauNote;
import com.fenvebex.mau.view.custom.dialog.ConfirmationDialogModel;
import com.fenvebex.mau.view.util.OptionsMenu;

public interface FragmentListener extends BaseFragment.Listener {

    void onAboutClicked();
    void onLanguageSelected(String language);
    void onAppStatusPreferenceClicked();
    void setNightModeBasedOnParameter(boolean nightMode);
    void onSyncClicked();

    void updateActionBar(String title);
    void applySearchViewFocus();
    void clearSearchViewFocus();
    void invalidateOptionsMenu();
    OptionsMenu getOptionsMenu();
    String getLanguage();
    void openFilterActivity();
    void openEventActivity();
    void openEventActivity(MauEvent event);
    void openNoteActivity();
    void openNoteActivity(MauNote note);
    void redirectToEmailClient();
    void redirectToGooglePlay();
    void redirectToAppInfo();
    void synchronizeAndRestartApplication();
    void restartCrashedApplication();
    void hideTopAndBottomMenu();
    boolean hasUnreadChangelogVersion();
    /**
     * Takes a menu item id; HomeFragment passes R.id.search to move to the search screen.
     */
    void switchFragment(int itemId);
    /**
     * HomeFragment passes true for its empty layout and false for its agenda pager, and
     * LoginFragment passes true.
     */
    void onHomeFragmentLeft(boolean isEmpty);

    void showProgressDialog(String message);
    void dismissProgressDialog();
    Context getContext();

    // Login
    void onKronoxLoginSuccess();

    void showConfirmationDialog(ConfirmationDialogModel confirmationDialogModel);
    void showInformationDialog(String title, String message, String buttonText);
    void setupViewPager(ViewPager viewPager);

}
