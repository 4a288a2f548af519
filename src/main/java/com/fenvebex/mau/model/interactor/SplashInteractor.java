package com.fenvebex.mau.model.interactor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fenvebex.mau.model.cache.GlobalLanguage;
import com.fenvebex.mau.model.cache.MauSkdController;
import com.fenvebex.mau.model.cache.SettingsController;
import com.fenvebex.mau.model.data.MauSkdSettings;
import com.fenvebex.mau.model.task.BootTask;

/**
 * The interactor class for the splash screen.
 * Responsible for controlling the setup and boot process of the application.
 */

public class SplashInteractor {

	public interface OnInitializedListener {
		void onInitialized();
	}

	/**
	 * Runs the boot routine unless the app is already running and no update is pending. Either way
	 * the listener is called, but on the boot path only after BootTask completes.
	 */
	public void initializeApplication(final OnInitializedListener listener, final Context context) {
		GlobalLanguage.getInstance().initializeLanguage(context);
		final String language = GlobalLanguage.getInstance().getLanguage();

		SettingsController.getInstance().initialize(context.getApplicationContext());
		final MauSkdSettings mauSkdSettings = SettingsController.getInstance().getMauSkdSettings();
		final boolean updateNeeded = mauSkdSettings.isUpdateNeeded();

		/* Prevents the application from running this routine when it is already running */
		if (MauSkdController.getInstance().isAppAlreadyRunning() && !updateNeeded) {
			listener.onInitialized();
		}
		else {
			final boolean onlyWiFiToSynchronize = mauSkdSettings.onlyWiFiToSynchronize();

			boolean isWiFi = false;
			boolean isMobileData = false;

			/* Get network info to check whether there is a WiFi or Mobile Data
			 * connection, used when OnlyWiFiToSynchronize is enabled. */
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = null;
			if (connectivityManager != null) {
				networkInfo = connectivityManager.getActiveNetworkInfo();
			}

			// Both flags stay false when there is no connected active network. Other network types
			// also leave both false.
			if ((networkInfo != null) && (networkInfo.isConnected())) {
				isWiFi = (networkInfo.getType() == ConnectivityManager.TYPE_WIFI);
				isMobileData = (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE);
			}

			// The running flag is set only when boot finishes, so a second call during boot starts
			// the routine again.
			final BootTask bootTask = new BootTask(result -> {
				MauSkdController.getInstance().setAppRunningStatus(true);
				listener.onInitialized();
			});

			bootTask.execute(context.getApplicationContext(), context.getAssets(), updateNeeded,
					onlyWiFiToSynchronize, isWiFi, isMobileData, language);
		}
	}
}
