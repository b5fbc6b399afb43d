/*
 * Initializes the JD ad SDK for the adapters in this package. init looks for an app id first in
 * JDConfiguration, then through cze.a with the key com.jd.sdk.appId, and returns quietly if both
 * are empty. Otherwise it marks itself initialized, starts the MDID OAID lookup, and passes the
 * SDK a config whose custom controller reads the OAID that lookup captures. Ad loaders check
 * getInitStatus before each request; while it is false, they call init again and fail the current
 * request.
 */
package org.brilaria.mediation.jd.adapter;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.jd.ad.sdk.JadLocation;
import com.jd.ad.sdk.JadYunSdk;
import com.jd.ad.sdk.JadYunSdkConfig;
import com.jd.ad.sdk.widget.JadCustomController;

import java.util.concurrent.atomic.AtomicBoolean;

import liq.cze;

import org.brilaria.mediation.jd.JDConfiguration;

public class JDInitHelper {

    private static final String TAG = "Hulk.JDInitHelper";

    private static final boolean DEBUG = false;

    private static String appId;

    /**
     * Written from the MDID callback, which may arrive after JadYunSdk.init, so getOaid returns an
     * empty string until a supported supplier has been stored.
     */
    private static IdSupplier mIdSupplier;



    /**
     * Set only after an app id is found, so a call that finds no id leaves it false and a later
     * init call tries the lookups again.
     */
    private static AtomicBoolean isInit = new AtomicBoolean(false);

    public static void init(Context context) {
        if (isInit.get()) {
            return;
        }
        if (TextUtils.isEmpty(appId)) {
            appId = JDConfiguration.getInstance().getAppId();
        }
        if (TextUtils.isEmpty(appId)) {
            appId = cze.a(context, "com.jd.sdk.appId");
        }
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        // Flagged before the SDK calls below, so any later init call returns at the first check
        // even while the OAID callback is still pending.
        isInit.set(true);
        //初始化oid
        initOaid(context);

        JadYunSdkConfig config = new JadYunSdkConfig.Builder()
                .setAppId(appId)
                .setEnableLog(DEBUG)
                .setCustomController(createCustomController())
                .build();

        // The cast relies on getApplicationContext returning the app's Application instance.
        JadYunSdk.init((Application) context.getApplicationContext(), config);
    }

    private static void initOaid(Context context) {
        // The callback keeps the supplier only when it reports support; otherwise mIdSupplier
        // stays null and the OAID stays empty.
        MdidSdkHelper.InitSdk(context, true, (isCallbackSuccess, supplier) -> {
            if (supplier != null && supplier.isSupported()) {
                mIdSupplier = supplier;
            }
        });
    }

    private static JadCustomController createCustomController() {
        // The controller allows location, phone-state and IP use, but supplies none of them
        // itself: location, IMEI and IP all return null, and only the OAID is filled in.
        return new JadCustomController() {
            @Override
            public boolean isCanUseLocation() {
                return true;
            }

            @Override
            public JadLocation getJadLocation() {
                return null;
            }

            @Override
            public boolean isCanUsePhoneState() {
                return true;
            }

            @Override
            public String getDevImei() {
                return null;
            }

            @Override
            public String getOaid() {
                return mIdSupplier != null ? mIdSupplier.getOAID() : "";
            }

            @Override
            public boolean isCanUseIP() {
                return true;
            }

            @Override
            public String getIp() {
                return null;
            }
        };
    }


    public static boolean getInitStatus() {
        return isInit.get();
    }
}
