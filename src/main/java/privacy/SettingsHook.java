/*
 * Installs an AndroidIdHook on getString(ContentResolver, String) of both Settings.Secure and
 * Settings.System.
 */
package privacy;

import android.content.ContentResolver;
import android.provider.Settings;

import support.HookUtils;

public final class SettingsHook extends HookBase {
    public static final SettingsHook INSTANCE = new SettingsHook();

    public final void hookSettings() {
        // Each hook is tried on its own, so a failure on one class still lets the other be
        // installed; errors are dropped silently.
        try {
            HookUtils.hookMethod(
                    Settings.Secure.class,
                    "getString",
                    ContentResolver.class,
                    String.class,
                    new AndroidIdHook()
            );
        } catch (Throwable ignored) {}

        try {
            HookUtils.hookMethod(
                    Settings.System.class,
                    "getString",
                    ContentResolver.class,
                    String.class,
                    new AndroidIdHook()
            );
        } catch (Throwable ignored) {}
    }
}
