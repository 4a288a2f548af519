/*
 * Saves and restores one FilterConfiguration as a JSON string under a fixed preference key, with
 * the date written as yyyy-MM-dd text. context must be called before get or put, since each builds
 * an AppPreferenceManager from it. Reading returns null when nothing is stored or the JSON or date
 * cannot be parsed.
 */
package com.fenvebex.mau.model.filter;

import android.content.Context;
import android.util.Log;

import com.fenvebex.mau.model.MauConstants;
import com.fenvebex.mau.util.AppPreferenceManager;
import com.fenvebex.mau.util.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class FilterPreference {

    /**
     * Single preference key, so each put overwrites the previously stored configuration.
     */
    private final String key = "stored_filterconfig";
    private Context context;

    public FilterPreference() {}

    public FilterPreference context(Context context) {
        this.context = context;
        return this;
    }

    public FilterConfiguration get() {
        AppPreferenceManager appPreferenceManager = new AppPreferenceManager(this.context);
        // A null default means nothing stored yet; parseFilterConfiguration then returns null.
        String filterConfig = appPreferenceManager.getString(this.key, null);
        return parseFilterConfiguration(filterConfig);
    }

    private FilterConfiguration parseFilterConfiguration(String jsonData) {
        Log.d(MauConstants.tagger(getClass()), "parsing " + jsonData);
        if (!StringUtil.isEmpty(jsonData)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonData);
                // Both keys are required: put(null) stores an empty object, and reading it back
                // fails here with a JSONException, yielding null.
                int selection = jsonObject.getInt("date_selection");
                Date date = getDateFromString(jsonObject.getString("date"));
                return new FilterConfiguration(selection, date);
            } catch (JSONException | ParseException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private Date getDateFromString(String date) throws ParseException {
        // A null date is stored as an empty string by getStringFromDate, which maps back to a null
        // date here.
        if (!StringUtil.isEmpty(date)) {
            return new SimpleDateFormat("yyyy-MM-dd", new Locale("sv")).parse(date);
        }
        return null;
    }

    public void put(FilterConfiguration filterConfiguration) {
        AppPreferenceManager appPreferenceManager = new AppPreferenceManager(this.context);
        appPreferenceManager.putString(this.key, filterConfigurationToJSONObject(filterConfiguration).toString());
    }

    private JSONObject filterConfigurationToJSONObject(FilterConfiguration filterConfiguration) {
        JSONObject jsonObject = new JSONObject();
        if (filterConfiguration != null) {
            try {
                jsonObject.put("date_selection", filterConfiguration.getDateSelection());
                jsonObject.put("date", getStringFromDate(filterConfiguration.getDate()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    private String getStringFromDate(Date date) {
        if (date != null) {
            return new SimpleDateFormat("yyyy-MM-dd", new Locale("sv")).format(date);
        }
        return "";
    }
}
