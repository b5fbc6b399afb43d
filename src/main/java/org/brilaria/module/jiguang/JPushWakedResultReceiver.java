/*
 * Handles a wake callback from the JPush SDK by comparing the wake time with the static startTime
 * and sending an analytics event when the wake-report switch is on. If startTime stays zero, the
 * difference is the full epoch time, so the status is "0".
 */
package org.brilaria.module.jiguang;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.service.WakedResultReceiver;

import story.presenter.AppContext;

public class JPushWakedResultReceiver extends WakedResultReceiver {

    /**
     * Epoch milliseconds that the wake time is measured against. It is public and static so other
     * code can set it.
     */
    public static long startTime;

    @Override
    public void onWake(Context context, int wakeType) {
        super.onWake(context, wakeType);
        long t = System.currentTimeMillis() - startTime;
        String wakeStatus;
        // "1" when the wake arrives within 15s after startTime
        if (t > 0 && t < 15000) { // 15s
            wakeStatus = "1";
        } else {
            wakeStatus = "0";
        }

        // Only the analytics event depends on this switch; the debug log below runs either way.
        if (WakeReportSwitch.getInstance(AppContext.getContext()).isWakeReportOn()) {
            Bundle args = new Bundle();
            // Example: a wake 3000 ms after startTime with wakeType 2 sends from_source_s "2" and
            // container_s "1".
            args.putString("from_source_s", String.valueOf(wakeType));
            args.putString("name_s", "jpush_wake_up");
            args.putString("container_s", wakeStatus);
            org.alex.analytics.a.a("security").a(67244405, args);
        }

        if (org.brilaria.module.CleanLogger.isDebug()) Log.d("Clean.JPushWakedResultReceiver", "onWaked: type = " + wakeType + ",wakeStatus=" + wakeStatus);
    }
}
