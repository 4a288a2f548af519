package com.fenvebex.mau.util;

import android.app.Fragment;
import android.app.FragmentManager;

import androidx.appcompat.app.AppCompatActivity;

/**
 * This class handles some tricky removal of fragments. We support two
 * differently implemented fragments: one for native Android and one for
 * the androidx.fragment library. This class provides a somewhat safer and
 * more robust way of removing the current fragment from the screen, if any,
 * from the given container.
 */

public class FragmentHelper {

    /**
     * The fragment argument only chooses between the native and the androidx manager. The fragment
     * actually removed is whatever occupies the container, which need not be the argument. Any
     * other type is ignored.
     */
    public static void removeExistingFragment(AppCompatActivity activity, Object fragment,
                                              int fragmentContainerViewId) {
        if (activity == null || fragment == null)
            return;

        if (fragment instanceof Fragment) {
            FragmentManager fragmentManager = activity.getFragmentManager();
            // Flushes queued transactions so a fragment added just before is found in the
            // container.
            fragmentManager.executePendingTransactions();

            Fragment existingFragment = fragmentManager.findFragmentById(fragmentContainerViewId);

            if (existingFragment != null)
                fragmentManager.beginTransaction()
                        .remove(existingFragment)
                        .commitAllowingStateLoss();
        }
        else if (fragment instanceof androidx.fragment.app.Fragment) {
            androidx.fragment.app.FragmentManager fragmentManager = activity.getSupportFragmentManager();
            fragmentManager.executePendingTransactions();

            androidx.fragment.app.Fragment existingFragment = fragmentManager.findFragmentById(fragmentContainerViewId);

            if (existingFragment != null)
                fragmentManager.beginTransaction()
                        .remove(existingFragment)
                        .commitAllowingStateLoss();
        }
    }

}
