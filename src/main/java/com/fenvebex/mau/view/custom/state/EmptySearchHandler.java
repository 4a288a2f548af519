/*
 * Provides empty-state content for the search view. The constructor sets a shared title and
 * action, then shows guide texts on a first login or when settings are missing, and the no-history
 * texts otherwise. handleNoResultsScenario replaces all of it when a search finds nothing. Unlike
 * the home and saved handlers, it keeps no action type.
 */
package com.fenvebex.mau.view.custom.state;

import android.content.Context;
import android.view.View;

import com.fenvebex.mau.R;
import com.fenvebex.mau.model.cache.SettingsController;
import com.fenvebex.mau.model.data.MauSkdSettings;

public class EmptySearchHandler extends EmptyStateHandler
{
    public EmptySearchHandler(View rootView, Context context) {
        super(rootView.findViewById(R.id.searchfragment_emptystateview), context);
        configureView();
    }

    private void configureView() {
        // The info icon is visible in both initial cases; only its title and message differ.
        setVisibilityOfInfoIcon(View.VISIBLE);
        setTitle(getString(R.string.mainactivity_emptystate_title_search));
        setAction(getString(R.string.mainactivity_emptystate_text_searchschedule));

        MauSkdSettings vMauSkdSettings = SettingsController.getInstance().getMauSkdSettings();

        // Missing settings are handled like a first login, so the guide texts show.
        if (vMauSkdSettings == null || vMauSkdSettings.isFirstLogin()) {

            setInfoIconTitle(getString(R.string.mainactivity_emptystate_title_info_infofrommause));
            setInfoIconMessage(getString(R.string.mainactivity_emptystate_text_info_infofrommause));
            setImage(R.drawable.empty_search);
            setMessage(getString(R.string.mainactivity_emptystate_text_guide_searchschedules));

        } else {
            // Uses the same info message as the no-results case below, with a different title.
            setInfoIconTitle(getString(R.string.mainactivity_emptystate_title_info_note));
            setInfoIconMessage(getString(R.string.mainactivity_emptystate_text_info_note));
            setImage(R.drawable.empty_search);
            setMessage(getString(R.string.mainactivity_emptystate_text_nohistory));
        }
    }

    /**
     * Overwrites every element, title and action included, so calling it after the constructor
     * fully replaces the initial view. Nothing in this class restores the initial texts
     * afterwards.
     */
    public void handleNoResultsScenario() {
        setInfoIconTitle(getString(R.string.mainactivity_emptystate_title_info_noresult));
        setInfoIconMessage(getString(R.string.mainactivity_emptystate_text_info_note));
        setImage(R.drawable.empty_tumbleweed);
        setTitle(getString(R.string.mainactivity_emptystate_title_noresult));
        setVisibilityOfInfoIcon(View.VISIBLE);
        setMessage(getString(R.string.mainactivity_emptystate_text_noresult));
        setAction(getString(R.string.mainactivity_emptystate_text_tryagain));
    }
}
