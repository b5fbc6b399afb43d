/*
 * Starts an Alipay payment for a given order string and returns the SDK's result map.
 */
package com.garrilia.story.billing.bill;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

/**
 * 调用支付宝支付，依赖支付宝的 alipayLib
 */
public final class ZFBPayHelper {
    /**
     * Single shared instance; the private constructor keeps others from being made.
     */
    public static final ZFBPayHelper INSTANCE = new ZFBPayHelper();

    private ZFBPayHelper() {
    }

    public final Map<String, String> pay(Context context, String orderInfo) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(orderInfo, "orderInfo");
        if (ZFBPayHelperKt.DEBUG) {
            Log.v("ZFBPayHelper", Intrinsics.stringPlus("orderInfo = ", orderInfo));
        }
        // The context is cast to Activity, so passing any other Context throws ClassCastException.
        PayTask alipay = new PayTask((Activity) context);

        Map result = alipay.payV2(orderInfo, true);
        Intrinsics.checkNotNullExpressionValue(result, "result");
        return result;
    }
}
