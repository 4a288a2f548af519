/*
 * Hides the on-screen keyboard for the view that has focus in an activity. It does nothing when
 * there is no activity or focused view.
 */
package com.fenvebex.mau.util;

import android.app.Activity;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtil {

    public static void hideKeyboard(Activity activity) {
        if (activity == null || activity.getCurrentFocus() == null)
            return;

        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);

        if (inputManager != null)
            inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }

}
