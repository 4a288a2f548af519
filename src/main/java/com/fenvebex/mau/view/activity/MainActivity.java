/*
 * MainActivity hosts the bottom-navigation screens and swaps either a support or a platform
 * fragment into one container whenever MainPresenter reports a navigation. It passes menu,
 * back-key and saved-list calls on to the presenter, the OptionsMenu and the presenter's
 * SavedFragment. onCreate builds the presenter before the bottom navigation, because the
 * navigation listener and the fragment cleanup both read it. Three fields carry shared state:
 * isSyncing stops schedule updates from overlapping, hidingTopAndBottomMenu changes how the back
 * key and the filter item behave, and hasUnreadChangelogVersion controls the badge. Schedule
 * updates run through AsyncRoutine with either this activity or an anonymous restarting callback
 * as the listener.
 */
package com.fenvebex.mau.view.activity;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.viewpager.widget.ViewPager;

import com.fenvebex.mau.R;
import com.fenvebex.mau.model.MauConstants;
import com.fenvebex.mau.model.cache.GlobalLanguage;
import com.fenvebex.mau.model.cache.MauRepository;
import com.fenvebex.mau.model.cache.MauSkdController;
import com.fenvebex.mau.model.data.MauAgendaObject;
import com.fenvebex.mau.model.data.MauEvent;
import com.fenvebex.mau.model.data.MauNote;
import com.fenvebex.mau.model.data.MauSchedule;
import com.fenvebex.mau.model.kronox.ExceptionState;
import com.fenvebex.mau.model.routine.AsyncCallback;
import com.fenvebex.mau.model.routine.AsyncRoutine;
import com.fenvebex.mau.model.routine.UpdateSchedulesRoutine;
import com.fenvebex.mau.presenter.MainPresenter;
import com.fenvebex.mau.util.ChangelogManager;
import com.fenvebex.mau.util.FragmentHelper;
import com.fenvebex.mau.util.Stopwatch;
import com.fenvebex.mau.util.TypefaceUtil;
import com.fenvebex.mau.view.custom.MauTabLayout;
import com.fenvebex.mau.view.fragment.FragmentListener;
import com.fenvebex.mau.view.fragment.SavedFragment;
import com.fenvebex.mau.view.util.BottomNavigationViewManager;
import com.fenvebex.mau.view.util.OptionsMenu;
import com.fenvebex.mau.view.util.SavedOptionsMenu;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.List;

