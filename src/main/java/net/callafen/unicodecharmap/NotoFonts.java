package net.callafen.unicodecharmap;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Caches one Typeface per font file name for the life of the process.
 */
class NotoFonts {
    private static final Map<String, Typeface> typefaceByFileName = new HashMap<>();

    // Utility class
    private NotoFonts() {
    }

    static Typeface getTypeface(String fontName) {
        Typeface tf;
        // A null name returns the default typeface and is not cached.
        if (null == fontName) {
            return Typeface.DEFAULT;
        }
        // If found in the map then return it
        if (typefaceByFileName.containsKey(fontName)) {
            return typefaceByFileName.get(fontName);
        }

        // else create the Typeface
        Context context = MainActivity.getAppContext();
        try {
            tf = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
        } catch (RuntimeException re) {
            // if ever the getAssets().open() fails then fallback to the default
            tf = Typeface.DEFAULT;
        }
        // And put in the cache
        typefaceByFileName.put(fontName, tf);
        return tf;
    }
}
