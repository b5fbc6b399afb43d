/*
 * Runs a throttled device check, logs its result flags to analytics under their own rate limits,
 * and passes the combined result to the StatusDispatcher. Each StatusReceiver reruns the check
 * whenever it gets a broadcast. Once the dispatcher settles on a true status, it calls onFinished,
 * which unregisters whichever of the three receivers were assigned. Throttle counters and log
 * counters share the "dmsv_sp" preferences that the dispatcher also writes its status into.
 */
package dmsv.devicecheck;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import presenter.DeviceChecker;

public final class DeviceStatusChecker implements StatusDispatcher.StatusCallback {
    public final Context appContext;
    final StatusDispatcher dispatcher;
    public StatusReceiver firstReceiver;
    /**
     * Created once per checker and handed to every DeviceChecker this instance starts.
     */
    private final Throwable identityTrace = new Throwable("identity xpsd th");
    public StatusReceiver secondReceiver;
    public StatusReceiver thirdReceiver;

    public DeviceStatusChecker(Context context, StatusDispatcher statusDispatcher) {
        this.appContext = context;
        this.dispatcher = statusDispatcher;
    }

    @Override // dmsv.devicecheck.StatusDispatcher.StatusCallback
    public final void onFinished() {
        // The dispatcher calls this only when the status has just become true, so the receivers
        // stop triggering checks.
        unregisterReceivers(this.appContext);
    }

    public final void unregisterReceivers(Context context) {
        // Each receiver field is optional. A field that is still null is skipped.
        StatusReceiver statusReceiver = this.firstReceiver;
        if (statusReceiver != null) {
            context.unregisterReceiver(statusReceiver);
        }
        StatusReceiver statusReceiver2 = this.secondReceiver;
        if (statusReceiver2 != null) {
            context.unregisterReceiver(statusReceiver2);
        }
        StatusReceiver statusReceiver3 = this.thirdReceiver;
        if (statusReceiver3 != null) {
            context.unregisterReceiver(statusReceiver3);
        }
    }

    /**
     * Returns false when throttled or when a check was started. It returns true only once the
     * stored attempt count would go past 500. The result of the check itself arrives later through
     * the callback.
     */
    public final boolean checkDeviceStatus(Context context) {
        int checkCount;
        long elapsed;
        SharedPreferences sharedPreferences = context.getSharedPreferences("dmsv_sp", 0);
        long lastCheckTime = sharedPreferences.getLong("key_device_status_check_last_time", 0L);
        elapsed = System.currentTimeMillis() - lastCheckTime;
        // A check within 60 s of the last one is skipped, e.g. one 30 000 ms later returns false.
        // An elapsed time of 0 or less, such as after the clock moved back, does not throttle.
        if (elapsed > 0 && elapsed < 60000) {
            return false;
        }
        checkCount = sharedPreferences.getInt("key_device_status_check_num", 0) + 1;
        // The 501st attempt returns true without saving the new count. The stored count therefore
        // stays at 500, and every later call that passes the 60 s gate also returns true.
        if (checkCount > 500) {
            return true;
        }

        // The count and time are saved before the check starts, so throttling holds even if the
        // callback never arrives.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("key_device_status_check_num", checkCount);
        editor.putLong("key_device_status_check_last_time", System.currentTimeMillis());
        editor.apply();
        new DeviceChecker(this.identityTrace).check(context, new DeviceChecker.Callback() {

            @Override // presenter.DeviceChecker.Callback
            public final void onResult(Boolean[] results) {
                // The loop below reads indices 0 to 13, so results needs at least 14 non-null
                // entries. A null entry throws when unboxed.
                boolean underDailyLimit = true;
                boolean flag0 = results[0];
                boolean flag1 = results[1];
                // Flags 2 and 5 to 8 are unboxed but do not count towards the result
                results[2].booleanValue();
                boolean flag3 = results[3];
                boolean flag4 = results[4];
                results[5].booleanValue();
                results[6].booleanValue();
                results[7].booleanValue();
                results[8].booleanValue();
                boolean flag9 = results[9];
                boolean flag10 = results[10];
                boolean flag11 = results[11];
                // A device counts as detected if any of flags 0, 1, 3, 4, 9, 10 or 11 is set.
                boolean detected = flag0 || flag1 || flag3 || flag4 || flag9 || flag10 || flag11;
                BundleLogger analyticsLogger = new AnalyticsLogger();
                boolean intervalPassed = true;

                long lastLogTime = sharedPreferences.getLong("last_log_time", 0L);
                long currentTimeMillis = System.currentTimeMillis();
                // Logging is skipped within 3 hours (10 800 000 ms) of the last log round. If the
                // clock is earlier than the stored time, the interval counts as passed.
                if (currentTimeMillis >= lastLogTime && lastLogTime + 10800000 > currentTimeMillis) {
                    intervalPassed = false;
                }
                int lastLogDay = sharedPreferences.getInt("last_log_day", 0);
                // Whole days since the epoch in UTC, used to count log rounds per day.
                int today = (int) (currentTimeMillis / 86400000);
                int logCount = sharedPreferences.getInt("log_count", 0);
                // At most two log rounds per day. A count stored on an earlier day is treated as
                // 0.
                if ((today == lastLogDay ? logCount : 0) >= 2) {
                    underDailyLimit = false;
                }
                if (intervalPassed && underDailyLimit) {
                    // One summary event carries the combined result, followed by 14 per-flag
                    // events with actions suffixed _0 to _13.
                    Bundle bundle = new Bundle();
                    bundle.putString("name_s", "dmsv");
                    bundle.putString("action_s", "key_device_status_spo");
                    bundle.putString("result_code_s", String.valueOf(detected));
                    analyticsLogger.log(bundle);
                    for (int index = 0; index < 14; index++) {
                        Bundle bundle2 = new Bundle();
                        String action = "key_device_status_spo_" + String.valueOf(index);
                        bundle2.putString("name_s", "dmsv");
                        bundle2.putString("action_s", action);
                        bundle2.putString("result_code_s", String.valueOf(results[index]));
                        analyticsLogger.log(bundle2);
                    }
                    long logTime = System.currentTimeMillis();
                    int logDay = (int) (logTime / 86400000);
                    // Written with commit, so it is synchronous. log_count restarts at 1 when the
                    // day differs from the last logged day.
                    sharedPreferences.edit().putLong("last_log_time", logTime).putInt("last_log_day", logDay).putInt("log_count", (logDay == lastLogDay ? sharedPreferences.getInt("log_count", 0) : 0) + 1).commit();
                }
                // The dispatcher receives the result whether or not anything was logged. It may
                // then call onFinished on this checker.
                DeviceStatusChecker.this.dispatcher.updateStatus(context, detected, DeviceStatusChecker.this);
            }
        });
        return false;
    }

    /**
     * An inner receiver, so every broadcast reruns checkDeviceStatus on the checker that created
     * it, with the 60 s throttle applied.
     */
    public final class StatusReceiver extends BroadcastReceiver {
        private StatusReceiver() {
        }

        /**
         * The byte argument is ignored. This only delegates to the private constructor.
         */
        public StatusReceiver(byte b) {
            this();
        }

        @Override // android.content.BroadcastReceiver
        public final void onReceive(Context context, Intent intent) {
            DeviceStatusChecker.this.checkDeviceStatus(context);
        }
    }
}