public class MainActivity extends BaseActivity implements FragmentListener,
        MainPresenter.View,
        SavedOptionsMenu.View,
        OptionsMenu.Listener,
        AsyncCallback<Integer> {

    /**
     * The single container that both fragment managers replace into, and that
     * cleanupExistingFragments clears.
     */
    private final int fragmentContainerId = R.id.fragmentContainer;
    private MainPresenter mainPresenter;

    private Typeface regularTypeface;
    private BottomNavigationView bottomNavigationView;
    private BottomNavigationViewManager bottomNavigationViewManager;

    private SavedOptionsMenu savedOptionsMenu;
    private OptionsMenu optionsMenu;
    private MauTabLayout mauTabLayout;
    /**
     * Set only in onSyncClicked and cleared by both async callbacks, or at once when no cached
     * schedules exist; synchronizeAndRestartApplication neither reads nor sets it.
     */
    private boolean isSyncing;
    /**
     * Once hideTopAndBottomMenu sets this, the shown code never clears it. From then on, back on
     * other tabs uses the default behavior and the filter item is passed to savedOptionsMenu.
     */
    private boolean hidingTopAndBottomMenu = false;
    /**
     * Read once from ChangelogManager at startup and cleared when the app status screen opens;
     * switchFragment uses it to show or hide the badge.
     */
    private boolean hasUnreadChangelogVersion;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Times the whole of onCreate for the debug log written at its end.
        Stopwatch stopwatch = new Stopwatch();
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_main);

        // The presenter and savedOptionsMenu must exist before initializeBottomNavigationView,
        // since the navigation listener and cleanupExistingFragments call into mainPresenter.
        mainPresenter = new MainPresenter();
        mainPresenter.setView(this);

        savedOptionsMenu = new SavedOptionsMenu();
        savedOptionsMenu.setView(this);

        // Remove fragments left over from a previous instance state
        if (savedInstanceState != null) {
            // After recreation a restored fragment may still sit in the container, so it is
            // removed before the presenter's selection puts in a new one.
            cleanupExistingFragments();
        }

        regularTypeface = TypefaceUtil.getNormalVariant(this);
        mauTabLayout = findViewById(R.id.mauTabLayout);
        // Stays hidden until onHomeFragmentLeft reports a non-empty home list.
        mauTabLayout.setVisibility(android.view.View.GONE);
        initializeBottomNavigationView();
        Log.d(MauConstants.tagger(getClass()), "Elapsed time " + stopwatch.elapsedTime() + " ms");
    }

    private void initializeBottomNavigationView() {
        ChangelogManager changelogManager = new ChangelogManager(getContext());
        changelogManager.initialize();
        // Read after initialize so the unread state reflects the manager's setup.
        hasUnreadChangelogVersion = changelogManager.hasUnreadVersion();

        bottomNavigationView = findViewById(R.id.bottomNavigationView);
        bottomNavigationViewManager = new BottomNavigationViewManager(getContext(), bottomNavigationView);
        bottomNavigationViewManager.setTypeface(regularTypeface);
        // The badge added here starts unmanaged; switchFragment later sets it to VISIBLE or GONE.
        bottomNavigationViewManager.addNotificationBadge(4);
        bottomNavigationView.setOnNavigationItemSelectedListener(item -> mainPresenter.onNavigationItemSelected(item));
        // Selecting the presenter's current item goes through the listener above, so the starting
        // screen is chosen by the presenter and not by the layout's default.
        bottomNavigationView.setSelectedItemId(mainPresenter.getCurrentFragmentId());
    }

    private void cleanupExistingFragments() {
       // The previous fragment id decides which kind of empty Fragment is passed to
       // FragmentHelper: settings uses the platform class, and every other id uses the support
       // class.
       if (mainPresenter.getPreviousFragmentId() == R.id.settings) {
            FragmentHelper.removeExistingFragment(this, new Fragment(), fragmentContainerId);
        } else {
            FragmentHelper.removeExistingFragment(this, new androidx.fragment.app.Fragment(), fragmentContainerId);
        }
    }

    @Override
    public void switchFragment(final String titleResId, final Object fragment) {
        // Posted to the UI thread because fragment transactions and view changes must run there.
        runOnUiThread(() -> {
            super.updateActionBar(titleResId);
            switchFragment(fragment);
            // The badge is visible only while a changelog is unread and settings is not the
            // current screen; on settings, or once the flag is cleared, it is GONE.
            if (hasUnreadChangelogVersion && mainPresenter.getCurrentFragmentId() != R.id.settings) {
                bottomNavigationViewManager.showNotificationBadge(android.view.View.VISIBLE);
            } else {
                bottomNavigationViewManager.showNotificationBadge(android.view.View.GONE);
            }
        });
    }

    @Override
    public void hideCheckboxes() {
        runOnUiThread(() -> getSavedFragment().hideCheckboxes());
    }

    @Override
    public List<MauAgendaObject> getSelectedResources() {
        return getSavedFragment().getSelectedResources();
    }

    @Override
    public void updateSavedFragment(final List<MauAgendaObject> savedObjects) {
        runOnUiThread(() -> getSavedFragment().updateAdapter(savedObjects));
    }

    /**
     * Switch the currently shown fragment.
     *
     * @param fragment support fragment or system fragment
     */
    private void switchFragment(Object fragment) {
        // Clearing the old fragment and invalidating the menu can throw during state changes. Such
        // failures are only logged, and the replacement below still runs.
        try {
            cleanupExistingFragments();

            // Make sure to recreate a new options menu, if the previous was fragment replaced
            invalidateOptionsMenu();

        } catch (IllegalStateException | NullPointerException e) {
            Log.e(MauConstants.tagger(getClass()), "Exception", e);
        }

        // Support and platform fragments need their own managers and animation resources (anim
        // versus animator). commitAllowingStateLoss avoids the exception a plain commit throws
        // after onSaveInstanceState.
        if (fragment instanceof androidx.fragment.app.Fragment) {
            androidx.fragment.app.Fragment supportFragment = (androidx.fragment.app.Fragment) fragment;
            getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out)
                    .replace(fragmentContainerId, supportFragment)
                    .commitAllowingStateLoss();
        } else if (fragment instanceof Fragment) {
            Fragment systemFragment = (Fragment) fragment;
            getFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.animator.fade_in, R.animator.fade_out, R.animator.fade_in, R.animator.fade_out)
                    .replace(fragmentContainerId, systemFragment)
                    .commitAllowingStateLoss();
        } else {
            // Any other type is only logged, which leaves the container empty because the cleanup
            // above already ran.
            Log.e(MauConstants.tagger(getClass()), "Incorrect parameter type! Parameter needs to be either androidx.fragment.app.Fragment or android.app.Fragment");
        }
    }

    @Override
    public void onBackPressed() {
        // Back depends on the current tab. On saved it leaves edit mode or goes home. On search it
        // clears and hides the field, or goes home. On home it uses the default. On other tabs it
        // goes home unless the menus are hidden.
        int currentFragmentId = mainPresenter.getCurrentFragmentId();
        switch (currentFragmentId) {
            case R.id.saved:
                hideNavigationIcon();
                // In edit mode, back only hides the checkboxes and rebuilds the menu; a second
                // press then goes home.
                if (getSavedFragment().isInEditMode()) {
                    getSavedFragment().hideCheckboxes();
                    invalidateOptionsMenu();
                } else {
                    bottomNavigationView.setSelectedItemId(R.id.home);
                }
                break;
            case R.id.search:
                // One press both clears any text and hides a visible field; only a press with the
                // field already hidden goes home.
                if (optionsMenu != null && optionsMenu.hasTextInSearchField()) {
                    // Clear text from search field:
                    optionsMenu.clearSearchField();
                }
                if (optionsMenu != null && optionsMenu.searchFieldIsVisible()) {
                    // Hide the search field, without displacing focus:
                    optionsMenu.hideSearchField(true);
                } else {
                    bottomNavigationView.setSelectedItemId(R.id.home);
                }
                break;
            case R.id.home:
                super.onBackPressed();
                break;
            default:
                // While the menus are hidden there is no bottom bar to go home with, so the
                // default back handling runs instead.
                if (hidingTopAndBottomMenu) {
                    super.onBackPressed();
                } else {
                    // If the user was on any other bottom navigation item, come back to where you started from
                    bottomNavigationView.setSelectedItemId(R.id.home);
                }
        }
    }

    @Override
    public void onLanguageSelected(String language) {
        // Only a real change of language restarts the activity so that resources reload; picking
        // the current language does nothing.
        if (!GlobalLanguage.getInstance().getLanguage(this).equals(language)) {
            GlobalLanguage.getInstance().setLanguage(this, language);
            startActivity(new Intent(this, MainActivity.class));
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    @Override
    public void onSyncClicked() {
        // A click while an update is running is ignored until a callback resets the flag.
        if (!isSyncing) {
            isSyncing = true;
            List<MauSchedule> schedules = MauRepository.getInstance().getCachedSchedules(this);
            if (schedules != null && schedules.size() != 0) {
                showProgressDialog(getString(R.string.updating) + " " + getString(R.string.schedule) + getString(R.string.dots));

                UpdateSchedulesRoutine updateSchedulesRoutine = new UpdateSchedulesRoutine(this);
                updateSchedulesRoutine.setParams(schedules, GlobalLanguage.getInstance().getLanguage(this));
                // This activity is the callback, so onAsyncTaskSuccess or onAsyncTaskFailure below
                // finishes the sync.
                new AsyncRoutine<>(this).routine(updateSchedulesRoutine).execute();

            } else {
                showSnackbar(getString(R.string.noSchedules));
                isSyncing = false;
            }
        }
    }

    @Override
    public void onAboutClicked() {
        startActivity(new Intent(this, AboutActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void showSnackbar(String message) {
        super.showSnackbar(findViewById(R.id.snackbar_layout), message);
    }

    @Override
    public void openScheduleActivity(MauSchedule mauSchedule) {
        getSavedFragment().openScheduleActivity(mauSchedule);
    }

    @Override
    public void openEventActivity(MauEvent event) {
        getSavedFragment().openEventActivity(event);
    }

    @Override
    public void openNoteActivity(MauNote note) {
        getSavedFragment().openNoteActivity(note);
    }

    @Override
    public void onAppStatusPreferenceClicked() {
        hasUnreadChangelogVersion = false;
        startActivity(new Intent(this, AppStatusActivity.class));
        overridePendingTransition(R.anim.slide_up_in, R.anim.slide_up_out);
    }

    @Override
    public boolean hasUnreadChangelogVersion() {
        return hasUnreadChangelogVersion;
    }

    @Override
    public void redirectToAppInfo() {
        Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.setData(Uri.parse("package:" + getPackageName()));
        startActivity(i);
    }

    @Override
    public void hideTopAndBottomMenu() {
        hidingTopAndBottomMenu = true;
        if (bottomNavigationView != null) {
            bottomNavigationView.setVisibility(android.view.View.GONE);
        }
    }

    @Override
    public void onEditResourceIconClicked() {
        getSavedFragment().onEditSymbolClicked();
    }

    @Override
    public void switchFragment(int id) {
        bottomNavigationView.setSelectedItemId(id);
    }

    @Override
    public void onKronoxLoginSuccess() {
        Intent intent = new Intent(this, KronoxActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void synchronizeAndRestartApplication() {
        List<MauSchedule> schedules = MauRepository.getInstance().getCachedSchedules(this);
        // With no cached schedules this method does nothing at all, not even show a snackbar.
        if (schedules != null && schedules.size() != 0) {
            showProgressDialog(getString(R.string.updating) + " " + getString(R.string.schedule) + getString(R.string.dots));
            UpdateSchedulesRoutine updateSchedulesRoutine = new UpdateSchedulesRoutine(this);
            updateSchedulesRoutine.setParams(schedules, GlobalLanguage.getInstance().getLanguage(this));

            new AsyncRoutine<>(new AsyncCallback<Integer>() {
                @Override
                public void onAsyncTaskSuccess(Integer result) {
                    // The update time is recorded only if the cache still exists and at least one
                    // schedule was updated. The restart happens whatever the count, for example 0
                    // of 3.
                    if (MauRepository.getInstance().getCachedSchedules(MainActivity.this) != null) {
                        // Record the update time when at least one schedule was updated
                        if (result > 0) {
                            MauSkdController.getInstance().setLastUpdate(getApplicationContext(), false);
                        }
                    }
                    dismissProgressDialog();
                    restartApplication();
                }

                @Override
                public void onAsyncTaskFailure(ExceptionState exceptionState) {
                    // On failure the app is not restarted; the snackbar shows the exception's
                    // message, or the generic one when the state is null.
                    dismissProgressDialog();
                    // Display a text with the exception message on the snackbar:
                    showSnackbar(exceptionState == null
                            ? getString(R.string.OopsErrorMessage)
                            : getString(exceptionState.getSnackbarMessage()));
                }
            }).routine(updateSchedulesRoutine).execute();
        }
    }

    public void restartApplication() {
        // Reset the running status and restart from the splash screen
        MauSkdController.getInstance().setAppRunningStatus(false);
        // The running status is cleared before this activity is replaced by the splash screen.
        replaceCurrentActivity(SplashActivity.class, null);
    }

    @Override
    public void restartCrashedApplication() {
        // Allows at most two automatic restarts: with a counter of 0 or 1 the counter is
        // incremented and the app restarts, and at 2 or more only the error snackbar appears.
        if (MauSkdController.getInstance().getRestarts() >= 2) {
            showSnackbar(getString(R.string.ErrorMessage_CrashedTooManyTimes));
        } else {
            MauSkdController.getInstance().incrementRestartCounter();
            restartApplication();
        }

    }

    @Override
    public void redirectToGooglePlay() {
        try {
            // The store address is built from the packageName string resource. Any exception from
            // starting the view intent shows the check-connection message instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getResources().getString(R.string.packageName))));
        } catch (Exception e) {
            showSnackbar(getString(R.string.checkConnection));
        }
    }

    @Override
    public void redirectToEmailClient() {
        startActivity(new Intent(this, FeedbackActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public OptionsMenu getOptionsMenu() {
        // Recreate the options menu if null:
        if (optionsMenu == null) {
            // invalidateOptionsMenu only asks for the menu to be rebuilt through
            // onCreateOptionsMenu, so this call may still return null.
            invalidateOptionsMenu();
        }
        return optionsMenu;
    }

    @Override
    public void openFilterActivity() {
        startActivity(new Intent(this, FilterActivity.class));
        // This activity is finished, so it is no longer on the back stack after the filter screen
        // opens.
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void openEventActivity() {
        startActivity(new Intent(this, EventActivity.class));
        finish();
        overridePendingTransition(R.anim.slide_up_in, R.anim.slide_up_out);
    }

    @Override
    public void openNoteActivity() {
        startActivity(new Intent(this, NoteActivity.class));
        finish();
        overridePendingTransition(R.anim.slide_up_in, R.anim.slide_up_out);
    }

    @Override
    public void onHomeFragmentLeft(boolean isEmpty) {
        // The tab layout is shown only while the home screen lists agenda objects.
        if (isEmpty) {
            // The tab layout is shown only when the list is non-empty.
            mauTabLayout.setVisibility(android.view.View.GONE);
        } else {
            mauTabLayout.setVisibility(android.view.View.VISIBLE);
        }
    }

    @Override
    public void setupViewPager(ViewPager viewPager) {
        mauTabLayout.setupWithViewPager(viewPager);
        mauTabLayout.setTypeface(regularTypeface);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main_activity, menu);
        // Initialize my custom options menu:
        optionsMenu = new OptionsMenu(getContext(), menu);
        optionsMenu.setTypeface(regularTypeface);
        optionsMenu.setListener(this);
        int currentFragmentId = mainPresenter.getCurrentFragmentId();
        if (currentFragmentId == R.id.search) {
            optionsMenu.setQueryListener((query) -> mainPresenter.getSearchFragment().onQueryTextSubmit(query));
        }
        // Lets the menu show the items for the current tab.
        optionsMenu.configBottomMenu(getComponentName(), currentFragmentId);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The filter item opens FilterActivity unless the menus are hidden. Every other item, and
        // the filter item while the menus are hidden, goes to savedOptionsMenu.
        if (item.getItemId() == R.id.menu_filter_resources && !hidingTopAndBottomMenu) {
            openFilterActivity();
        } else {
            savedOptionsMenu.onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void applySearchViewFocus() {
        optionsMenu.hideSearchField(false);
    }

    @Override
    public void clearSearchViewFocus() {
        optionsMenu.clearSearchViewFocus();
    }

    @Override
    public List<MauAgendaObject> getMauResources() {
        return getSavedFragment().getMauResources();
    }

    @Override
    public List<MauAgendaObject> getSelectedMauResources() {
        return getSavedFragment().getSelectedResources();
    }

    @Override
    public boolean isInEditMode() {
        return getSavedFragment().isInEditMode();
    }

    @Override
    public int getResourceSelection() {
        return getSavedFragment().getResourceSelection();
    }

    /**
     * All saved-list calls go through the presenter's SavedFragment instance.
     */
    private SavedFragment getSavedFragment() {
        return mainPresenter.getSavedFragment();
    }

    @Override
    public void onAsyncTaskSuccess(Integer result) {
        String message;

        // The cache is read again after the update so its size can be compared with the updated
        // count.
        List<MauSchedule> schedules = MauRepository.getInstance().getCachedSchedules(this);

        // A null cache gives the generic error. Any count mismatch, for example 2 of 3, gives "not
        // updated". Only a full match builds the count message and records the update time.
        if (schedules == null) {
            message = getString(R.string.OopsErrorMessage);
        } else if (result != schedules.size()) {
            message = getString(R.string.schedulesNotUpdated);
        } else {
            // With 3 of 3 updated, the message reads "3 " + schedules + " " + wereUpdated.
            message = result + " "; // First part of snackbar message, example: "3 schedules were updated".

            /* Singular or plural form depending on the number of schedules: */
            message += result == 1 ? getString(R.string.schedule) : getString(R.string.schedules);

            /* Second part of the snackbar message: */
            message += " " + getString(result == 1 ? R.string.wasUpdated : R.string.wereUpdated);

            MauSkdController.getInstance().setLastUpdate(getApplicationContext(), false);
        }

        isSyncing = false;
        super.dismissProgressDialog();
        showSnackbar(message);
        // The settings tab is reselected on the UI thread, since this changes the navigation view.
        runOnUiThread(() -> switchFragment(R.id.settings));
    }

    @Override
    public void onAsyncTaskFailure(ExceptionState exceptionState) {
        // Resetting the flag on failure lets the user start another sync.
        isSyncing = false;
        super.dismissProgressDialog();
        // If null, show a more general error message:
        showSnackbar(exceptionState == null
                ? getString(R.string.OopsErrorMessage)
                : getString(exceptionState.getSnackbarMessage()));
    }
}
