/*
 * Reads and writes named preference files through a binder service registered with BinderPool
 * under the name "_shared_pref". init clears the cached binder and adds a provider; when that name
 * is requested, the provider lazily builds one RemotePrefsBinder around the application context.
 * Every public method looks the interface up through bindService; writes report success as a
 * boolean, while reads fall back to a multi-process SharedPreferences from PrefsProvider when no
 * service is available or the call fails. getAll reads the file directly in local mode, and
 * otherwise decodes a parcelled Bundle that the service returns inside a CursorWindow.
 */
package story.presenter;

import android.content.Context;
import android.database.CursorWindow;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ipc.binder.pool.BinderPool;

public final class CrossProcessPrefs {

    /**
     * Lazily built binder that serves this process's preferences; volatile so the unsynchronized
     * null check in localPrefs sees a fully published instance.
     */
    private static volatile RemotePrefsBinder instance;

    // Hands out the local prefs binder when the "_shared_pref" service is requested.
    private static final BinderPool.BinderProvider binderResolver = new BinderPool.BinderProvider() {
        @Override
        public final IBinder getBinder(Context context, String serviceName) {
            // Only this exact name gets a binder; any other name, including null, returns null.
            if ("_shared_pref".equals(serviceName))
                return CrossProcessPrefs.localPrefs(context);
            return null;
        }
    };


    /**
     * Double-checked locking: the second check inside the class lock stops two threads from both
     * building a binder, so each caller gets the same instance until init resets the field.
     */
    private static final RemotePrefsBinder localPrefs(Context context) {
        if (instance == null)
            synchronized (CrossProcessPrefs.class) {
                if (instance == null) {
                    // The application context is kept rather than the caller's, falling back to
                    // the given context when getApplicationContext returns null.
                    Context appContext = context.getApplicationContext();
                    if (appContext == null)
                        appContext = context;
                    instance = new RemotePrefsBinder(appContext);
                }
            }

        return instance;
    }

    /**
     * Must run before the service is looked up in this process, since it installs the provider
     * that answers "_shared_pref"; calling it again drops any cached binder, so the next request
     * builds a new one.
     */
    public static void init(Context context) {
        instance = null; // a new process has no binder yet
        BinderPool.addProvider(binderResolver);
    }

    /**
     * Returns true only when a service was found and the remote call did not throw; there is no
     * local fallback, so false means the write was not confirmed. A SecurityException from the
     * lookup is not caught here, unlike in the getters.
     */
    public static boolean putString(Context context, String name, String key, String value) {
        try {
            IRemotePrefs service = resolveService(context);
            if (service != null) {
                service.putString(name, key, value);
                return true;
            }
        } catch (RemoteException ex) {
        }
        return false;
    }

    /**
     * Asks the service first; if none is found or the call throws RemoteException or
     * SecurityException, it reads the same key from the multi-process local file via
     * PrefsProvider, returning defaultValue when the key is absent there.
     */
    public static String getString(Context context, String name, String key, String defaultValue) {
        try {
            IRemotePrefs service = bindService(context);
            if (service != null)
                return service.getString(name, key, defaultValue);
        } catch (RemoteException remoteException) {

        } catch (SecurityException securityException) {

        }
        return PrefsProvider.getPrefs(context, name).getString(key, defaultValue);
    }

    /**
     * Kept for old callers; the success flag from tryPutBoolean is dropped.
     */
    @Deprecated
    public static void putBoolean(Context context, String name, String key, boolean value) {
        tryPutBoolean(context, name, key, value);
    }

    /**
     * Same contract as putString: true after a remote write that did not throw, false when there
     * is no service or a RemoteException occurs.
     */
    public static boolean tryPutBoolean(Context context, String name, String key, boolean value) {
        try {
            IRemotePrefs service = resolveService(context);
            if (service != null) {
                service.putBoolean(name, key, value);
                return true;
            }
        } catch (RemoteException ex) {
        }
        return false;
    }

