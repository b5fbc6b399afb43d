/*
 * Finds the name of the current process. On Android P and later it asks the platform; before that
 * it matches this pid in the list of running processes. When nothing matches, it returns the
 * package name. isMainProcess compares the found name with the package name, which is the name of
 * the default process.
 */
package story.presenter;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import com.tencent.tinker.entry.ApplicationLike;

public final class ProcessUtils {

    private ProcessUtils() {
    }

    public static String getProcessName(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return context.getPackageName();
    }

    public static String getProcessName(ApplicationLike like) {
        // Null when no ApplicationLike or no application is attached.
        return like == null || like.getApplication() == null ? null : getProcessName(like.getApplication());
    }

    public static boolean isMainProcess(Context context) {
        return context.getPackageName().equals(getProcessName(context));
    }
}
