/*
 * Opens a named SharedPreferences file with MODE_MULTI_PROCESS on the application context, or on
 * the given context when that is null; CrossProcessPrefs reads from it when its binder service is
 * unavailable.
 */
package story.presenter;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsProvider {
    public static final SharedPreferences getPrefs(Context context, String name) {
        Context applicationContext = context.getApplicationContext();
        if (applicationContext == null) {
            applicationContext = context;
        }

        return applicationContext.getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
    }
}
