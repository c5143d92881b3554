package cn.qz.dressup.twins.lolita.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small settings store on the SharedPreferences file "ANDROID_UTIL_CODE" (private mode). The
 * activities also read some keys (bgIsSong, clickIsSong, movePart) straight from that file.
 */
public class PrefsUtil {
    public static final String FILE_NAME = "ANDROID_UTIL_CODE";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    /** Adds delta to an int value and returns the result; calls from any thread apply one at a time. */
    public static synchronized int addInt(Context context, String key, int delta) {
        int value = getInt(context, key, 0) + delta;
        putInt(context, key, value);
        return value;
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
