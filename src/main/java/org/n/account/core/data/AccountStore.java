package org.n.account.core.data;

import android.content.Context;

/**
 * Remembers which stored account is the current one, by its supa number.
 */
public final class AccountStore {

    private AccountStore() {
    }

    public static void saveSupaNo(Context context, String supaNo) {
        context.getSharedPreferences("njord_account", Context.MODE_PRIVATE).edit()
                .putString("current_supa_no", supaNo).apply();
    }

    public static String getSupaNo(Context context) {
        return context.getSharedPreferences("njord_account", Context.MODE_PRIVATE)
                .getString("current_supa_no", null);
    }
}
