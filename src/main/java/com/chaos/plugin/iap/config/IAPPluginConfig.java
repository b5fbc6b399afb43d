/*
 * Process-wide holder for the three registered implementations. It is one lazily created instance,
 * filled by IAPPlugin.registerApi and read by each action handler.
 */
package com.chaos.plugin.iap.config;

import com.chaos.plugin.iap.api.AlipayApi;
import com.chaos.plugin.iap.api.GoodsApi;
import com.chaos.plugin.iap.api.WechatApi;

public class IAPPluginConfig {
    private volatile static IAPPluginConfig instance;
    private AlipayApi alipayApi;
    private WechatApi wechatApi;
    private GoodsApi goodsApi;

    /**
     * Double-checked creation. The unlocked null test skips the lock once the instance exists. The
     * second test inside the lock stops two threads that both saw null from each building an
     * instance. The volatile field makes the fully built object visible to other threads.
     */
    public static IAPPluginConfig getInstance(){
        //我们使用synchronized获取锁，保证方法的线程安全
        if (instance == null) {
            synchronized (IAPPluginConfig.class) {
                //判断实例是否对象已经创建
                if (instance == null) {
                    instance = new IAPPluginConfig();
                }
            }
        }
        return instance;
    }
    private IAPPluginConfig(){ }


    public void setAlipayApi(AlipayApi alipayApi) {
        IAPPluginConfig.getInstance().alipayApi = alipayApi;
    }

    public void setWechatApi(WechatApi wechatApi){
        IAPPluginConfig.getInstance().wechatApi = wechatApi;
    }

    public void setGoodsApi(GoodsApi goodsApi) {
        IAPPluginConfig.getInstance().goodsApi = goodsApi;
    }


    public AlipayApi getAlipayApi(){
        return alipayApi;
    }

    public WechatApi getWechatApi() {
        return wechatApi;
    }

    public GoodsApi getGoodsApi() {
        return goodsApi;
    }
}
