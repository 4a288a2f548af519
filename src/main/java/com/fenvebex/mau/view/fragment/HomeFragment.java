/*
 * Builds the home screen from the cached agenda. It loads the cached agenda objects, groups them
 * into a weekly agenda through the MauRepository singleton, and shows either a pager over the
 * weeks or an empty-state layout. The empty state's action and info icon are routed to host
 * callbacks, chosen by EmptyHomeHandler's action type at click time. A corrupt agenda or a failed
 * pager setup asks the host to restart the app, while a successful setup clears the restart
 * counter.
 */
package com.fenvebex.mau.view.fragment;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.fenvebex.mau.R;
import com.fenvebex.mau.model.cache.MauRepository;
import com.fenvebex.mau.model.cache.MauSkdController;
import com.fenvebex.mau.model.data.MauAgendaObject;
import com.fenvebex.mau.model.data.WeeklyMauAgenda;
import com.fenvebex.mau.view.custom.state.EmptyHomeHandler;
import com.fenvebex.mau.view.util.ViewPagerHelper;

import java.util.List;

public class HomeFragment extends BaseFragment {

    /**
     * Set from getListener at the start of onCreateView, so it is only valid after attachment.
     */
    private FragmentListener fragmentListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        Context context = getContext();
        // List<MauAgendaObject> is passed to WeeklyMauAgenda
        // Handle whether EmptyView should show
        fragmentListener = (FragmentListener) getListener();
        List<MauAgendaObject> mauAgendaObjectList = null;

        try {
            // A database failure leaves the list null and hides the top and bottom menus. The code
            // then falls through to the empty state.
            mauAgendaObjectList = MauRepository.getInstance().getCachedMauAgendaObjects(context);
        } catch (SQLiteException e) {
            fragmentListener.hideTopAndBottomMenu();
        }

        WeeklyMauAgenda weeklyMauAgenda = null;
        if (mauAgendaObjectList != null && mauAgendaObjectList.size() != 0) {
            // createWeeklyAgenda runs only for a non-empty list. Its result is read back from the
            // repository afterwards, so these two calls must stay in this order.
            MauRepository.getInstance()
                    .context(context)
                    .createWeeklyAgenda(mauAgendaObjectList);

            weeklyMauAgenda = MauRepository.getInstance().getWeeklyAgenda();
        }

        // Any of four conditions selects the empty state: no list, an empty list, no weekly
        // agenda, or a weekly agenda of size zero.
        if (mauAgendaObjectList == null || mauAgendaObjectList.size() == 0 || weeklyMauAgenda == null || weeklyMauAgenda.size() == 0) {
            // Show empty state view
            fragmentListener.onHomeFragmentLeft(true);
            view = inflater.inflate(R.layout.fragment_empty, container, false);

            // Instantiate & save reference to EmptyHomeHandler to handle the EmptyView layout
            EmptyHomeHandler emptyHomeHandler = new EmptyHomeHandler(view, context);

            // Handle layouts by different listeners
            emptyHomeHandler.setOnActionClickListener(() -> {
                // The action type is read when the click happens, not when the listener is set.
                // UPDATE_FILTER opens the filter screen, TRY_AGAIN syncs and restarts,
                // GO_TO_APP_INFO redirects to app info, and any other value switches to search.
                int actionType = emptyHomeHandler.getActionType();
                if (actionType == EmptyHomeHandler.UPDATE_FILTER) {
                    fragmentListener.openFilterActivity();
                } else if (actionType == EmptyHomeHandler.TRY_AGAIN) {
                    fragmentListener.synchronizeAndRestartApplication();
                } else if (actionType == EmptyHomeHandler.GO_TO_APP_INFO) {
                    fragmentListener.redirectToAppInfo();
                } else {
                    // Go to search fragment
                    fragmentListener.switchFragment(R.id.search);
                }
            });
            // The dialog's title and message come from the handler, and its button label comes
            // from string resources.
            emptyHomeHandler.setOnInfoIconClickListener(() -> fragmentListener.showInformationDialog(emptyHomeHandler.getInfoIconTitle(), emptyHomeHandler.getInfoIconMessage(), getString(R.string.mainactivity_emptystate_title_info_okay)));
        } else {
            // Show ViewPager
            view = inflater.inflate(R.layout.fragment_home, container, false);
            fragmentListener.onHomeFragmentLeft(false);
            try {
                // A null first week is treated as corrupt data and triggers a restart instead of
                // pager setup.
                if (weeklyMauAgenda.get(0) == null) {
                    fragmentListener.restartCrashedApplication();
                } else {
                    // Reset restart counter
                    MauSkdController.getInstance().clearRestartCounter();

                    // Setup ViewPager
                    ViewPager viewPager = view.findViewById(R.id.viewPager);
                    // The pager is handed to the host only when setup reports true; false leads to
                    // a restart.
                    if (ViewPagerHelper.setupViewPager(viewPager, getChildFragmentManager(), fragmentListener, weeklyMauAgenda))
                        fragmentListener.setupViewPager(viewPager);
                    else fragmentListener.restartCrashedApplication();
                }
            } catch (IndexOutOfBoundsException e) {
                // An IndexOutOfBoundsException anywhere in this block is handled like corrupt
                // data, with a restart.
                fragmentListener.restartCrashedApplication();
            }
        }
        return view;
    }

}
