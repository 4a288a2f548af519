/*
 * Startup screen: it applies the saved night mode and language, shows the splash layout, then
 * hands control to SplashPresenter, which calls back into switchToMainActivity through the View
 * interface.
 */
package com.fenvebex.mau.view.activity;

import android.content.Intent;
import android.os.Bundle;

import com.fenvebex.mau.R;
import com.fenvebex.mau.model.interactor.SplashInteractor;
import com.fenvebex.mau.presenter.SplashPresenter;

public class SplashActivity extends BaseActivity implements SplashPresenter.View {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The night mode is set before super.onCreate, so it is in place when the activity is
        // created.
        super.setNightModeBasedOnPreference();
        super.onCreate(savedInstanceState);
        super.initializeLanguage();
        super.setContentView(R.layout.activity_splash);

        SplashPresenter presenter = new SplashPresenter(
                new SplashInteractor());
        presenter.setView(this);
        presenter.onViewCreate();
    }

    @Override
    public void switchToMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Finishing the splash keeps it out of the back stack behind MainActivity.
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