    /**
     * Falls back to PrefsProvider's local file on a missing service, RemoteException or
     * SecurityException, the same way getString does.
     */
    public static boolean getBoolean(Context context, String name, String key, boolean defaultValue) {
        try {
            IRemotePrefs service = bindService(context);
            if (service != null) {
                return service.getBoolean(name, key, defaultValue);
            }
        } catch (RemoteException remoteException) {

        } catch (SecurityException securityException) {

        }
        return PrefsProvider.getPrefs(context, name).getBoolean(key, defaultValue);
    }


    /**
     * Kept for old callers; the success flag from tryPutInt is dropped.
     */
    @Deprecated
    public static void putInt(Context context, String name, String key, int value) {
        tryPutInt(context, name, key, value);
    }

    /**
     * True only after a remote putInt that did not throw; there is no local write on failure.
     */
    public static boolean tryPutInt(Context context, String name, String key, int value) {
        try {
            IRemotePrefs service = resolveService(context);
            if (service != null) {
                service.putInt(name, key, value);
                return true;
            }
        } catch (RemoteException remoteException) {

        }
        return false;
    }

    /**
     * Remote value first, then the local multi-process file, then defaultValue.
     */
    public static int getInt(Context context, String name, String key, int defaultValue) {
        try {
            IRemotePrefs service = bindService(context);
            if (service != null) {
                return service.getInt(name, key, defaultValue);
            }
        } catch (RemoteException remoteException) {

        } catch (SecurityException securityException) {

        }
        return PrefsProvider.getPrefs(context, name).getInt(key, defaultValue);
    }

    /**
     * Uses the same fallback order as getInt: service, then PrefsProvider's file, then the
     * default.
     */
    public static long getLong(Context context, String name, String key, long defaultValue) {
        try {
            IRemotePrefs service = bindService(context);
            if (service != null)
                return service.getLong(name, key, defaultValue);
        } catch (RemoteException remoteException) {

        } catch (SecurityException securityException) {

        }
        return PrefsProvider.getPrefs(context, name).getLong(key, defaultValue);
    }


    /**
     * Kept for old callers; the success flag from tryPutLong is dropped.
     */
    @Deprecated
    public static void putLong(Context context, String name, String key, long value) {
        tryPutLong(context, name, key, value);
    }

    /**
     * Returns false without writing anywhere locally when no service is found or the call throws
     * RemoteException.
     */
    public static boolean tryPutLong(Context context, String name, String key, long value) {
        try {
            IRemotePrefs service = resolveService(context);
            if (service != null) {
                service.putLong(name, key, value);
                return true;
            }
        } catch (RemoteException remoteException) {}
        return false;
    }


    /**
     * Uses a single lookup, not resolveService, and has no local fallback: with no service the key
     * stays in place and the caller is not told.
     */
    public static void remove(Context context, String name, String key) {

        try {
            IRemotePrefs service = bindService(context);
            if (service != null)
                service.remove(name, key);
        } catch (RemoteException remoteException) {

        }


    }

    /**
     * Like remove, this does nothing and reports nothing when no service is found or the call
     * throws RemoteException.
     */
    public static void clear(Context context, String name) {
        try {
            IRemotePrefs service = bindService(context);
            if (service != null) {
                service.clear(name);
            }
        } catch (RemoteException remoteException) {}
    }


    /**
     * The remote list is returned as is; the local fallback reads the key as a string set instead.
     */
    public static List<String> getStringList(Context context, String name, String key) {
        try {
            IRemotePrefs service = bindService(context);
            if (service != null)
                return service.getStringList(name, key);
        } catch (RemoteException remoteException) {
        } catch (SecurityException securityException) {
        }
        // A missing set and an empty set both give null, not an empty list; a set of three strings
        // gives a three-element list in the set's iteration order.
        ArrayList arrayList = null;
        Set set = PrefsProvider.getPrefs(context, name).getStringSet(key, null);
        if (set != null) {
            boolean empty = set.isEmpty();
            arrayList = null;
            if (!empty) {
                arrayList = new ArrayList();
                arrayList.addAll(set);
            }
        }
        return (List<String>) arrayList;
    }


