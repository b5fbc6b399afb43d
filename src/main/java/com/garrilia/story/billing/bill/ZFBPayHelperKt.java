/*
 * Holds the package-visible debug flag ZFBPayHelper checks before logging.
 */
package com.garrilia.story.billing.bill;

import story.presenter.BuildConfig;

public final class ZFBPayHelperKt {
    private static final String TAG = "ZFBPayHelper";
    static final boolean DEBUG = BuildConfig.DEBUG;

}
