/*
 * Static helpers that read and write a named SharedPreferences file of the application context
 * with MODE_PRIVATE, with no binder involved. Every public method reopens the file through
 * openPrefs; single-value writes, remove and clear go through apply, while putAll and putBundle
 * use commit and so finish writing to disk before returning.
 */
package story.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;

import java.util.Map;
import java.util.Set;

public class PrefsUtils2 {

    /**
     * Uses the application context when available and the given one otherwise; unlike
     * PrefsProvider it opens the file with MODE_PRIVATE, not the multi-process mode that
     * CrossProcessPrefs falls back to.
     */
    private final static SharedPreferences openPrefs(final Context context, final String name) {
        Context appContext = context.getApplicationContext();
        if (appContext == null) {
            appContext = context;
        }

        return appContext.getSharedPreferences(name, Context.MODE_PRIVATE);
    }


    public static Map<String, ?> getAll(final Context context, final String name) {

        return openPrefs(context, name).getAll();
    }


    public static String getString(final Context context, final String name, final String key, final String defaultValue) {

        return openPrefs(context, name).getString(key, defaultValue);
    }

    /**
     * Returns null, not an empty set, when the key is absent.
     */
    public static Set<String> getStringSet(final Context context, final String name, final String key) {

        return openPrefs(context, name).getStringSet(key, null);
    }

    public static int getInt(final Context context, final String name, final String key, final int defaultValue) {

        return openPrefs(context, name).getInt(key, defaultValue);
    }

    public static long getLong(final Context context, final String name, final String key, final long defaultValue) {

        return openPrefs(context, name).getLong(key, defaultValue);
    }


    public static float getFloat(final Context context, final String name, final String key, final float defaultValue) {

        return openPrefs(context, name).getFloat(key, defaultValue);
    }

    public static boolean getBoolean(final Context context, final String name, final String key, final boolean defaultValue) {

        return openPrefs(context, name).getBoolean(key, defaultValue);
    }


    /**
     * apply updates the in-memory values at once and writes to disk in the background, which is
     * why no success flag is returned.
     */
    public static void putString(final Context context, final String name, final String key, final String param) {
        SharedPreferences prefs = openPrefs(context, name);
        Editor editor = prefs.edit();
        editor.putString(key, param);
        editor.apply();
    }


    public static void putInt(final Context context, final String name, final String key, final int param) {
        SharedPreferences prefs = openPrefs(context, name);
        Editor editor = prefs.edit();
        editor.putInt(key, param);
        editor.apply();
    }

    public static void putLong(final Context context, final String name, final String key, final long param) {
        SharedPreferences prefs = openPrefs(context, name);
        Editor editor = prefs.edit();
        editor.putLong(key, param);
        editor.apply();
    }


    public static void putFloat(final Context context, final String name, final String key, final float param) {
        SharedPreferences prefs = openPrefs(context, name);
        Editor editor = prefs.edit();
        editor.putFloat(key, param);
        editor.apply();
    }

    public static void putBoolean(final Context context, final String name, final String key, final boolean param) {
        SharedPreferences prefs = openPrefs(context, name);
        Editor editor = prefs.edit();
        editor.putBoolean(key, param);
        editor.apply();
    }

    public static void putStringSet(final Context context, final String name, final String key, final Set<String> param) {
        SharedPreferences prefs = openPrefs(context, name);
        Editor editor = prefs.edit();
        editor.putStringSet(key, param);
        editor.apply();
    }


    public static void remove(final Context context, final String name, final String key) {
        SharedPreferences prefs = openPrefs(context, name);
        Editor editor = prefs.edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     * Each key and value is cast to String, so a map holding any other type throws
     * ClassCastException before commit and none of its entries are saved; the raw Map type lets
     * such maps compile.
     */
    public static void putAll(final Context context, String name, Map map) {

        SharedPreferences prefs = openPrefs(context, name);
        Editor edit = prefs.edit();
        for (Object key : map.keySet()) {
            String key1 = (String) key;
            String value = (String) map.get(key);
            edit.putString(key1, value);
        }
        edit.commit();


    }

    /**
     * Copies only Integer, String, Long, Float and Boolean values, each with its matching typed
     * put; other types, such as Double, and null values are skipped silently.
     */
    public static void putBundle(final Context context, final String name, final Bundle bundle) {
        SharedPreferences prefs = openPrefs(context, name);
        Editor edit = prefs.edit();

        for (String key : bundle.keySet()) {

            Object value = bundle.get(key);
            if ((value instanceof Integer)) {
                edit.putInt(key, ((Integer) value).intValue());

            } else {
                // The continue statements and the else branch each end the iteration after one
                // put, so exactly one typed put runs per supported value.
                if ((value instanceof String)) {
                    edit.putString(key, (String) value);

                    continue;
                }


                if ((value instanceof Long)) {
                    edit.putLong(key, ((Long) value).longValue());

                    continue;

                }
                if ((value instanceof Float)) {
                    edit.putFloat(key, ((Float) value).floatValue());

                } else if ((value instanceof Boolean))
                    edit.putBoolean(key, ((Boolean) value).booleanValue());
            }
        }
        // commit writes the copied values synchronously, unlike the single-value puts above.
        edit.commit();

    }

    /**
     * Removes every key through apply, so the file on disk is emptied in the background.
     */
    public static void clear(final Context context, final String name) {

        SharedPreferences s = openPrefs(context, name);
        Editor e = s.edit();
        e.clear();
        e.apply();

    }


    /**
     * Reports whether the key is present whatever type its value has.
     */
    public static boolean contains(final Context context, final String name, final String key) {
        SharedPreferences s = openPrefs(context, name);

        return s.contains(key);
    }


}
