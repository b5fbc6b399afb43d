/*
 * Initializes the GDT SDK with the app key from GDTConfiguration and reports the outcome through
 * an optional callback.
 */
package org.lorvaria.mediation.gdtunion;

import android.content.Context;

import com.google.common.base.Strings;
import com.qq.e.comm.managers.GDTAdSdk;

import story.presenter.SdkInitializer;

/** Starts the GDT (Tencent) SDK with the app's GDT app key. */
public class GDTInitializer implements SdkInitializer {
    @Override
    public void initialize(Context context, InitCallback callback) {
        String appKey = GDTConfiguration.getInstance().getAppKey();
        // A null or empty key ends the call with onFailure, and GDTAdSdk.init is never reached; a
        // null callback simply gets no report.
        if (Strings.isNullOrEmpty(appKey)) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        GDTAdSdk.init(context, appKey);
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
