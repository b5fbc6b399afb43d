/*
 * Stand-in for the push SDK's preference store (not served): the SDK's own key-value settings.
 */
package story.presenter;

import android.content.Context;

public final class PreferenceStore {
    private PreferenceStore() {
    }

    public static void putString(String key, String value) {
        AppContext.getApplicationContext().getSharedPreferences("push_sdk", Context.MODE_PRIVATE)
                .edit().putString(key, value).apply();
    }
}
