/*
 * Thin static accessors over named private SharedPreferences files. Each call looks the file up by
 * name. Writes use apply, so memory updates at once and the disk write happens asynchronously
 * without reporting errors.
 */
package com.ixdelin.mobile.module.common.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

    private static SharedPreferences getPrefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static long getLong(Context context, String file, String key, long defValue) {
        // Reading a key stored with another type throws ClassCastException instead of returning
        // the default.
        return getPrefs(context, file).getLong(key, defValue);
    }

    public static void putLong(Context context, String file, String key, long value) {
        getPrefs(context, file).edit().putLong(key, value).apply();
    }

    public static String getString(Context context, String file, String key, String defValue) {
        return getPrefs(context, file).getString(key, defValue);
    }

    public static void putString(Context context, String file, String key, String value) {
        getPrefs(context, file).edit().putString(key, value).apply();
    }
}
