/*
 * Base for the host's Alipay payment; subclasses override pay, which otherwise throws.
 */
package com.chaos.plugin.iap.api;

public abstract class AlipayApi implements IAPCommonApi {

    /**
     * 支付宝支付流程
     * @param  result 返回付款的结果
     */
    public void pay(String orderSign, IAPCallback result){ throw new UnsupportedOperationException("AlipayApi.pay() not implemented"); }
}
