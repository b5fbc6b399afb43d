/*
 * Static entry points that open the subscription screen through SubscriptionActivity's companion,
 * passing the caller's from and id plus a fixed true flag.
 */
package app;

import android.app.Activity;

import defPackage.SubscriptionActivity;

/**
 * Opens the subscription page from the editors.
 */
public final class VipLauncher {
    private static final int REQUEST_VIP = 105;

    private VipLauncher() {
    }

    public static void startVipPage(Activity activity, String from, String id) {
        SubscriptionActivity.companion.startActivity(activity, from, id, true);
    }

    public static void startVipPageForResult(Activity activity, String from, String id) {
        // The result comes back to the activity's onActivityResult under request code REQUEST_VIP,
        // 105.
        SubscriptionActivity.companion.startActivityForResult(activity, from, id, REQUEST_VIP, true);
    }
}
