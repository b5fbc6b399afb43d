package story.presenter;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/** Knows the activity in front, for network SDKs that need one to load or show. */
public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    private static final ActivityTracker INSTANCE = new ActivityTracker();

    private WeakReference<Activity> current;
    private Application registered;

    private ActivityTracker() {
    }

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    /** follows the activities of the given application; a new application starts afresh, as a new process would */
    public synchronized void register(Application application) {
        if (registered != application) {
            registered = application;
            current = null;
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    /** the resumed (else the last created) activity, or null when there is none */
    public WeakReference<Activity> getActivity() {
        return current;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        current = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        current = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (current != null && current.get() == activity) {
            current = null;
        }
    }
}
