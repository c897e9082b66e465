/*
 * Maps four version-info keys to string resources and returns the localized text; any other key
 * comes back unchanged, so callers can pass keys without checking them first.
 */
package net.callafen.unicodecharmap;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

class StringIdToResString {

    private static final Map<String, Integer> msgMap = new HashMap<>();

    static {
        msgMap.put("uVersion", R.string.str_ver_uVersion);
        msgMap.put("uRelDate", R.string.str_ver_uRelDate);
        msgMap.put("dbVersion", R.string.str_ver_dbVersion);
        msgMap.put("dbRelDate", R.string.str_ver_dbRelDate);
    }

    public static String getString(Context context, String key) {
        if (msgMap.containsKey(key)) {
            return context.getString(msgMap.get(key));
        }
        return key;
    }
}
