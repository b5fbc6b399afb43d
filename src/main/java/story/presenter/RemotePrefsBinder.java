/*
 * Serves reads and writes of named SharedPreferences files through one binder object, and every
 * call gets its file from PrefsProvider.getPrefs. attachInterface registers the object under its
 * descriptor, so asInterface hands back this same object to code in the owning process and null
 * elsewhere. Writes use apply, so they return before the file is saved. getAll packs a whole file
 * into a CursorWindow as one marshalled Bundle.
 */
package story.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.CursorWindow;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The "_shared_pref" service: preference files of the process that owns it, read and written for
 * the callers through this binder.
 */
public final class RemotePrefsBinder extends Binder implements IRemotePrefs {

    private static final String DESCRIPTOR = "story.presenter.IRemotePrefs";

    /**
     * When set, callers read the files themselves instead of asking the service.
     */
    public static volatile boolean localMode;

    private final Context context;

    public RemotePrefsBinder(Context context) {
        this.context = context;
        // Without this registration, queryLocalInterface would find nothing and asInterface would
        // return null even in the same process.
        attachInterface(this, DESCRIPTOR);
    }

    /**
     * The service behind binder; null when it lives in another process, whose calls this build
     * does not marshal, so callers fall back to reading the file.
     */
    public static IRemotePrefs asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        return local instanceof IRemotePrefs ? (IRemotePrefs) local : null;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    private SharedPreferences prefs(String name) {
        return PrefsProvider.getPrefs(context, name);
    }

    @Override
    public void putString(String name, String key, String value) {
        prefs(name).edit().putString(key, value).apply();
    }

    @Override
    public String getString(String name, String key, String defaultValue) {
        return prefs(name).getString(key, defaultValue);
    }

    @Override
    public void putBoolean(String name, String key, boolean value) {
        prefs(name).edit().putBoolean(key, value).apply();
    }

    @Override
    public boolean getBoolean(String name, String key, boolean defaultValue) {
        return prefs(name).getBoolean(key, defaultValue);
    }

    @Override
    public void putInt(String name, String key, int value) {
        prefs(name).edit().putInt(key, value).apply();
    }

    @Override
    public int getInt(String name, String key, int defaultValue) {
        return prefs(name).getInt(key, defaultValue);
    }

    @Override
    public void putLong(String name, String key, long value) {
        prefs(name).edit().putLong(key, value).apply();
    }

    @Override
    public long getLong(String name, String key, long defaultValue) {
        return prefs(name).getLong(key, defaultValue);
    }

    @Override
    public void remove(String name, String key) {
        prefs(name).edit().remove(key).apply();
    }

    @Override
    public void clear(String name) {
        prefs(name).edit().clear().apply();
    }

    @Override
    public List<String> getStringList(String name, String key) {
        Set<String> set = prefs(name).getStringSet(key, null);
        // A missing key and an empty set both read as null. The list follows the set's iteration
        // order, not the order the values were written in.
        return set == null || set.isEmpty() ? null : new ArrayList<>(set);
    }

    @Override
    public void putStringList(String name, String key, List<String> list) {
        // A null list passes null, which the Editor treats as removing the key. Duplicates in the
        // list collapse into one entry.
        prefs(name).edit().putStringSet(key, list == null ? null : new HashSet<>(list)).apply();
    }

    @Override
    public void putBundle(String name, Bundle bundle) {
        SharedPreferences.Editor editor = prefs(name).edit();
        // Only String, Boolean, Integer, Long and Float values are copied, and other types in the
        // bundle are skipped. A null bundle throws here.
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String) editor.putString(key, (String) value);
            else if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
            else if (value instanceof Integer) editor.putInt(key, (Integer) value);
            else if (value instanceof Long) editor.putLong(key, (Long) value);
            else if (value instanceof Float) editor.putFloat(key, (Float) value);
        }
        editor.apply();
    }

    @Override
    public CursorWindow getAll(String name) {
        Bundle bundle = new Bundle();
        // String sets and any other types not listed below are left out of the snapshot.
        for (Map.Entry<String, ?> entry : prefs(name).getAll().entrySet()) {
            Object value = entry.getValue();
            if (value instanceof String) bundle.putString(entry.getKey(), (String) value);
            else if (value instanceof Boolean) bundle.putBoolean(entry.getKey(), (Boolean) value);
            else if (value instanceof Integer) bundle.putInt(entry.getKey(), (Integer) value);
            else if (value instanceof Long) bundle.putLong(entry.getKey(), (Long) value);
            else if (value instanceof Float) bundle.putFloat(entry.getKey(), (Float) value);
        }
        Parcel parcel = Parcel.obtain();
        // The Bundle is flattened to bytes so it fits into one blob cell. A reader has to
        // unmarshall those bytes into a Parcel and read the Bundle back.
        bundle.writeToParcel(parcel, 0);
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        // One row and one column, so cell (0, 0) holds the whole file. The window is named after
        // the preference file.
        CursorWindow window = new CursorWindow(name);
        window.setNumColumns(1);
        window.allocRow();
        window.putBlob(bytes, 0, 0);
        return window;
    }
}
