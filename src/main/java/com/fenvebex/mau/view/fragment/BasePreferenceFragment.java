/*
 * Base for preference screens that, like BaseFragment, requires the host to implement
 * BaseFragment.Listener and routes snackbar messages to it. It also forces the preference list's
 * dividers off by overriding both divider setters.
 */
package com.fenvebex.mau.view.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.preference.PreferenceFragmentCompat;

public abstract class BasePreferenceFragment extends PreferenceFragmentCompat {

    private BaseFragment.Listener listener;

    public BaseFragment.Listener getListener() {
        return listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseFragment.Listener) {
            listener = (BaseFragment.Listener) context;
        } else {
            // The host is checked on attach, so a screen placed in an activity without the
            // listener fails with ClassCastException right away.
            throw new ClassCastException(context.toString() + " must implement FragmentListener");
        }
    }

    @Override
    public Context getContext() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) return super.getContext();
        else return getActivity();
    }

    @Override
    public void setDivider(Drawable divider) {
        // The argument is ignored: whatever divider is requested, a transparent one is set
        // instead.
        super.setDivider(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void setDividerHeight(int height) {
        // The requested height is likewise ignored, and zero is always passed on.
        super.setDividerHeight(0);
    }

    public void showSnackbar(String string) {
        if (listener != null) listener.showSnackbar(string);
    }

}
