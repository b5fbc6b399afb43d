/*
 * Holds a log tag and a package-visible debug flag taken from BuildConfig.DEBUG.
 */
package com.garrilia.story.billing.bill;

import story.presenter.BuildConfig;

public final class WechatPayHelperKt {
    private static final String TAG = "WechatPayHelper";
    static final boolean DEBUG = BuildConfig.DEBUG;
}
