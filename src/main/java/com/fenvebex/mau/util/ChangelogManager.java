/*
 * Loads the bundled changelog.json asset into a JSON object and answers questions about it: its
 * version, named arrays, and its date formatted for a language. The last version the user viewed
 * is kept in preferences, and hasUnreadVersion compares the two. initialize must run before the
 * getters. Until then, or if loading fails, they return null.
 */
package com.fenvebex.mau.util;

import android.content.Context;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class responsible for managing information from the changelog.json file.
 */

public class ChangelogManager {

    private static final String KEY_VERSION_LAST_VIEWED = "changelogVersionLastViewed";

    private final Context context;
    private final AppPreferenceManager preferenceManager;
    private JSONObject changelogObject;

    public ChangelogManager(Context context) {
        this.context = context;
        // Without a context, preferenceManager stays null, so the last-viewed methods read null
        // and store nothing.
        preferenceManager = (context != null ? new AppPreferenceManager(context) : null);
    }

    public void initialize() {
        try {
            // Read failures and malformed JSON are caught and printed below, leaving
            // changelogObject as it was, which is null on a first call.
            String fileContents = InputStreamUtil.read(context.getAssets().open("changelog.json"));
            changelogObject = (fileContents != null ? new JSONObject(fileContents) : null);
        }
        catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }

    public String getVersion() {
        try {
            return (changelogObject != null ? changelogObject.getString("version") : null);
        }
        catch (JSONException e) {
            return null;
        }
    }

    public String getVersionLastViewed() {
        return (preferenceManager != null ? preferenceManager.getString(KEY_VERSION_LAST_VIEWED, null) : null);
    }

    public void setVersionLastViewed(String version) {
        if (preferenceManager != null)
            preferenceManager.putString(KEY_VERSION_LAST_VIEWED, version);
    }

    public JSONArray getJSONArray(String key) {
        try {
            return (changelogObject != null ? changelogObject.getJSONArray(key) : null);
        }
        catch (JSONException e) {
            return null;
        }
    }

    /**
     * A stored date in yyyy-MM-dd form is rendered again as day, full month name and year in the
     * given language. A missing or unparseable date gives null.
     */
    public String getStringifiedDate(String locale) {
        // A null locale falls back to the language code "sv".
        if (locale == null)
            locale = "sv";

        if (changelogObject != null) {
            try {
                Date date = new SimpleDateFormat("yyyy-MM-dd", new Locale(locale)).parse(changelogObject.getString("date"));
                DateFormat format = new SimpleDateFormat("dd MMMM, yyyy", new Locale(locale));

                return (date != null ? format.format(date) : null);
            }
            catch (ParseException | JSONException e) {
                return null;
            }
        }

        return null;
    }

    public boolean hasUnreadVersion() {
        // Null and blank values count as equal here, so with neither a changelog version nor a
        // viewed version there is nothing unread. After setVersionLastViewed(getVersion()) this
        // returns false.
        return !StringUtil.isEqual(getVersion(), getVersionLastViewed());
    }

}
