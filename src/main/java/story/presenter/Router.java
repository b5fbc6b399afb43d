/*
 * Singleton that starts activities with optional extras and follows the latest created or resumed
 * activity through application lifecycle callbacks, so finishCurrent can close it without the
 * caller holding it. That activity is held weakly and forgotten when it is destroyed. The
 * callbacks are registered on the first getInstance call, so an activity created earlier is seen
 * only once it resumes.
 */
package story.presenter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

/**
 * Opens the editor's screens with a bundle of extras, and closes the one in front.
 */
public final class Router {
    /**
     * Created on the first getInstance call; that method is synchronized so only one instance
     * registers callbacks.
     */
    private static Router instance;
    /**
     * Weak so a finished activity can be collected; empty at first, so finishCurrent does nothing
     * before any screen is seen.
     */
    private WeakReference<Activity> current = new WeakReference<>(null);

    private Router(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                // Creation and resume both replace the reference, so returning to an earlier
                // screen tracks it again.
                current = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                current = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                // Only the tracked activity clears it; destroying a screen in the background
                // leaves the front one tracked.
                if (current.get() == activity) {
                    current = new WeakReference<>(null);
                }
            }
        });
    }

    public static synchronized Router getInstance() {
        if (instance == null) {
            instance = new Router(AppContext.getApplication());
        }
        return instance;
    }

    /**
     * A null bundle means the intent carries no extras.
     */
    private static Intent intent(Context context, Class<?> target, Bundle bundle) {
        Intent intent = new Intent(context, target);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        return intent;
    }

    public void start(Context context, Class<?> target, Bundle bundle) {
        Intent intent = intent(context, target, bundle);
        // A non-activity context, such as the application, needs a new task to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void startActivityForResult(Activity activity, Class<?> target, Bundle bundle, int requestCode) {
        activity.startActivityForResult(intent(activity, target, bundle), requestCode);
    }

    /**
     * Same as startActivityForResult.
     */
    public void startForResult(Activity activity, Class<?> target, Bundle bundle, int requestCode) {
        startActivityForResult(activity, target, bundle, requestCode);
    }

    /** Closes the screen in front. */
    public void finishCurrent() {
        Activity activity = current.get();
        if (activity != null) {
            activity.finish();
        }
    }
}
