/*
 * Wraps the app's default SharedPreferences so that strings and booleans can be read and written
 * even when no Context was given. In that case puts do nothing and gets fall back without touching
 * storage. Writes go through apply(), so they are saved asynchronously.
 */
package com.fenvebex.mau.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

public class AppPreferenceManager {

    private SharedPreferences preferences;

    public AppPreferenceManager(Context context) {
        if (context != null)
            this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public String getString(String key, String defaultValue) {
        // When no preferences were loaded this returns null, not defaultValue, while getBoolean
        // returns defaultValue.
        return (preferences != null ? preferences.getString(key, defaultValue) : null);
    }

    public void putString(String key, String value) {
        if (preferences != null)
            preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return (preferences != null ? preferences.getBoolean(key, defaultValue) : defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        if (preferences != null)
            preferences.edit().putBoolean(key, value).apply();
    }

}
