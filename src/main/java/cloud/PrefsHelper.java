/*
 * Static read and write helpers over one SharedPreferences file, fetched through PrefsProvider by
 * prefsName on every call. Most writers use commit, which writes synchronously and blocks the
 * caller. setString uses apply, which returns at once and writes in the background, so its value
 * may not yet be on disk when the call returns.
 */
package cloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import story.presenter.PrefsProvider;
import story.presenter.StringCodec;

public final class PrefsHelper {

    /**
     * Computed once when the class loads and shared by every method below.
     */
    private static final String prefsName = StringCodec.decode(new byte[]{});
    public static final PrefsHelper INSTANCE = new PrefsHelper();
    private PrefsHelper() {}

    public static void setLong(Context context, String key, long value) {
        // A single-key commit; on the main thread this blocks until the disk write ends.
        PrefsProvider.getPrefs(context, prefsName).edit().putLong(key, value).commit();
    }

    public static void putInt(Context context, String key, int value) {
        PrefsProvider.getPrefs(context, prefsName).edit().putInt(key, value).commit();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        PrefsProvider.getPrefs(context, prefsName).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key) {
        // A missing key reads as false.
        return PrefsProvider.getPrefs(context, prefsName).getBoolean(key, false);
    }

    public static void copyToPrefs(Context context, Bundle bundle) {
        SharedPreferences.Editor editor = PrefsProvider.getPrefs(context, prefsName).edit();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            // Only Integer, Long, String and Boolean values are copied; values of any other type,
            // and null values, are skipped without error.
            if (value instanceof Integer) editor.putInt(key, ((Number) value).intValue());
            else if (value instanceof Long) editor.putLong(key, ((Number) value).longValue());
            else if (value instanceof String) editor.putString(key, (String) value);
            else if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        }
        // All copied keys are committed in one atomic write, so they appear together or not at
        // all.
        editor.commit();
    }

    public static long getLong(Context context, String key, long defVal) {
        return PrefsProvider.getPrefs(context, prefsName).getLong(key, defVal);
    }

    public static int getInt(Context context, String key) {
        // A missing key returns 0, and callers cannot choose another default.
        return PrefsProvider.getPrefs(context, prefsName).getInt(key, 0);
    }

    public static String getString(Context context, String key, String defVal) {
        return PrefsProvider.getPrefs(context, prefsName).getString(key, defVal);
    }

    public static void setString(Context context, String key, String value) {
        PrefsProvider.getPrefs(context, prefsName).edit().putString(key, value).apply();
    }
}
