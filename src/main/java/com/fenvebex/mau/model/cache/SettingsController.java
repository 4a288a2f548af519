/*
 * Keeps one in-memory settings object built from stored preferences: the first-login flag, whether
 * a sync is due, the Wi-Fi-only flag and the HTTP timeouts. initialize must run before the timeout
 * setters have any effect. Until then getHttpTimeout hands out a fresh default of 5000 ms connect
 * and 10000 ms read.
 */
package com.fenvebex.mau.model.cache;

import android.content.Context;
import android.util.Log;

import com.fenvebex.mau.R;
import com.fenvebex.mau.model.MauConstants;
import com.fenvebex.mau.model.data.MauSkdSettings;
import com.fenvebex.mau.model.http.HttpTimeout;
import com.fenvebex.mau.util.AppPreferenceManager;
import com.fenvebex.mau.util.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class SettingsController {
	/** singleton instance */
	private static SettingsController instance;
	
	/**
	 * Null until initialize runs, either directly or through setFirstLogin.
	 */
	private MauSkdSettings mauSkdSettings;
	
	private SettingsController() {}
	
	public static SettingsController getInstance() {
		if (instance == null) {
			instance = new SettingsController();
		}
		return instance;
	}
	
	public void initialize(Context context) {
		AppPreferenceManager apm = new AppPreferenceManager(context);
		mauSkdSettings = new MauSkdSettings();
		
		mauSkdSettings.setFirstLogin(apm.getBoolean(context.getString(R.string.firstLoginSetting), true));
		mauSkdSettings.setUpdateNeeded(isUpdateNeeded(apm));
		mauSkdSettings.setOnlyWiFiToSynchronize(apm.getBoolean("onlyWiFiToSynchronize", true));
		
		// Timeouts are stored as strings. An empty string keeps the default below, and a
		// non-numeric value makes Integer.parseInt throw NumberFormatException.
		String connectTimeoutPref = apm.getString("prefConnectTimeout", "5000");
		String readTimeoutPref = apm.getString("prefReadTimeout", "10000");
		
		int connectTimeout = 5000;
		int readTimeout = 10000;
		if (!StringUtil.isEmpty(connectTimeoutPref)) {
			connectTimeout = Integer.parseInt(connectTimeoutPref);
		}
		if (!StringUtil.isEmpty(readTimeoutPref)) {
			readTimeout = Integer.parseInt(readTimeoutPref);
		}
		
		Log.d(MauConstants.tagger(getClass()), "connect timeout: " + connectTimeout + " ms, read timeout: " + readTimeout + " ms");
		
		mauSkdSettings.setHttpTimeout(new HttpTimeout(connectTimeout, readTimeout));
	}
	
	public MauSkdSettings getMauSkdSettings() {
		return mauSkdSettings;
	}
	
    /**
     * Determines if an update is necessary
     * @param apm preference manager to read the settings from
     * @return true if an update is necessary
     */
    private boolean isUpdateNeeded(AppPreferenceManager apm) {
    	// A missing last-update time is stored as "", so parse throws ParseException and the
    	// method falls through to returning true.
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", new Locale("sv"));

    	try {
        	String lastUpdatePreference = apm.getString("lastUpdatedPreference", "");
        	int syncFrequencyPreference = Integer.parseInt(apm.getString("prefSyncFrequency", "1"));
        	Date lastUpdatedDate = sdf.parse(lastUpdatePreference);
        	Calendar calendar = new GregorianCalendar();

        	if (lastUpdatedDate == null) {
        		return true;
        	}
			
			calendar.setTime(lastUpdatedDate);
			
			// 99 means never sync, and it is checked before the stored time is compared.
			if (syncFrequencyPreference == 99) {
				return false;
			}
			
			if (syncFrequencyPreference == 0) {
				return true;
			}
			
			// values below 15 are hours, others are minutes
			if (syncFrequencyPreference < 15) {
				calendar.add(Calendar.HOUR_OF_DAY, syncFrequencyPreference);
			} else {
				calendar.add(Calendar.MINUTE, syncFrequencyPreference);
			}
			// if calendar is after current, then we do not update
			if(calendar.getTime().after(Calendar.getInstance().getTime())) {
				return false;
			}
		} catch (ParseException e) {}

    	return true;
    }

    /**
     * First login stuff. Sets semaphore to false. Reestablishes settings.
     */
	public void setFirstLogin(Context context) {
		// first login is now complete, so we clear that preference
		AppPreferenceManager apm = new AppPreferenceManager(context);
    	// The preference is written first, so a later initialize reads false even when the
    	// in-memory object did not exist yet.
    	apm.putBoolean(context.getString(R.string.firstLoginSetting), false);
		if (mauSkdSettings == null) {
			initialize(context);
		}
		mauSkdSettings.setFirstLogin(false);
	}
	
	/**
	 * Null sets the connect default of 5000 ms. Calls are ignored until initialize has run.
	 */
	public void setHttpConnectTimeout(Object object) {
		if (mauSkdSettings != null) {
			int connectTimeout = 5000;
			if (object != null) {
				String value = object.toString();
				connectTimeout = Integer.parseInt(value);
			}
			mauSkdSettings.getHttpTimeout().setConnectTimeout(connectTimeout);
		}
	}
	
	public void setHttpReadTimeout(Object object) {
		// Ignored until initialize has run. Null sets the read default of 10000 ms.
		if (mauSkdSettings != null) {
			int readTimeOut = 10000;
			if (object != null) {
				String value = object.toString();
				readTimeOut = Integer.parseInt(value);
			}
			mauSkdSettings.getHttpTimeout().setReadTimeout(readTimeOut);
		}
	}
	
	public HttpTimeout getHttpTimeout() {
		if (mauSkdSettings != null) {
			return mauSkdSettings.getHttpTimeout();
		}
		// A new object is returned on each call, so changes to it are not kept.
		return new HttpTimeout(5000, 10000);
	}
}
