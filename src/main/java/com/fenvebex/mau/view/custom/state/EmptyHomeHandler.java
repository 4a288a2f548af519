/*
 * Chooses the home screen's empty-state content once, at construction, from cached schedules,
 * events and notes plus the stored settings. It fills the shared EmptyStateView through the
 * base-class setters and records in actionType what the action button stands for; callers read it
 * with getActionType. Cases are checked in a fixed order: first login, nothing saved, invalid
 * schedules, then no classes. A SQLiteException from the cache reads replaces all of them with the
 * database-error view.
 */
package com.fenvebex.mau.view.custom.state;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.view.View;

import com.fenvebex.mau.R;
import com.fenvebex.mau.model.cache.MauRepository;
import com.fenvebex.mau.model.cache.SettingsController;
import com.fenvebex.mau.model.data.MauEvent;
import com.fenvebex.mau.model.data.MauNote;
import com.fenvebex.mau.model.data.MauSchedule;
import com.fenvebex.mau.model.data.MauScheduleValidator;
import com.fenvebex.mau.model.data.MauSkdSettings;
import com.fenvebex.mau.model.filter.FilterConfiguration;
import com.fenvebex.mau.model.filter.FilterPreference;
import com.fenvebex.mau.util.ListUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EmptyHomeHandler extends EmptyStateHandler
{
    /**
     * These are the action codes returned by getActionType. ADD_SCHEDULE (0) is private, so
     * outside code can only compare against these three.
     */
    public static final int GO_TO_APP_INFO = 3;
    public static final int TRY_AGAIN = 2;
    public static final int UPDATE_FILTER = 1;

    private static final int ADD_SCHEDULE = 0;

    /**
     * Starts as ADD_SCHEDULE and stays so unless a scenario method changes it.
     */
    private int actionType = ADD_SCHEDULE;

    public EmptyHomeHandler(View rootView, Context context) {
        // Looks up the empty-state view inside rootView by its id. configureView runs only here,
        // so the chosen content reflects the data at construction time.
        super(rootView.findViewById(R.id.emptyStateView), context);
        configureView();
    }

    private void configureView() {
        MauRepository cache = MauRepository.getInstance();

        // All three cache reads sit inside the try, so a SQLiteException from any of them leads to
        // the database-error view.
        try {
            List<MauSchedule> schedules = cache.getCachedSchedules(getContext());
            List<MauEvent> events = cache.getCachedEvents(getContext());
            List<MauNote> notes = cache.getCachedNotes(getContext());

            MauSkdSettings settings = SettingsController.getInstance().getMauSkdSettings();

            // Missing settings or a first login wins over every later case, so a new user sees the
            // guide even when the lists are empty or invalid. actionType stays ADD_SCHEDULE here.
            if (settings == null || settings.isFirstLogin()) {
                setImage(R.drawable.empty_spacerocket);
                setVisibilityOfInfoIcon(View.VISIBLE);
                setInfoIconTitle(getString(R.string.mainactivity_emptystate_title_info_mauschema));
                setInfoIconMessage(getString(R.string.mainactivity_emptystate_text_info_mauschema));
                setTitle(getString(R.string.mainactivity_emptystate_title_calendar));
                setMessage(getString(R.string.mainactivity_emptystate_text_guide_yourcalendar));
                setAction(getString(R.string.mainactivity_emptystate_text_startsearching));
            } else if (ListUtil.isEmpty(schedules) && ListUtil.isEmpty(events) && ListUtil.isEmpty(notes)) {
                setImage(R.drawable.empty_kitty);
                setVisibilityOfInfoIcon(View.GONE);
                setTitle(getString(R.string.mainactivity_emptystate_title_noschedules));
                setMessage(getString(R.string.mainactivity_emptystate_text_noschedules));
                setAction(getString(R.string.mainactivity_emptystate_text_addschedule));
            } else if (!MauScheduleValidator.validate(schedules)) {
                configureViewOnICalParseExceptionScenario();
            } else {
                // Data exists and passed validation, so the remaining texts depend on the active
                // filter.
                setImage(R.drawable.empty_vacation);
                setVisibilityOfInfoIcon(View.GONE);
                configureViewOnNoClassesScenario();
            }
        } catch (SQLiteException ex) {
            configureViewOnSQLiteExceptionScenario();
        }
    }

    /**
     * The texts here are inline Swedish literals rather than string resources, unlike the other
     * scenarios. The action becomes GO_TO_APP_INFO.
     */
    private void configureViewOnSQLiteExceptionScenario() {
        setImage(R.drawable.empty_error);
        setVisibilityOfInfoIcon(View.VISIBLE);
        setInfoIconTitle("Inte ditt fel...");
        setInfoIconMessage("Om du ser detta felet gång på gång, installera om appen eller kontakta utvecklaren. Rekommenderat är att rensa appens data i appinfo. När du har rensat appens data, kommer du tyvärr vara tvungen att ladda ner dina scheman igen.");
        setTitle("Korrupt databas");
        setMessage("Ett fel inträffade när appen försökte läsa i databasen. Gå in i appinfo och välj att rensa appens data. Du kan även trycka på frågetecknet ovan för mer information.");
        setAction("Gå till appinfo");
        actionType = GO_TO_APP_INFO;
    }

    private void configureViewOnICalParseExceptionScenario() {
        setImage(R.drawable.empty_error);
        setVisibilityOfInfoIcon(View.VISIBLE);
        setInfoIconTitle(getString(R.string.mainactivity_emptystate_title_info_icalparseexception));
        setInfoIconMessage(getString(R.string.mainactivity_emptystate_text_info_icalparseexception));
        setTitle(getString(R.string.mainactivity_emptystate_title_icalparseexception));
        setMessage(getString(R.string.mainactivity_emptystate_text_icalparseexception));
        setAction(getString(R.string.mainactivity_emptystate_text_tryagain));
        actionType = TRY_AGAIN;
    }

    /**
     * Sets default texts, then replaces message and action when the saved filter limits dates.
     * JUST_TODAY or JUST_DATE give UPDATE_FILTER; any other selection, or no filter, keeps the
     * no-filter message and ADD_SCHEDULE.
     */
    private void configureViewOnNoClassesScenario() {
        setTitle(getString(R.string.mainactivity_emptystate_title_leisure));

        FilterConfiguration filter = new FilterPreference().context(getContext()).get();

        String message = getString(R.string.mainactivity_emptystate_text_nofilter_noevents);
        String action  = getString(R.string.mainactivity_emptystate_text_addschedule);

        // Reset explicitly so the value matches the default texts chosen just above.
        actionType = ADD_SCHEDULE;

        if (filter != null) {   // else: just leave default text from above

            if (filter.getDateSelection() == FilterConfiguration.JUST_TODAY) {

                // The today text is slotted into the shared no-events format string as its
                // argument.
                message = getString(R.string.mainactivity_emptystate_text_filter_noevents,
                        getString(R.string.mainactivity_emptystate_text_today));
                action = getString(R.string.mainactivity_emptystate_text_updatefilter);
                actionType = UPDATE_FILTER;

            } else if (filter.getDateSelection() == FilterConfiguration.JUST_DATE) {

                // The pattern yields a zero-padded year-month-day string. That string is formatted
                // into the thatoccurs text, which then goes into the no-events message.
                DateFormat vDateFormat = new SimpleDateFormat("yyyy-MM-dd", new Locale("sv"));

                Date vDate = filter.getDate();

                // With no stored date, the message falls back to the try-again text, while the
                // action still points to updating the filter.
                message = vDate != null
                        ? getString(R.string.mainactivity_emptystate_text_filter_noevents,
                                    getString(R.string.mainactivity_emptystate_text_thatoccurs, vDateFormat.format(vDate)))
                        : getString(R.string.mainactivity_emptystate_text_noevents_tryagain);

                action = getString(R.string.mainactivity_emptystate_text_updatefilter);
                actionType = UPDATE_FILTER;
            }
        }

        // Message and action are applied once, after all branches, so every path sets both.
        setMessage(message);
        setAction(action);
    }

    /**
     * Read after construction; the value matches whichever view configureView settled on.
     */
    public int getActionType() {
        return actionType;
    }
}
