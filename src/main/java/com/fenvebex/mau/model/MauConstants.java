package com.fenvebex.mau.model;

public class MauConstants {
	private static final String TAG = "Logcat";
    /** Schedule type room */
    public static final String TYPE_ROOM      = "l";
    
    /** Schedule type course */
    public static final String TYPE_COURSE    = "k";
    
    /** Schedule type program */
    public static final String TYPE_PROGRAM   = "p";
    
    /** Schedule type signature */
    public static final String TYPE_SIGNATURE = "s";

    
    /** Swedish */
    public static final String LANGUAGE_SV    = "sv";

    /**
     * Creates a tag for logging
     * @param clazz the class which logs
     * @return String with tag for logging
     */
    public static String tagger(Class<?> clazz) {
    	// Builds the log tag from the fixed prefix and the class's simple name, so
    	// MauRepository.class gives "Logcat/MauRepository" without the package.
    	return TAG + "/" + clazz.getSimpleName();
    }
}
