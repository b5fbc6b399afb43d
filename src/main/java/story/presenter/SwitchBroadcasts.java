/*
 * Sends one broadcast carrying a response's code and a count, where the count is 0 when the
 * response has no data.
 */
package story.presenter;

import android.content.Context;
import android.content.Intent;

import org.zeus.Response;

/**
 * Tells the app's screens how a manual config check ended.
 */
public final class SwitchBroadcasts {

    public static final String ACTION_STATUS = "action_cloud_check_status";

    private SwitchBroadcasts() {
    }

    public static void broadcastStatus(Context context, Response<Integer> response) {
        Intent intent = new Intent(ACTION_STATUS);
        // Setting the package limits delivery to this app's own receivers, so other apps do not
        // get the status.
        intent.setPackage(context.getPackageName());
        intent.putExtra("code", response.code);
        intent.putExtra("count", response.data == null ? 0 : response.data);
        try {
            context.sendBroadcast(intent);
        } catch (Exception ignored) {
        }
    }
}
