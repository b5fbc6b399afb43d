/*
 * Decides on a cold start whether to open the subscription page, and opens it whenever it returns
 * true. The checks run in order: a switch from SubHelper, then authorization, then a first-run
 * check chosen by AppSettings.getNewUser4Behavior() against three preference flags, and last a
 * daily cap. SubBehaviorUtils.resetSubBehaviors sets all three flags to true, so each exit that
 * calls it also turns off the first-run checks for later calls. The daily show count and the last
 * show time are kept in preferences under the cold_boot_show_sub keys and carry state from one
 * call to the next.
 */
package com.garrilia.story.utils;

import android.app.Activity;
import android.text.format.DateUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.garrilia.story.billing.bill.SubHelper;

import defPackage.SubscriptionActivity;

import kotlin.jvm.internal.Intrinsics;

import story.presenter.AppContext;
import story.presenter.AppSettings;
import story.presenter.BuildConfig;
import story.presenter.PrefsUtils;

public final class ColdBootSubChecker {
    public static final ColdBootSubChecker INSTANCE = new ColdBootSubChecker();
    private ColdBootSubChecker() {
    }

    public final boolean shouldShowColdBootSub(AppCompatActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        boolean flag = SubHelper.INSTANCE.checkShowColdBootSubPage();
        if(!flag) {
            return false;
        }

        // Without authorization all first-run flags are set, so no first-run path can fire on a
        // later call.
        if(!AppContext.isAuthorized()) {
            if(BuildConfig.DEBUG) {
                Log.d("cold_sub", "getAuthCheckStatus no auth");
            }

            SubBehaviorUtils.resetSubBehaviors();
            return false;
        }

        flag = PrefsUtils.INSTANCE.getBooleanOrDefault("sp_key_first_sub_behavior_0", false);
        if(BuildConfig.DEBUG) {
            StringBuilder message = new StringBuilder();
            message.append("hadShowWallFallGuide:");
            message.append(((Object)(Boolean)flag));
            Log.d("cold_sub", message.toString());
            message = new StringBuilder();
            message.append("getNewUser4Behavior:");
            message.append(AppSettings.INSTANCE.getNewUser4Behavior());
            Log.d("cold_sub", message.toString());
        }

        // Mode 0 needs flag 0 to be set already. When it is unset, this call sets every flag and
        // returns false, so the next cold start gets past this check.
        if(AppSettings.INSTANCE.getNewUser4Behavior() == 0) {
            if(!((boolean)flag)) {
                SubBehaviorUtils.resetSubBehaviors();
                return false;
            }
        }

        flag = PrefsUtils.INSTANCE.getBooleanOrDefault("sp_key_first_sub_behavior_2", false);
        if(BuildConfig.DEBUG) {
            StringBuilder message = new StringBuilder();
            message.append("hasBehavior2:");
            message.append(((Object)(Boolean)flag));
            Log.d("cold_sub", message.toString());
        }

        if(AppSettings.INSTANCE.getNewUser4Behavior() == 2) {
            if(!((boolean)flag)) {
                SubBehaviorUtils.resetSubBehaviors();
                return false;
            }
        }

        flag = PrefsUtils.INSTANCE.getBooleanOrDefault("sp_key_first_sub_behavior_1", false);
        // Mode 1 with flag 1 unset shows the page at once and skips the daily cap. Resetting first
        // makes this a one-time path, and the stored time feeds the interval check of later calls.
        if(AppSettings.INSTANCE.getNewUser4Behavior() == 1 && !((boolean)flag)) {
            SubBehaviorUtils.resetSubBehaviors();
            PrefsUtils.INSTANCE.put("cold_boot_show_sub_time", Long.valueOf(System.currentTimeMillis()));
            SubscriptionActivity.companion.startActivityWithExtras((Activity) activity, "cold_boot", null, 113, false, null, null);
            return true;
        }

        int defaultTime = 0;
        int showCount = PrefsUtils.INSTANCE.getIntOrDefault("cold_boot_show_sub_count", 0);
        long showTime = PrefsUtils.INSTANCE.getLongOrDefault("cold_boot_show_sub_time", ((long)defaultTime));
        // The default of 0 is never today. On a new day the stored time becomes now, but the local
        // showTime keeps its old value, so the elapsed test below measures from the last show. The
        // count of 0 is written only if a show happens.
        if(!DateUtils.isToday(showTime)) {
            PrefsUtils.INSTANCE.put("cold_boot_show_sub_time", Long.valueOf(System.currentTimeMillis()));
            showCount = 0;
        }

        int subCount = AppSettings.INSTANCE.getV5SubCount();
        int intervalMinute = AppSettings.INSTANCE.getV5IntervalMinute();
        if(BuildConfig.DEBUG) {
            StringBuilder message = new StringBuilder();
            message.append("v5SubCount:");
            message.append(subCount);
            message.append(",showCount:");
            message.append(showCount);
            Log.d("cold_sub", message.toString());
            message = new StringBuilder();
            message.append("showTime:");
            long minuteMillis = 60000;
            message.append(System.currentTimeMillis() - showTime);
            message.append(",v5IntervalMinute:");
            message.append(((long)intervalMinute) * minuteMillis);
            Log.d("cold_sub", message.toString());
        }

        // Multiplying by 60000L keeps the product a long. Example: subCount 2, interval 30, first
        // boot with showTime 0: 0 < 2 and the elapsed time is huge, so the page shows and the
        // count becomes 1. A boot 10 minutes later has 600000 < 1800000 and returns false.
        if(showCount < subCount && System.currentTimeMillis() - showTime >= intervalMinute * 60000L) {
            PrefsUtils.INSTANCE.put("cold_boot_show_sub_count", Integer.valueOf(showCount + 1));
            PrefsUtils.INSTANCE.put("cold_boot_show_sub_time", Long.valueOf(System.currentTimeMillis()));
            SubscriptionActivity.companion.startActivityWithExtras((Activity) activity, "cold_boot", null, 113, false, null, null);
            return true;
        }

        return false;
    }
}