    /**
     * Kept for old callers; the success flag from tryPutStringList is dropped.
     */
    @Deprecated
    public static void putStringList(Context context, String name, String key, List<String> list) {
        tryPutStringList(context, name, key, list);
    }

    /**
     * True only when the service accepted the list without a RemoteException; the list is not
     * stored locally on failure.
     */
    public static boolean tryPutStringList(Context context, String name, String key, List<String> list) {
        try {
            IRemotePrefs service = resolveService(context);
            if (service != null) {
                service.putStringList(name, key, list);
                return true;
            }
        } catch (RemoteException remoteException) {

        }
        return false;
    }

    /**
     * Sends the whole bundle in one call after a single lookup; failures are neither retried nor
     * reported.
     */
    public static void putBundle(Context context, String name, Bundle bundle) {
        try {
            IRemotePrefs service = bindService(context);
            if (service != null)
                service.putBundle(name, bundle);
        } catch (RemoteException remoteException) {
        }
    }

    /**
     * Returns null, not an empty map, when no service answers, the call throws RemoteException, or
     * the window, its first cell or the bundle's key set is null.
     */
    public static Map<String, ?> getAll(Context context, String name) {

        // In local mode the file is read directly with MODE_PRIVATE, and the binder is never touched.
        if (RemotePrefsBinder.localMode)
            return context.getSharedPreferences(name, Context.MODE_PRIVATE).getAll();

        IRemotePrefs service = bindService(context);
        if (service != null) {
            CursorWindow cursorWindow = null;

            try {
                cursorWindow = service.getAll(name);
                if (cursorWindow != null) {
                    // The whole preference file arrives as a parcelled Bundle in the first cell.
                    byte[] arrayOfByte = cursorWindow.getBlob(0, 0);
                    if (arrayOfByte != null) {
                        // The blob holds marshalled Parcel bytes: they are unmarshalled into a
                        // fresh Parcel and rewound to position 0 so the Bundle is read from the
                        // start.
                        Parcel parcel = Parcel.obtain();
                        parcel.unmarshall(arrayOfByte, 0, arrayOfByte.length);
                        parcel.setDataPosition(0);
                        Bundle bundle = Bundle.CREATOR.createFromParcel(parcel);
                        parcel.recycle();
                        HashMap<String, Object> hashMap = new HashMap<>();
                        Set<String> set = bundle.keySet();
                        // Each key's value is copied into a plain HashMap; a null key set skips
                        // the return and ends in the null return below.
                        if (set != null) {
                            for (String str : set) {
                                Object object = bundle.get(str);
                                hashMap.put(str, object);
                            }
                            return hashMap;
                        }
                    }
                }
            } catch (RemoteException remoteException) {
            } finally {
                // Closing in finally releases the window on every exit, including the early return
                // of the map and a RemoteException.
                if (cursorWindow != null)
                    cursorWindow.close();
            }
        }
        return null;
    }

    // Looks the service up a second time if the first lookup gave nothing.
    private static IRemotePrefs resolveService(Context context) {
        IRemotePrefs service = bindService(context);
        IRemotePrefs result = service;
        if (service == null)
            result = bindService(context);
        return result;
    }

    /**
     * Asks BinderPool for the "_shared_pref" binder and wraps it with
     * RemotePrefsBinder.asInterface; the name must match the one binderResolver answers. The
     * result may be null, which callers treat as no service.
     */
    private static IRemotePrefs bindService(Context context) {
        return (IRemotePrefs) BinderPool.getInterface(context, "_shared_pref", new BinderPool.InterfaceFactory() {
            @Override
            public final IInterface create(IBinder binder) {
                return RemotePrefsBinder.asInterface(binder);
            }
        });
    }


}
