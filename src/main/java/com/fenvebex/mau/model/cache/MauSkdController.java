package com.fenvebex.mau.model.cache;

import android.content.Context;
import android.util.Log;

import com.fenvebex.mau.model.MauConstants;
import com.fenvebex.mau.util.AppPreferenceManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Singleton class for permanent MAU-SKD controllers
 */
public class MauSkdController {
	/** instance of singleton */
	private static MauSkdController instance;

	/** is the application already initialized? This is normally false
	 * when the the OS kills the currently running activity and makes
	 * a restart. */
	private boolean isAppAlreadyRunning;
	
	/** is a detail window showing? */
	private boolean detailWindowIsShowing;

	/** counts the number of times an application has been restarted by
	 * the operating system. */
	private int restarts;
	
	/** list of application signatures for lookup */
	private ArrayList<String> appSignatures;
	
	/**
	 * Default private constructor for singleton class support
	 */
	private MauSkdController() {
		// The other fields start at their Java defaults: not running, zero restarts, and no
		// signatures.
		detailWindowIsShowing = false;
	}
	
	/**
	 * Static method for getting the instance of this singleton class
	 * @return the singleton instance of the MAU-SKD controller
	 */
	public static MauSkdController getInstance() {
		if (instance == null) {
			instance = new MauSkdController();
		}
		return instance;
	}
	
	/**
	 * Update last updated preference
	 * @param context of the activity which requested the setting
	 * @param reset is the last update time to be erased?
	 */
	public void setLastUpdate(Context context, boolean reset) {
    	// Fixed pattern and Swedish locale, e.g. year-month-day then 24-hour hour:minute:second.
    	// This must stay identical to the parser in SettingsController.isUpdateNeeded.
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", new Locale("sv"));
    	// A reset stores an empty string. Parsing it fails, so isUpdateNeeded then reports that an
    	// update is needed.
    	String lastUpdatePreference = "";
    	if (!reset) {
    		lastUpdatePreference = sdf.format(Calendar.getInstance().getTime());
    	}
		AppPreferenceManager apm = new AppPreferenceManager(context);
		apm.putString("lastUpdatedPreference", lastUpdatePreference);
	}
	
	/**
	 * Setter for schedule signatures
	 * @param appSignatures the signatures to set
	 */
	public void setAppSignatures(ArrayList<String> appSignatures) {
		this.appSignatures = appSignatures;
	}
	
	/**
	 * Getter for signature string, full human readable if found otherwise returns search string
	 * @param searchString to be found signature
	 * @return full human readable signature if found, otherwise return search string
	 */
	public String getSignatureName(String searchString) {
		// With no signatures set, the search string is returned unchanged.
		if (appSignatures != null) {
			// The binary search needs the list sorted ascending by key in String.compareTo order;
			// entries have the form key=name.
			int index = binarySearch(appSignatures, searchString);
			
			if(index != -1) {
				String fullSignature = appSignatures.get(index);
				// Split signature name = [1]
				String[] splitted = fullSignature.split("=");
				try {
					return splitted[1];
				} catch (IndexOutOfBoundsException e) {
					Log.e(MauConstants.tagger(getClass()), "IndexOutOfBoundsException", e);
				}
				
			}
		}
		return searchString;
	}
	
	/**
	 * Performs iterative binary search for elements in an ArrayList<String>
	 * Element key [0] and value [1] are separated by = sign
	 * @param arrayList the list to search
	 * @param searchString key part of element to be found
	 * @return the index of the found element, or -1 otherwise
	 */
	private int binarySearch(ArrayList<String> arrayList, String searchString) {
		int first = 0;
		int last = arrayList.size()-1;
		
		while(first <= last) {
			// Adding half the distance to first keeps the midpoint within int range, where first +
			// last could overflow.
			int middle = (last-first)/2 + first;
			
			// Only the part before the first "=" is compared; an entry that starts with "=" has an
			// empty key.
			String currentSubject = arrayList.get(middle).split("=")[0];
			
			if(searchString.compareTo(currentSubject)==0) {
				return middle;
			} else if(searchString.compareTo(currentSubject)>0) {
				first = middle + 1;
			} else {
				last = middle - 1;
			}
		}
		return -1;
	}
	
	/**
	 * Is a detail view showing to the user?
	 * @return true if it is, false otherwise
	 */
	public boolean detailWindowIsShowing() {
		return detailWindowIsShowing;
	}
	
	/**
	 * Make note of when a detail window is showing or hiding to the user
	 * @param b is a detail window showing?
	 */
	public void setDetailWindowIsShowing(boolean b) {
		this.detailWindowIsShowing = b;
	}
	
	/**
	 * Should MAU be initialized?
	 * @return true if app is initialized already, false otherwise
	 */
	public boolean isAppAlreadyRunning() {
		return this.isAppAlreadyRunning;
	}
	
	/**
	 * Sets if MAU is already initialized
	 * @param b is applicatioon initialized already?
	 */
	public void setAppRunningStatus(boolean b) {
		this.isAppAlreadyRunning = b;
	}
	
	/**
	 * Increments the counter for the number of application
	 * restarts performed by the OS.
	 */
	public void incrementRestartCounter() {
		// Kept only in memory for the lifetime of the singleton.
		this.restarts++;
	}
	
	/**
	 * Returns the number of times the application has been
	 * resarted by the OS (that is, the application receiving
	 * more than one create during a session.
	 * @return the number of restarts of app
	 */
	public int getRestarts() {
		return this.restarts;
	}
	
	/**
	 * Clears the number of application restarts
	 */
	public void clearRestartCounter() {
		this.restarts = 0;
	}
}
