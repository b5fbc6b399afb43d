/*
 * Stand-in for the maker's app updater (com.nox, not served): a check asks the cloud config for the
 * flags module (the manual check of CloudHandler) and says the installed version is current when
 * the server answered, or that the check failed.
 */
package com.nox;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.widget.Toast;

import cloud.CloudHandler;
import story.presenter.SwitchBroadcasts;

public final class UpdateHelper {
    private UpdateHelper() {
    }

    public static void checkUpdate(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                activity.unregisterReceiver(this);
                if (!activity.isFinishing()) {
                    Toast.makeText(activity, intent.getIntExtra("code", -1) == 0
                            ? "You are using the latest version" : "Update check failed", Toast.LENGTH_SHORT).show();
                }
            }
        };
        IntentFilter filter = new IntentFilter(SwitchBroadcasts.ACTION_STATUS);
        if (Build.VERSION.SDK_INT >= 33) {
            activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(receiver, filter);
        }
        CloudHandler.getInstance(activity).sendEmptyMessage(4);
    }
}
