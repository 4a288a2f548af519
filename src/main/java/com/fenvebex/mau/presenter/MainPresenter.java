/*
 * Handles bottom-navigation selections for the main screen. Each selected menu item id becomes the
 * current id, the previous one is kept, and the View is told which new fragment to show and with
 * which title. Leaving the saved screen first undoes its toolbar and checkbox state. The saved and
 * search fragments are kept so callers can reach the instance on screen.
 */
package com.fenvebex.mau.presenter;

import android.content.Context;
import android.view.MenuItem;

import com.fenvebex.mau.R;
import com.fenvebex.mau.view.fragment.HomeFragment;
import com.fenvebex.mau.view.fragment.LoginFragment;
import com.fenvebex.mau.view.fragment.SavedFragment;
import com.fenvebex.mau.view.fragment.SearchFragment;
import com.fenvebex.mau.view.fragment.SettingsFragment;

/**
 * Presenter-class in the MVP design concept for the Main screen. See attached interface below.
 */
public class MainPresenter {

    /**
     * Starts at home, so the first selection records home as the previous id.
     */
    private int currentFragmentId = R.id.home, previousFragmentId;
    private MainPresenter.View view;
    private SavedFragment savedFragment;
    private SearchFragment searchFragment;

    public void setView(MainPresenter.View iView) {
        this.view = iView;
    }

    public boolean onNavigationItemSelected(MenuItem item) {
        previousFragmentId = currentFragmentId;
        currentFragmentId = item.getItemId();

        // Also true when the saved item is selected again while it is already shown.
        if (previousFragmentId == R.id.saved) {
            view.hideNavigationIcon();
            if (view.isInEditMode()) {
                view.hideCheckboxes();
            }
        }

        Context context = view.getContext();

        switch (currentFragmentId) {
            case (R.id.home):
                view.switchFragment(context.getString(R.string.appName), new HomeFragment());
                return true;
            case (R.id.kronox):
                view.switchFragment(context.getString(R.string.kronox), new LoginFragment());
                return true;
            case (R.id.saved):
                savedFragment = new SavedFragment();
                // The saved and search screens get an empty title.
                view.switchFragment("", savedFragment);
                return true;
            case (R.id.search):
                searchFragment = new SearchFragment();
                view.switchFragment("", searchFragment);
                return true;
            case (R.id.settings):
                view.switchFragment(context.getString(R.string.settings), new SettingsFragment());
                return true;
        }
        // An unknown item id still replaces currentFragmentId but shows nothing.
        return false;
    }

    public SavedFragment getSavedFragment() {
        return savedFragment;
    }

    public SearchFragment getSearchFragment() {
        return searchFragment;
    }

    public int getCurrentFragmentId() {
        return currentFragmentId;
    }

    public int getPreviousFragmentId() {
        return previousFragmentId;
    }

    public interface View {
        boolean isInEditMode();

        void hideNavigationIcon();

        void hideCheckboxes();

        void switchFragment(String title, Object fragmentObject);

        Context getContext();
    }
}
