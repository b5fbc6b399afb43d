/*
 * Connects script-side payment and goods requests to implementations registered by the host. The
 * static registerApi methods store AlipayApi, WechatApi and GoodsApi objects in the
 * IAPPluginConfig singleton, and exec later routes each action name to a handler that fetches the
 * matching object from there. Each handler first runs checkApiUnavailable; if that passes, it
 * hands the request fields and an IAPCallback to the implementation. Every IAPCallback funnels
 * into callback, which serializes the IAPResult to JSON and sends it back. Registration must
 * happen before actions run, or every handler answers "not registered".
 */
package com.chaos.plugin.iap;

import android.content.Context;
import android.util.Log;

import com.chaos.library.CallbackContext;
import com.chaos.library.ChaosPlugin;
import com.chaos.library.PluginResult;
import com.chaos.library.engine.ChaosEngine;
import com.chaos.plugin.iap.api.AlipayApi;
import com.chaos.plugin.iap.api.GoodsApi;
import com.chaos.plugin.iap.api.IAPCommonApi;
import com.chaos.plugin.iap.api.WechatApi;
import com.chaos.plugin.iap.config.IAPPluginConfig;
import com.chaos.plugin.iap.model.IAPResult;
import com.chaos.plugin.iap.model.IAPResultStatus;

import org.json.JSONObject;

public class IAPPlugin extends ChaosPlugin {
    private static final String TAG = "IAPChaosPlugin";

    /**
     * 设置支付插件的参数
     * @param alPay    支付宝支付API
     * @param win      微信支付API
     * @param goods    虚拟商品服务API
     */
    public static void registerApi(AlipayApi alPay, WechatApi win, GoodsApi goods) {
        // Each setter assigns unconditionally, so passing null clears any earlier registration of
        // that kind.
        IAPPluginConfig.getInstance().setAlipayApi(alPay);
        IAPPluginConfig.getInstance().setWechatApi(win);
        IAPPluginConfig.getInstance().setGoodsApi(goods);
    }

    /**
     * 注册支付实现类
     *
     * @param api AlipayApi、WechatApi是支付相关的API，
     *            GoodsApi是商品支付等相关接口
     */
    public static void registerApi(IAPCommonApi api) {
        // The three kinds are separate abstract classes, so an object matches at most one branch.
        // Null matches none, only logs, and leaves the earlier registration in place.
        if (api instanceof AlipayApi) {
            IAPPluginConfig.getInstance().setAlipayApi((AlipayApi) api);
        } else if (api instanceof WechatApi) {
            IAPPluginConfig.getInstance().setWechatApi((WechatApi) api);
        } else if (api instanceof GoodsApi) {
            IAPPluginConfig.getInstance().setGoodsApi((GoodsApi) api);
        } else {
            Log.e(TAG ,"registerApi: unknown api");
        }
    }

    public IAPPlugin(Context context, ChaosEngine engine) {
        super(context, engine);
    }

