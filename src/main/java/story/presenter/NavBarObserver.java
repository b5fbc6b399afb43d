/*
 * Process-wide singleton that observes one system setting, chosen by NavBarUtils, and tells each
 * registered NavBarListener whether the bar should be shown. register resolves the setting's URI
 * and registers with the content resolver at most once. onChange reads the same setting and passes
 * status != 1 to each listener. Callbacks run on the main thread through the Handler given to
 * ContentObserver. The listener list and the stored context are shared by register, onChange and
 * removeListener.
 */
package story.presenter;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.ArrayList;

public final class NavBarObserver extends ContentObserver {

    private Context context;
    /**
     * Prevents registering the observer twice. Only removeListener sets it back to false.
     */
    private Boolean registered = false;
    private ArrayList<NavBarListener> listeners;

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private static final NavBarObserver instance = new NavBarObserver();
    }

    public static NavBarObserver getInstance() {
        return InstanceHolder.instance;
    }

    private NavBarObserver() {
        super(new Handler(Looper.getMainLooper()));
    }

    public void register(Context context) {
        this.context = context.getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && context != null && context.getContentResolver() != null) {
            if (!registered) {
                Uri uri = null;
                // Observes force_fsg_nav_bar (Global) when isFsgNavBar() is true. Otherwise it
                // observes navigationbar_is_min, in System on legacy ROMs or before Lollipop and
                // in Global after that. If neither check passes, uri stays null and nothing is
                // registered.
                if (NavBarUtils.isFsgNavBar()) {
                    uri = Settings.Global.getUriFor("force_fsg_nav_bar");
                } else if (NavBarUtils.isMinNavBarRom()) {
                    if (NavBarUtils.isLegacyRom() || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        uri = Settings.System.getUriFor("navigationbar_is_min");
                    } else {
                        uri = Settings.Global.getUriFor("navigationbar_is_min");

                    }
                }
                if (uri != null) {
                    // notifyForDescendants is true, so changes under this URI also trigger
                    // onChange.
                    context.getContentResolver().registerContentObserver(uri, true, this);
                    registered = true;
                }

            }
        }
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return;
        }
        // Does nothing without a context or without at least one listener.
        if (context == null || context.getContentResolver() == null || listeners == null || listeners.isEmpty()) {
            return;
        }
        // Stays 0 when neither ROM check matches, and the getInt calls also fall back to 0 when
        // the setting is missing.
        int status = 0;
        if (NavBarUtils.isFsgNavBar()) {
            status = Settings.Global.getInt(context.getContentResolver(),
                    "force_fsg_nav_bar", 0);
        } else if (NavBarUtils.isMinNavBarRom()) {
            if (NavBarUtils.isLegacyRom() || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                status = Settings.System.getInt(context.getContentResolver(),
                        "navigationbar_is_min", 0);
            } else {
                status = Settings.Global.getInt(context.getContentResolver(),
                        "navigationbar_is_min", 0);
            }
        }
        for (NavBarListener listener : listeners) {
            // A status of 1 gives false to every listener. Any other value, including the default
            // 0, gives true.
            listener.onNavBarChanged(status != 1);
        }

    }

    /**
     * Ignores null and duplicate listeners. The list is created on first use.
     */
    public void addListener(NavBarListener listener) {
        if (listener == null) {
            return;
        }
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(NavBarListener listener) {
        if (listener != null && listeners != null) {
            listeners.remove(listener);
        }
        // Unregisters the observer and clears context once no listeners remain;
        // register must be called again to resume.
        if (listeners != null && !listeners.isEmpty()) {
            return;
        }
        if (registered) {
            context.getContentResolver().unregisterContentObserver(this);
            registered = false;
        }
        context = null;
    }

}
