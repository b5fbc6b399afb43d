/*
 * Stand-in for the maker's app updater (com.nox, not served): a check asks the cloud config for the
 * flags module (the manual check of CloudHandler); when the server answered, a newer version_code
 * in the cloud file update.prop opens the app's store page, else it says the installed version is
 * current; or it says that the check failed. The check at the app's start (h.a) offers a newer
 * version in a prompt whose button opens the store page (one at a time on a screen), and else says nothing.
 */
package com.nox;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import cloud.CloudHandler;
import common.MarketLauncher;
import story.presenter.AppContext;
import story.presenter.SwitchBroadcasts;

public final class UpdateHelper {
    /** the start's last prompt: a start of its screen while it shows leaves the one prompt */
    private static WeakReference<AlertDialog> prompt = new WeakReference<>(null);

    private UpdateHelper() {
    }

    /** whether the start's last prompt still shows on the screen */
    private static boolean showsOn(Activity activity) {
        AlertDialog shown = prompt.get();
        return shown != null && shown.isShowing() && shown.getOwnerActivity() == activity;
    }

    public static void checkUpdate(final Activity activity) {
        check(activity, true);
    }

    static void check(final Activity activity, final boolean manual) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        BroadcastReceiver receiver = new BroadcastReceiver() {
            private boolean heard;

            @Override
            public void onReceive(Context context, Intent intent) {
                // one answer a check: a status of another check may already be on its way
                if (heard) {
                    return;
                }
                heard = true;
                activity.unregisterReceiver(this);
                if (activity.isFinishing()) {
                    return;
                }
                boolean answered = intent.getIntExtra("code", -1) == 0;
                if (answered && offeredVersion() > AppContext.getVersionCode()) {
                    if (manual) {
                        MarketLauncher.open(activity, activity.getPackageName());
                    } else if (!showsOn(activity)) {
                        AlertDialog shown = new AlertDialog.Builder(activity).setMessage("A new version is available")
                                .setPositiveButton("Update", (dialog, which) -> MarketLauncher.open(activity, activity.getPackageName()))
                                .setNegativeButton("Later", null).show();
                        shown.setOwnerActivity(activity);
                        prompt = new WeakReference<>(shown);
                    }
                } else if (manual) {
                    Toast.makeText(activity, answered
                            ? "You are using the latest version" : "Update check failed", Toast.LENGTH_SHORT).show();
                }
            }
        };
        IntentFilter filter = new IntentFilter(SwitchBroadcasts.ACTION_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(receiver, filter);
        }
        CloudHandler.getInstance(activity).sendEmptyMessage(4);
    }

    private static int offeredVersion() {
        try {
            return Integer.parseInt(AppContext.getProperty("update.prop", "version_code", "0").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
