/*
 * Builds the settings screen from an XML preference resource and wires each preference to an
 * action. Most clicks and changes go to the hosting FragmentListener, the three delete buttons go
 * to a SettingsPresenter, and the two HTTP timeout lists write to the SettingsController
 * singleton. During fragment creation onCreatePreferences runs before onActivityCreated, so
 * onCreatePreferences is where fragmentListener is obtained. onActivityCreated then calls that
 * listener and creates the presenter, which the delete click handlers need at click time. The sync
 * button's summary is computed once, when the preferences are built, from the last-update time
 * stored in app preferences.
 */
package com.fenvebex.mau.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.SwitchPreference;

import com.fenvebex.mau.R;
import com.fenvebex.mau.model.MauConstants;
import com.fenvebex.mau.model.cache.SettingsController;
import com.fenvebex.mau.presenter.SettingsPresenter;
import com.fenvebex.mau.util.AppPreferenceManager;
import com.fenvebex.mau.view.custom.dialog.ConfirmationDialogModel;
import com.fenvebex.mau.view.custom.dialog.DialogButtonModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SettingsFragment extends BasePreferenceFragment implements SettingsPresenter.View {

    /**
     * Created in onActivityCreated and used only inside the delete click handlers, so it exists
     * before any of those clicks can reach it.
     */
    private SettingsPresenter settingsPresenter;
    /**
     * Cast from getListener() in onCreatePreferences, so the host must implement FragmentListener
     * or that cast throws ClassCastException.
     */
    private FragmentListener fragmentListener;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // fragmentListener is already set here because onCreatePreferences ran earlier, during
        // onCreate.
        fragmentListener.onHomeFragmentLeft(true);
        settingsPresenter = new SettingsPresenter();
        // Registers this fragment as the presenter's View; showConfirmationDialog at the end of
        // this class is the View callback it implements.
        settingsPresenter.setView(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setBackgroundColor(getResources().getColor(R.color.primaryBackground));
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Inflates the preference hierarchy first. Each findPreference below returns null for a
        // key missing from that XML, which is why every lookup is null-checked.
        setPreferencesFromResource(R.xml.preference_settings, rootKey);

        // Hide changelog preference if there is no unread changelog version
        fragmentListener = (FragmentListener) getListener();
        if (!fragmentListener.hasUnreadChangelogVersion()) {
            hideChangelogPreference();
        }

        Preference languagePreference = findPreference("prefLanguage");
        if (languagePreference != null) {
            // The host receives the new language as a string, and returning true lets the
            // preference save that value afterwards.
            languagePreference.setOnPreferenceChangeListener((preference, newValue) -> {
                fragmentListener.onLanguageSelected(newValue.toString());
                return true;
            });
        }

        SwitchPreference nightModePreference = findPreference("nightModePreference");
        if (nightModePreference != null) {
            nightModePreference.setOnPreferenceChangeListener((preference, newValue) -> {
                // A SwitchPreference delivers its new value as a Boolean, so this cast holds.
                fragmentListener.setNightModeBasedOnParameter((Boolean) newValue);
                return true;
            });
        }

        Preference deleteSchedulesPreference = findPreference("deleteSchedulesButton");
        if (deleteSchedulesPreference != null) {
            deleteSchedulesPreference.setOnPreferenceClickListener((preference) -> {
                settingsPresenter.deleteAllSchedules();
                // Returning false leaves the click unhandled, so any default action declared for
                // the preference still runs. The same holds for every click listener below.
                return false;
            });
        }

        Preference deleteEventsPreference = findPreference("deleteEventsButton");
        if (deleteEventsPreference != null) {
            deleteEventsPreference.setOnPreferenceClickListener((preference) -> {
                settingsPresenter.deleteAllEvents();
                return false;
            });
        }

        Preference deleteNotesPreference = findPreference("deleteNotesButton");
        if (deleteNotesPreference != null) {
            deleteNotesPreference.setOnPreferenceClickListener(preference -> {
                settingsPresenter.deleteAllNotes();
                return false;
            });
        }

        Preference syncPreference = findPreference("syncButton");
        if (syncPreference != null) {
            // The summary is computed only here, so it shows the time since the last sync as of
            // opening this screen and does not update while the screen stays open.
            syncPreference.setSummary(getLastSyncedMessage());
            syncPreference.setOnPreferenceClickListener((preference) -> {
                fragmentListener.onSyncClicked();
                return false;
            });
        }

        Preference aboutPreference = findPreference("aboutButton");
        if (aboutPreference != null) {
            // The version shown in the summary is a literal in this code, not read from the
            // installed package.
            aboutPreference.setSummary(getString(R.string.settingfragment_preference_about_summary, "4.3.0"));
            aboutPreference.setOnPreferenceClickListener((preference) -> {
                fragmentListener.onAboutClicked();
                return false;
            });
        }

        Preference appStatusPreference = findPreference("appStatusPreference");
        if (appStatusPreference != null) {
            appStatusPreference.setOnPreferenceClickListener((preference) -> {
                // The changelog notice is hidden as soon as the status entry is clicked, before
                // the host handles the click.
                hideChangelogPreference();
                fragmentListener.onAppStatusPreferenceClicked();
                return false;
            });
        }

        Preference giveFeedbackPreference = findPreference("giveFeedbackPreference");
        if (giveFeedbackPreference != null) {
            giveFeedbackPreference.setOnPreferenceClickListener(preference -> {
                fragmentListener.redirectToEmailClient();
                return false;
            });
        }

        Preference writeReviewPreference = findPreference("writeReviewPreference");
        if (writeReviewPreference != null) {
            writeReviewPreference.setOnPreferenceClickListener(preference -> {
                // The redirect to Google Play happens only when the dialog's positive button is
                // pressed; building the model does not trigger it.
                ConfirmationDialogModel model = new ConfirmationDialogModel.Builder()
                        .title(getString(R.string.settingsfragment_preference_writereview_dialogtitle))
                        .description(getString(R.string.settingsfragment_preference_writereview_dialogdescription))
                        .positiveButtonModel(new DialogButtonModel(getString(R.string.settingsfragment_preference_writereview_dialogbutton), () -> {
                            fragmentListener.redirectToGooglePlay();
                        }))
                        .build();
                fragmentListener.showConfirmationDialog(model);
                return false;
            });
        }

        // Timeout values for http requests
        Preference connectTimeoutPreference = findPreference("prefConnectTimeout");
        if (connectTimeoutPreference != null) {
            // Set current timeout value
            connectTimeoutPreference.setSummary(getString(R.string.settingsfragment_text_connectiontimeout, ((ListPreference) connectTimeoutPreference).getEntry()));
            // Store the new timeout and update the summary
            connectTimeoutPreference.setOnPreferenceChangeListener((preference, newValue) -> {
                Log.d(MauConstants.tagger(getClass()), "new connect timeout: " + newValue + " ms");
                // The raw new value, an Object taken from the list's values, is handed to the
                // controller unchanged.
                SettingsController.getInstance().setHttpConnectTimeout(newValue);
                // The new value is stored only after this returns, so its entry is looked up here.
                ListPreference listPreference = (ListPreference) preference;
                // The new value is mapped to its label by position. If the value sits at index 2
                // of the values array, findIndexOfValue returns 2 and entries[2] becomes the
                // summary text.
                preference.setSummary(getString(R.string.settingsfragment_text_connectiontimeout, listPreference.getEntries()[listPreference.findIndexOfValue(newValue.toString())]));
                return true;
            });
        }

        Preference readTimeoutPreference = findPreference("prefReadTimeout");
        if (readTimeoutPreference != null) {
            // Set current timeout value
            readTimeoutPreference.setSummary(getString(R.string.settingsfragment_text_readtimeout, ((ListPreference) readTimeoutPreference).getEntry()));
            // Store the new timeout and update the summary
            readTimeoutPreference.setOnPreferenceChangeListener((preference, newValue) -> {
                Log.d(MauConstants.tagger(getClass()), "new read timeout: " + newValue + " ms");
                SettingsController.getInstance().setHttpReadTimeout(newValue);
                ListPreference listPreference = (ListPreference) preference;
                // Same lookup as for the connect timeout, because getEntry() would still return
                // the old label at this point.
                preference.setSummary(getString(R.string.settingsfragment_text_readtimeout, listPreference.getEntries()[listPreference.findIndexOfValue(newValue.toString())]));
                return true;
            });
        }

        // Redirect to Android's app info screen for this app
        Preference aboutAppPreference = findPreference("aboutAppPreference");
        if (aboutAppPreference != null) {
            aboutAppPreference.setOnPreferenceClickListener(preference -> {
                fragmentListener.redirectToAppInfo();
                return false;
            });
        }
    }

    private void hideChangelogPreference() {
        Preference infoAboutChangelogPreference = findPreference("infoAboutChangelogPreference");
        if (infoAboutChangelogPreference != null) {
            infoAboutChangelogPreference.setVisible(false);
        }
    }

    /**
     * Parses the stored last-update string with the pattern yyyy-MM-dd HH:mm:ss and a Swedish
     * locale; a stored value that does not parse returns the Never string. Otherwise the time
     * since then is shown in the largest whole unit: hours if there is at least one, else minutes,
     * else seconds.
     */
    private String getLastSyncedMessage() {
        Date timeNow = Calendar.getInstance().getTime();
        Context settingsContext = getContext();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", new Locale("sv"));
        String lastUpdatedString = new AppPreferenceManager(settingsContext).getString("lastUpdatedPreference", "");
        Date lastUpdatedDate;
        try {
            lastUpdatedDate = dateFormat.parse(lastUpdatedString);
        } catch (ParseException ignored) {
            return getString(R.string.Never);
        }

        if (lastUpdatedDate != null) {
            long diff = timeNow.getTime() - lastUpdatedDate.getTime();

            // Each unit is the whole difference truncated by integer division, not a remainder.
            // For example, 2 h 30 min gives seconds 9000, minutes 150 and hours 2.
            long seconds = diff / 1000;
            long minutes = diff / (60 * 1000);
            long hours = diff / (60 * 60 * 1000);

            Log.d(MauConstants.tagger(getClass()), lastUpdatedString);
            Log.d(MauConstants.tagger(getClass()), seconds + " seconds");
            Log.d(MauConstants.tagger(getClass()), minutes + " minutes");
            Log.d(MauConstants.tagger(getClass()), hours + " hours");

            String firstPart = getString(R.string.firstSyncMsgPart);
            String secondUnit = getString(R.string.seconds);
            String minuteUnit = getString(R.string.minutes);
            String hourUnit = getString(R.string.hours);
            String agoText = getString(R.string.ago);

            // Example: a time stored 75 minutes ago gives a diff of 4,500,000 ms and hours 1, so
            // the singular hour string is chosen and the text reads firstPart, 1, hour, ago.
            if (hours > 0) {
                if (hours == 1) {
                    hourUnit = getString(R.string.hour);
                }
                return firstPart + " " + hours + " " + hourUnit + " " + agoText;
            } else if (minutes > 0) {
                if (minutes == 1) {
                    minuteUnit = getString(R.string.minute);
                }
                return firstPart + " " + minutes + " " + minuteUnit + " " + agoText;
            } else {
                // Reached when less than a minute has passed. The seconds unit has no singular
                // form, and a stored time in the future gives a negative count here.
                return firstPart + " " + seconds + " " + secondUnit + " " + agoText;
            }
        }
        // Reached only if parse returns null instead of throwing.
        return "";
    }

    @Override
    public void showConfirmationDialog(ConfirmationDialogModel model) {
        // fragmentListener is null until onCreatePreferences has run, so a dialog requested before
        // then is dropped.
        if (fragmentListener != null) {
            fragmentListener.showConfirmationDialog(model);
        }
    }

}
