/*
 * Callback with one method for each payment outcome: success, cancel, failure.
 */
package com.garrilia.story.billing.bill;

public interface WechatPayResultCallback {
    void paySuccess();

    void payCancel();

    void payFailed();
}
