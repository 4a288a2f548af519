/*
 * Starts application initialization when the splash view is created and moves on to the main
 * activity when SplashInteractor reports it done, logging how long initialization took.
 */
package com.fenvebex.mau.presenter;

import android.content.Context;
import android.util.Log;

import com.fenvebex.mau.model.MauConstants;
import com.fenvebex.mau.model.interactor.SplashInteractor;
import com.fenvebex.mau.util.Stopwatch;

/**
 * Presenter-class in the MVP design concept for the "Splash" screen. See attached interface below.
 */
public class SplashPresenter implements SplashInteractor.OnInitializedListener {

    private SplashPresenter.View view;

    private Stopwatch stopwatch;
    private SplashInteractor splashInteractor;

    public interface View {
        Context getContext();

        void switchToMainActivity();
    }

    public SplashPresenter(SplashInteractor splashInteractor) {
        this.splashInteractor = splashInteractor;
    }

    public void setView(SplashPresenter.View iView) {
        this.view = iView;
    }

    public void onViewCreate() {
        Context context = view.getContext();
        // The stopwatch must exist before initialization starts, because onInitialized reads it.
        this.stopwatch = new Stopwatch();

        this.splashInteractor.initializeApplication(this, context);
    }

    @Override
    public void onInitialized() {
        double initTime = stopwatch.elapsedTime();
        Log.d(MauConstants.tagger(getClass()), initTime + " ms to initialize application");

        // If the view has been cleared, nothing switches.
        if (view != null) {
            view.switchToMainActivity();
        }
    }
}
