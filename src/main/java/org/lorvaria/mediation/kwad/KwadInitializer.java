/*
 * Starts the KsAdSDK with the configured app key and app name. It then sets the recommendation
 * flags, marks the third-party monitor as initialized, broadcasts KW_INIT_COMPLETE and reports
 * success. A missing key stops at the failure callback.
 */
package org.lorvaria.mediation.kwad;

import android.content.Context;
import android.content.Intent;

import com.google.common.base.Strings;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;

import story.presenter.SdkInitializer;

import org.lorvaria.mediation.openapi.AppInfoProvider;
import org.lorvaria.mediation.openapi.ThirdSDKInitMonitor;

public class KwadInitializer implements SdkInitializer {
    private static final String TAG = "HulkInitializer.Kwad";
    @Override
    public void initialize(Context context, InitCallback callback) {
        // A null or empty key means the SDK is never initialized and only onFailure is called. The
        // callback may be null.
        String appKey = KwadConfiguration.getInstance().getAppKey();
        if (Strings.isNullOrEmpty(appKey)) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        KsAdSDK.init(context, new SdkConfig.Builder()
                .appId(appKey)
                .appName(getAppName())
                .showNotification(true)
                .debug(false)
                .build());
        KsAdSDK.setPersonalRecommend(true);
        KsAdSDK.setProgrammaticRecommend(true);
        // The monitor flag and the broadcast come after KsAdSDK.init returns, so listeners hear
        // about completion only once init has run.
        ThirdSDKInitMonitor.setInitialized(true);
        final Intent intent = new Intent ("android.intent.action.KW_INIT_COMPLETE");
        context.sendBroadcast(intent);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * Returns "" when no app info is registered, so the SDK config always gets a non-null app name
     * from this branch.
     */
    private String getAppName() {
        if (AppInfoProvider.getAppInfo() == null) {
            return "";
        }
        return AppInfoProvider.getAppInfo().getAppName();
    }
}
