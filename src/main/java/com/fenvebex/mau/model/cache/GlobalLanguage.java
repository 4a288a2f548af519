package com.fenvebex.mau.model.cache;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import com.fenvebex.mau.util.AppPreferenceManager;

import java.util.Locale;

/**
 * Singleton which contains global application language
 */
public class GlobalLanguage {
	/** the language key (short format) */
	private String language;
	
	/** singleton instance */
	private static GlobalLanguage instance;
	
	/** swedish */
	public static final String SV = "sv";
	
	private GlobalLanguage() {}
	
	/**
	 * Get singleton class instance
	 * @return the singleton instance
	 */
	public static GlobalLanguage getInstance() {
		if(instance == null) {
			instance = new GlobalLanguage();
		}
		return instance;
	}
	
	/**
	 * @param context for getting preferences
	 * @return the app language from a singleton instance variable or preference file
	 */
	public String getLanguage(Context context) {
		// The cached field is passed in, so the preference is read only while no language is
		// cached; after that the cached value is kept.
		initializeLanguageFromPreference(context, language);
		return getLanguage();
	}
	
	/**
	 * Get current application language from persistently stored preference
	 * @param context for getting preferences
	 */
	private void initializeLanguageFromPreference(Context context, String language) {
		// A null argument loads "prefLanguage" from preferences, defaulting to Swedish; a non-null
		// argument replaces the cached language and is not written back here.
		if (language == null) {
			AppPreferenceManager apm = new AppPreferenceManager(context);
			this.language = apm.getString("prefLanguage", SV);
		} else {
			this.language = language;
		}
	}
	
	/**
	 * Prepares the context (afaik this is only on 4.2 and above)
	 * @param context
	 */
    public Context initializeLanguage(Context context) {
    	return setLanguage(context, null);
    }
	
    /**
     * Sets the language
     * @param context
     */
	public Context setLanguage(Context context, String language) {
    	initializeLanguageFromPreference(context, language);
    	
    	Locale locale = new Locale(getLanguage());
    	Locale.setDefault(locale);
    	Resources resources = context.getResources();
    	Configuration configuration = new Configuration(resources.getConfiguration());
    	// From API 17 the locale goes into a new configuration context, which is returned; below
    	// that the same context comes back.
    	if (Build.VERSION.SDK_INT >= 17) {
    		configuration.setLocale(locale);
    		context = context.createConfigurationContext(configuration);
    	} else {
    		configuration.locale = locale;
    	}
    	// Runs on both paths, so the resources of the passed context are updated as well.
    	resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    	
    	return context;
    }
	
	/**
	 * @return the current language
	 */
	public String getLanguage() {
		if (language == null) {
			this.language = SV;
		}
		return language;
	}
}
