/*
 * Base class a host extends to serve virtual-goods requests. Each method takes request data plus
 * an IAPCallback and, unless overridden, throws UnsupportedOperationException. Subclasses must
 * still supply isInstalled and isSupport, which the plugin checks before calling any of these
 * methods.
 */
package com.chaos.plugin.iap.api;

import org.json.JSONObject;

/**
 *  获取虚拟商品数据等方法的接口
 */
public abstract class GoodsApi implements IAPCommonApi {

    /**
     *  查询所有商品的列表，回调的result包含status（状态码）、msg（文字信息）、data（数据内容）字段
     */
    public void godsList(JSONObject args, IAPCallback result) {
        throw new UnsupportedOperationException("GoodsApi.godsList() not implemented");
    }

    /**
     * 购买商品，wayType为支付渠道，goodsID为商品编号
     */
    public void buyGoods(int wayType, String goodsID, IAPCallback result){
        // wayType arrives as the request's "pay_channel" integer, which is 0 when that field is
        // absent.
        throw new UnsupportedOperationException("GoodsApi.buyGoods() not implemented");
    }

    /**
     * 请求试用，回调的result包含status（状态码）、msg（文字信息）、data（数据内容）字段
     */
    public void freeTrial(JSONObject args, IAPCallback result){
        throw new UnsupportedOperationException("GoodsApi.freeTrial() not implemented");
    }

    /**
     * 查询当前VIP状态，回调的result包含status（状态码）、msg（文字信息）、data（数据内容）字段
     */
    public void vipStatus(JSONObject args, IAPCallback result){
        throw new UnsupportedOperationException("GoodsApi.vipStatus() not implemented");
    }

    /**
     * 自定义的方法调用
     */
    public void customActions(String action, JSONObject args, IAPCallback result){
        throw new UnsupportedOperationException("GoodsApi.customActions() not implemented");
    }
}
