/*
 * Handles a wake callback from the com.sdk.plus SDK. It tags the wake "1" if it arrives within 15
 * seconds after ProcessStart.startTime and "0" otherwise, then reports it every time with the same
 * event id the JPush receiver uses. Debug builds also log the result and show a toast.
 */
package org.brilaria.module.puekaw;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.sdk.plus.WakedResultReceiver;

import org.brilaria.module.CleanLogger;

public class PuekawReceiver extends WakedResultReceiver {
    @Override
    public void onWaked(Context context, Intent intent) {
        // A negative delta, where startTime is later than now, gets "0" just like a late wake.
        long delta = System.currentTimeMillis() - ProcessStart.startTime;
        final String wakeStatus;
        if (delta > 0 && delta < 15000) { // 15s
            wakeStatus = "1";
        } else {
            wakeStatus = "0";
        }

        if (CleanLogger.isDebug()) {
            Log.d(CleanLogger.getTag(PuekawReceiver.class.getSimpleName()), CleanLogger.getMessage("onWaked: ,wakeStatus=" + wakeStatus));
            Toast.makeText(context, "个推看护完成", Toast.LENGTH_SHORT).show();
        }

        Bundle args = new Bundle();
        // This callback gets no wake type, so the source field is sent empty.
        args.putString("from_source_s", "");
        args.putString("name_s", "wake_up");
        args.putString("container_s", wakeStatus);
        org.alex.analytics.a.a("security").a(67244405, args);

        if (CleanLogger.isDebug()) Log.d(CleanLogger.getTag(PuekawReceiver.class.getSimpleName()), CleanLogger.getMessage("logOperation | args:" + args));
    }

    @Override
    public void onReceivedCid(String cid) {
        if (CleanLogger.isDebug()) Log.d(CleanLogger.getTag(PuekawReceiver.class.getSimpleName()), CleanLogger.getMessage("onReceivedCid: cid=" + cid));
    }
}
