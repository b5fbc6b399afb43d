/*
 * Shared availability checks and the single-result callback for all payment implementations.
 */
package com.chaos.plugin.iap.api;

import com.chaos.plugin.iap.model.IAPResult;

public interface IAPCommonApi {

    boolean isSupport();
    boolean isInstalled();

    public interface IAPCallback {
        public void onResult(IAPResult result);
    }
}
