/*
 * Entry points that open SplashAdActivity without a transition animation, either directly or for a
 * result. startSplash and canShowSplash check the position switch, the remote switch and the
 * remove-ad subscription, and send a trade-ad report whenever they decline. The for-result methods
 * launch without those checks. The overloads with an int and an Object argument fill in default
 * arguments from a bit mask.
 */
package com.garrilia.story;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.garrilia.story.ad.AdPosition;
import com.garrilia.story.ad.AdWrapper;
import com.garrilia.story.ad.SplashAdUnitIds;
import com.garrilia.story.billing.bill.SubHelper;

import kotlin.jvm.internal.Intrinsics;
import story.presenter.MediationChannel;
import story.presenter.TradeAdReporter;

public final class SplashAdLauncher {

    public static void startSplash(Context context, boolean ad, int manger, Object param) {
        // Bit 2 of manger resets ad to false, and the trailing Object is unused. Example: manger 2
        // with ad true launches with ad false.
        if ((manger & 2) != 0) {
            ad = false;
        }

        startSplash(context, ad);
    }

    // 跳转到开屏广告
    public static final void startSplash(Context context, boolean ad) {
        boolean isEnable = AdWrapper.isPositionEnabled("id_splash_id");
        if (isEnable && RemoteSwitch.INSTANCE.isAdEnabled()) {
            // Remove-ad subscribers get a report with the primary position, and no activity is
            // started.
            if (SubHelper.INSTANCE.isRemoveAdVip()) {
                TradeAdReporter.reportTradeAd("id_splash_id", SplashAdUnitIds.Companion.getUnitId(), "S", AdPosition.Companion.getPrimaryPosition());
                return;
            }

            Intent packageEnableIntent = new Intent(context, SplashAdActivity.class);
            packageEnableIntent.putExtra("data", ad);
            // A context that is not an Activity has no task of its own, so the new-task flag is
            // needed for startActivity to work from it.
            if (!(context instanceof Activity)) {
                packageEnableIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(packageEnableIntent);
            // Zero for both resources turns off the enter and exit animations; only an Activity
            // offers this call.
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(0, 0);
            }
        } else {
            // Reached when the position switch or the remote switch is off.
            TradeAdReporter.reportTradeAd("id_splash_id", SplashAdUnitIds.Companion.getUnitId(), "S", MediationChannel.SOURCE_400);
        }
    }

    public static void startSplashForResult(Activity activity, boolean param, int requestCode, int mask, Object marker) {
        if ((mask & 2) != 0) {
            param = false;
        }

        // Bit 4 replaces requestCode with 112. Example: mask 6 launches with param false and
        // request code 112.
        if ((mask & 4) != 0) {
            requestCode = 112;
        }

        startSplashForResult(activity, param, requestCode);
    }

    /** the request code defaults to 112 */
    public static void startSplashForResult(Activity activity, boolean param) {
        startSplashForResult(activity, param, 112);
    }

    /**
     * Unlike startSplash, this sends no gate check and no report before launching.
     */
    public static final void startSplashForResult(Activity activity, boolean param, int requestCode) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intent intent = new Intent(activity, SplashAdActivity.class);
        intent.putExtra("data", param);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Runs the same checks and sends the same reports as startSplash, but returns the decision
     * instead of launching. A true result sends no report.
     */
    public static boolean canShowSplash() {
        if (AdWrapper.isPositionEnabled("id_splash_id") && RemoteSwitch.INSTANCE.isAdEnabled()) {
            if (SubHelper.INSTANCE.isRemoveAdVip()) {
                TradeAdReporter.reportTradeAd("id_splash_id", SplashAdUnitIds.Companion.getUnitId(), "S", AdPosition.Companion.getPrimaryPosition());
                return false;

            } else {
                return true;

            }
        } else {
            TradeAdReporter.reportTradeAd("id_splash_id", SplashAdUnitIds.Companion.getUnitId(), "S", MediationChannel.SOURCE_400);
            return false;


        }
    }
}
