/*
 * Base configuration built around update info and prompt views. Subclasses supply a name, a
 * priority and an Updater, while the other hooks return fixed permissive or empty defaults. It
 * reports ServiceConfig as its Typed type so the service locator can return it. It lazily builds
 * the Updater and the image loader, falling back to reflection when nothing is supplied.
 */
package story.presenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.nox.core.info.UpdateInfo;

import def.nox.model.UpdateConfig;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

public abstract class ServiceConfig implements Typed<ServiceConfig> {

    @Override
    public Class<ServiceConfig> getType() {
        return ServiceConfig.class;
    }

    /**
     * Reflectively calls the no-argument constructor, even a private one. Any exception during
     * lookup or construction yields null. The unchecked cast means a wrong type only fails later,
     * at the caller.
     */
    public <T> T instantiate(String className) {
        T instance = null;
        try {
            Class<?> clazz = Class.forName(className);
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            instance = (T) constructor.newInstance();
        } catch (Exception ignored) {
        }
        return instance;
    }

    public boolean isSupported(Context context) {
        return true;
    }

    public boolean isAvailable(Context context, UpdateInfo request) {
        return true;
    }

    public boolean shouldSkip(Context context) {
        return false;
    }

    public boolean shouldShow(Context context, UpdateConfig request) {
        return false;
    }

    public boolean hasPermission(Context context, String request) {
        return false;
    }

    public boolean isCancellable(Context context, UpdateConfig config) {
        return false;
    }

    public boolean isRequired(Context context) {
        return false;
    }

    public boolean isExpired(Context context, UpdateConfig config) {
        return false;
    }

    /**
     * Defaults: 4 retries, and intervals of 15 minutes (900000 ms), 1 hour (3600000 ms) and 48
     * hours (172800000 ms).
     */
    public int getRetryCount() {
        return 4;
    }

    public long getShortInterval() {
        return TimeUnit.MINUTES.toMillis(15);
    }

    public long getDefaultInterval() {
        return TimeUnit.HOURS.toMillis(1);
    }

    public long getLongInterval() {
        return TimeUnit.HOURS.toMillis(48);
    }

    public abstract String getName();

    public Drawable getIcon(Context context) {
        return null;
    }

    public abstract int getPriority();

    public boolean isCacheable() {
        return false;
    }

    public boolean isDismissed(Context context, UpdateConfig config) {
        return false;
    }

    public com.nox.PromptView createActivityView(Activity activity, UpdateConfig config) {
        return null;
    }

    public com.nox.PromptView createPopupView(Context context, UpdateConfig config) {
        return null;
    }

    public com.nox.BannerView createBannerView(UpdateInfo config) {
        return null;
    }

    public com.nox.ExtraConfig getExtra() {
        return null;
    }

    private volatile com.nox.update.Updater updater;

    protected abstract com.nox.update.Updater createUpdater();

    public com.nox.update.Updater getUpdater() {
        // Double-checked locking on the volatile field. createUpdater is tried first, and the
        // reflective fallback runs only when it returns null. If both give null, the field stays
        // null and the next call tries again.
        if (updater == null) {
            synchronized (this) {
                if (updater == null) {
                    updater = createUpdater();
                    if (updater == null) {
                        updater = instantiate("o.n.e.d.ADL");
                    }
                }
            }
        }
        return updater;
    }

    private volatile com.nox.ImageLoader imageLoader;

    public com.nox.ImageLoader getImageLoader() {
        if (imageLoader == null) {
            synchronized (this) {
                if (imageLoader == null) {
                    com.nox.ImageLoader temp = null;
                    Class<?> nox = null;
                    try {
                        // If that class or its static getInstance is missing, or the invocation
                        // fails, the built-in DefaultImageLoader is used instead.
                        nox = Class.forName("com.nox.glide.NoxGlide");
                        Method getInstance = nox.getDeclaredMethod("getInstance");
                        temp = (com.nox.ImageLoader) getInstance.invoke(null);
                    } catch (Exception e) {
                        temp = new DefaultImageLoader();
                    }
                    // A null from getInstance is stored as null, so a later call repeats the
                    // lookup.
                    imageLoader = temp;
                }
            }
        }
        return imageLoader;
    }
}
