/*
 * Tracks whether any activity of the app is visible by counting activity starts minus stops, and
 * reports each change to a ForegroundMonitor and to the onForeground/onBackground hooks. The
 * constructor publishes itself as the static instance. init sets up Utils and the engine holder
 * and creates the monitor. Until init runs, monitor notifications and addListener/removeListener
 * are silently skipped, so init should come before the first activity starts.
 */
package story.presenter;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import com.veltatix.base.utils.Utils;

public class AppManager {

    /**
     * Overwritten by each new AppManager; getInstance returns null until one has been constructed.
     */
    private static AppManager instance;

    /**
     * Activities started but not yet stopped: A starts (1), B starts (2), A stops (1), so no
     * background event until the count returns to 0.
     */
    private int activityCount;
    private ForegroundMonitor monitor;

    public AppManager() {
        instance = this;
    }

    /**
     * 获取AppManager实例
     * @return AppManager
     */
    public static AppManager getInstance() {
        return instance;
    }

    /**
     * 初始化
     * @param application 应用
     */
    public void init(final Application application) {
        Utils.init(application);

        AppEngineHolder.getInstance().init(application.getApplicationContext());

        monitor = new ForegroundMonitor();
    }

    /**
     *  registerLifecycle
     * @param application 应用
     */
    public void registerLifecycle(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle saved) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                ++activityCount;
                // Only the 0 to 1 step counts as entering the foreground, so moving between
                // activities, where the next starts before the previous stops, fires nothing.
                if (activityCount == 1) {
                    if (monitor != null) {
                        monitor.notifyForeground();
                    }
                    onForeground();
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                --activityCount;
                // Zero means no activity is started, so the app has gone to the background.
                if (activityCount == 0) {
                    if (monitor != null) {
                        monitor.notifyBackground();
                    }
                    onBackground();
                }
            }
        });
    }

    /**
     * Empty hook, run after the monitor on each foreground entry; a subclass may override it.
     */
    public void onForeground() {
        
    }

    public void onBackground() {
        
    }

    public void addListener(ForegroundListener listener) {
        if (monitor != null) {
            monitor.addListener(listener);
        }
    }

    public void removeListener(ForegroundListener listener) {
        if (monitor != null) {
            monitor.removeListener(listener);
        }
    }
}
