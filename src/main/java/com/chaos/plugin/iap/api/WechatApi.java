/*
 * Base for the host's WeChat payment; subclasses override pay, which otherwise throws an
 * exception.
 */
package com.chaos.plugin.iap.api;

import org.json.JSONObject;

public abstract class WechatApi implements IAPCommonApi {
    /**
     * 微信支付流程
     */
    public void pay(JSONObject args, IAPCommonApi.IAPCallback result){ throw new UnsupportedOperationException("WechatApi.pay() not implemented"); }
}
