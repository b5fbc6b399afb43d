/*
 * Names three payment channel kinds: WeChat, Alipay and unknown.
 */
package com.chaos.plugin.iap.model;

public enum IAPType {
    WECHAT,
    ALIPAY,
    UNKNOWN,

}