    /**
     * Only SUCCESS maps to Status.OK. Every other status, such as CANCEL or NOT_INSTALL, is sent
     * as Status.ERROR with the same JSON body, so the receiver reads the status field to tell them
     * apart.
     */
    public String callback(IAPResult result, final CallbackContext callbackContext) {
        final String json = result.toJsonString();
        if (result.getStatus() == IAPResultStatus.SUCCESS) {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, json));
        } else {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, json));
        }
        return json;
    }


    @Override
    public String exec(String action, JSONObject args, CallbackContext callbackContext) {
        if (Action.buyGoods.toString().equals(action)) {
            return buyGoods(args, callbackContext);
        } else if (Action.godsList.toString().equals(action)) {
            return godsList(args, callbackContext);
        } else if (Action.payWithWechat.toString().equals(action)) {
            return payWithWechat(args, callbackContext);
        } else if (Action.payWithAlipay.toString().equals(action)) {
            return payWithAlipay(args, callbackContext);
        } else if (Action.freeTrial.toString().equals(action)) {
            return freeTrial(args, callbackContext);
        } else if (Action.vipStatus.toString().equals(action)) {
            return vipStatus(args, callbackContext);
        } else if (Action.customMethod.toString().equals(action)) {
            return customMethod(args, callbackContext);
        }
        return IAPResult.fail("no such action").toJsonString();
    }

    /**
     * Returns true once it has already sent an error result, so the caller must return at once.
     * The checks run in order: null gives NOT_SUPPORT, then isInstalled false gives NOT_INSTALL,
     * then isSupport false gives NOT_SUPPORT. The null check must come first because the later two
     * call methods on api. An app that is neither installed nor supported reports NOT_INSTALL.
     */
    private boolean checkApiUnavailable(IAPCommonApi api, final CallbackContext callbackContext){
        if (api == null) {
            Log.e(TAG, "IAPPlugin is not registered!");
            callback(IAPResult.notSupport("IAPPlugin is not registered!"), callbackContext);
            return true;
        }

        if(!api.isInstalled()) {
            Log.v(TAG, "IAP not support! App not install! ");
            callback(IAPResult.notInstall("App not install!"), callbackContext);
            return true;
        }

        if(!api.isSupport()) {
            Log.v(TAG, "IAP not support!");
            callback(IAPResult.notSupport("IAP not support! response by implement code"), callbackContext);
            return true;
        }
        return false;
    }

    private String payWithAlipay(JSONObject args, final CallbackContext callbackContext) {
        AlipayApi apiAlipay = IAPPluginConfig.getInstance().getAlipayApi();
        if(checkApiUnavailable(apiAlipay, callbackContext)) return null;

        // A missing "pay_id" becomes an empty string from optString and is passed on unchanged.
        String orderSign = args.optString("pay_id");
        apiAlipay.pay(orderSign, new IAPCommonApi.IAPCallback() {
            @Override
            public void onResult(IAPResult result) {
                callback(result, callbackContext);
            }
        });
        return null;
    }

    private String godsList(JSONObject args, final CallbackContext callbackContext) {
        GoodsApi apiGoods = IAPPluginConfig.getInstance().getGoodsApi();

        if(checkApiUnavailable(apiGoods, callbackContext)) return null;

        apiGoods.godsList(args, new IAPCommonApi.IAPCallback() {
            @Override
            public void onResult(IAPResult result) {
                callback(result, callbackContext);
            }
        });
        return null;
    }

    private String payWithWechat(JSONObject args, final CallbackContext callbackContext) {
        WechatApi apiWechat = IAPPluginConfig.getInstance().getWechatApi();

        if(checkApiUnavailable(apiWechat, callbackContext)) return null;

        // Unlike the Alipay path, WeChat receives the whole args object rather than one extracted
        // field.
        apiWechat.pay(args, new IAPCommonApi.IAPCallback() {
            @Override
            public void onResult(IAPResult result) {
                callback(result, callbackContext);
            }
        });
        return null;
    }

    private String freeTrial(JSONObject args, final CallbackContext callbackContext) {
        GoodsApi apiGoods = IAPPluginConfig.getInstance().getGoodsApi();

        if(checkApiUnavailable(apiGoods, callbackContext)) return null;

        apiGoods.freeTrial(args, new IAPCommonApi.IAPCallback() {
            @Override
            public void onResult(IAPResult result) {
                callback(result, callbackContext);
            }
        });
        return null;
    }

    private String buyGoods(JSONObject args, final CallbackContext callbackContext) {
        // optString and optInt fall back to "" and 0 when the keys are absent, so buyGoods is
        // still called, for example with goods id "" and channel 0.
        String goodsID  = args.optString("goods_id");
        int wayType = args.optInt("pay_channel");

        GoodsApi apiGoods = IAPPluginConfig.getInstance().getGoodsApi();

        if(checkApiUnavailable(apiGoods, callbackContext)) return null;

        apiGoods.buyGoods(wayType, goodsID, new IAPCommonApi.IAPCallback() {
            @Override
            public void onResult(IAPResult result) {
                callback(result, callbackContext);
            }
        });
        return null;
    }

    private String vipStatus(JSONObject args, final CallbackContext callbackContext) {
        GoodsApi apiGoods = IAPPluginConfig.getInstance().getGoodsApi();

        if(checkApiUnavailable(apiGoods, callbackContext)) return null;

        apiGoods.vipStatus(args, new IAPCommonApi.IAPCallback() {
            @Override
            public void onResult(IAPResult result) {
                callback(result, callbackContext);
            }
        });
        return null;
    }

    private String customMethod(JSONObject args, final CallbackContext callbackContext) {
        GoodsApi apiGoods = IAPPluginConfig.getInstance().getGoodsApi();

        if(checkApiUnavailable(apiGoods, callbackContext)) return null;

        // optJSONObject gives null when "args" is absent or not an object, and "action" falls back
        // to "". Both go to customActions unchanged, so the implementation decides what each
        // action name means.
        JSONObject jsonObject = args.optJSONObject("args");
        String action = args.optString("action");
        apiGoods.customActions(action, jsonObject, new IAPCommonApi.IAPCallback() {
            @Override
            public void onResult(IAPResult result) {
                callback(result, callbackContext);
            }
        });
        return null;
    }

    /**
     * Constant names double as the action strings that exec accepts, so renaming a constant
     * changes the script-facing API.
     */
    private enum Action {
        /**
         * 购买商品请求，回调的result包含status（状态码）、msg（文字信息）、data（数据内容）字段
         */
                buyGoods,
        /**
         * 查询商品列表请求
         */
                godsList,
        /**
         * 微信支付请求，回调的result包含status（状态码）、msg（文字信息）、data（数据内容）字段
         */
                payWithWechat,
        /**
         * 支付宝支付，回调的result包含status（状态码）、msg（文字信息）、data（数据内容）字段
         */
                payWithAlipay,
        /**
         * 请求试用，回调的result包含status（状态码）、msg（文字信息）、data（数据内容）字段
         */
                freeTrial,
        /**
         * 查询当前VIP状态，回调的result包含status（状态码）、msg（文字信息）、data（数据内容）字段
         */
                vipStatus,
        /**
         * Routed to GoodsApi.customActions, with the request's "action" field choosing the
         * operation.
         */
        customMethod,
    }

    @Override
    public String getVersion() { return "1.0.0"; }
}
