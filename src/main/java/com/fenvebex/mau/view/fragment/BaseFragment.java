/*
 * Base fragment that binds to its host when attached and forwards snackbar requests to it.
 * Subclasses read the host through getListener once attached, and showSnackbar does nothing while
 * no host is bound.
 */
package com.fenvebex.mau.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

    private Listener listener;

    public Listener getListener() {
        return listener;
    }

    @Override
    public Context getContext() {
        // Below API 23 the hosting activity is returned as the context instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) return super.getContext();
        else return getActivity();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A context that is not a FragmentListener is rejected with ClassCastException at attach
        // time, so a wrong host fails immediately rather than at first use.
        if (context instanceof FragmentListener) listener = (Listener) context;
        else throw new ClassCastException(getMustImplementMessage(context));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The older Activity overload is checked as well. The framework calls it from
        // onAttach(Context) when the host is an activity, so one attachment can store the host
        // twice.
        if (activity instanceof BaseFragment.Listener) listener = (Listener) activity;
        else throw new ClassCastException(getMustImplementMessage(activity));
    }

    private String getMustImplementMessage(Context context) {
        return context.toString() + " must implement BaseFragment.Listener";
    }

    public void showSnackbar(String message) {
        if (listener != null) listener.showSnackbar(message);
    }

    public interface Listener {
        void showSnackbar(String message);
    }

}
