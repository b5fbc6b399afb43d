package presenter;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.io.File;

/**
 * Looks for signs that the device is rooted, emulated or hooked, on a thread of its own, and hands
 * back 14 flags: 0 su binary, 1 test-keys build, 2 debuggable app, 3 emulator build, 4 Xposed
 * loaded, 5 adb on, 6 developer options on, 7 running on a debugger, 8 an HTTP proxy set, 9 Magisk
 * files, 10 busybox, 11 Frida server file, 12 unknown sources allowed, 13 system partition
 * writable.
 */
public final class DeviceChecker {

    public interface Callback {
        void onResult(Boolean[] results);
    }

    private final Throwable trace;

    /**
     * trace marks where the check was asked for, for the logs.
     */
    public DeviceChecker(Throwable trace) {
        this.trace = trace;
    }

    public void check(final Context context, final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Boolean[] results;
                try {
                    results = collect(context);
                } catch (RuntimeException e) {
                    e.addSuppressed(trace);
                    android.util.Log.w("DeviceChecker", "check failed", e);
                    results = new Boolean[14];
                    java.util.Arrays.fill(results, Boolean.FALSE);
                }
                callback.onResult(results);
            }
        }, "device-check").start();
    }

    private static boolean anyExists(String... paths) {
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    private static boolean classPresent(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    private static boolean globalOn(Context context, String name) {
        try {
            return Settings.Global.getInt(context.getContentResolver(), name, 0) == 1;
        } catch (Exception e) {
            return false;
        }
    }

    private Boolean[] collect(Context context) {
        String tags = Build.TAGS == null ? "" : Build.TAGS;
        String fingerprint = Build.FINGERPRINT == null ? "" : Build.FINGERPRINT;
        return new Boolean[]{
                anyExists("/system/bin/su", "/system/xbin/su", "/sbin/su", "/vendor/bin/su"),
                tags.contains("test-keys"),
                (context.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0,
                fingerprint.startsWith("generic") || fingerprint.contains("emulator") || Build.MODEL.contains("Emulator"),
                classPresent("de.robv.android.xposed.XposedBridge"),
                globalOn(context, Settings.Global.ADB_ENABLED),
                globalOn(context, Settings.Global.DEVELOPMENT_SETTINGS_ENABLED),
                android.os.Debug.isDebuggerConnected(),
                System.getProperty("http.proxyHost") != null,
                anyExists("/sbin/.magisk", "/data/adb/magisk"),
                anyExists("/system/xbin/busybox", "/system/bin/busybox"),
                anyExists("/data/local/tmp/frida-server"),
                globalOn(context, "install_non_market_apps"),
                new File("/system").canWrite()
        };
    }
}
