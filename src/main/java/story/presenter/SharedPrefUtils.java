/*
 * Reads and writes int and long values by file name and key in private SharedPreferences, getting
 * the file on each call.
 */
package story.presenter;

import android.content.Context;
import android.content.SharedPreferences;

/** Values in a named preferences file. */
public final class SharedPrefUtils {
    private SharedPrefUtils() {
    }

    private static SharedPreferences prefs(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String name, String key, int defaultValue) {
        return prefs(context, name).getInt(key, defaultValue);
    }

    public static void putInt(Context context, String name, String key, int value) {
        // apply writes to disk in the background; reads through the same file see the new value at
        // once.
        prefs(context, name).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String name, String key, long defaultValue) {
        return prefs(context, name).getLong(key, defaultValue);
    }

    public static void putLong(Context context, String name, String key, long value) {
        prefs(context, name).edit().putLong(key, value).apply();
    }
}
