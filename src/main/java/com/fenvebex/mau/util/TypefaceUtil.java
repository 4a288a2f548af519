package com.fenvebex.mau.util;

import android.content.Context;
import android.graphics.Typeface;

/**
 * This class creates different typefaces from font asset files that are
 * named after the font family and the typeface variant.
 */

public class TypefaceUtil {

    // -- Constants ------------------------------------------------------------------------------

    private static String fontFamily = "SourceSansPro";

    // -- Constructor ----------------------------------------------------------------------------

    private TypefaceUtil() { }

    // -- Methods --------------------------------------------------------------------------------

    public static Typeface getNormalVariant(Context context) {
        return getTypeface(context, fontFamily, "Regular");
    }

    public static Typeface getBoldVariant(Context context) {
        // Bold text uses the Semibold file, not a Bold one.
        return getTypeface(context, fontFamily, "Semibold");
    }

    /**
     * Builds a path such as fonts/SourceSansPro-Regular.otf. That file must exist in the assets,
     * or createFromAsset fails.
     */
    private static Typeface getTypeface(Context context, String fontFamily, String typefaceVariant) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/" + fontFamily + "-" + typefaceVariant + ".otf");
    }

}
