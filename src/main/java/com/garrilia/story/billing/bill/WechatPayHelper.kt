/*
 * Turns a server-issued prepay ID into a signed WeChat Pay request and hands it to the installed
 * WeChat app. pay creates and registers the API client and checks that WeChat is installed. It
 * then has buildWXReq assemble the fields and signature before sending. A missing app or any
 * thrown exception is reported through the optional callbacks.
 */
package com.garrilia.story.billing.bill

import android.content.Context
import android.util.Log
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.util.TreeMap
import com.garrilia.story.billing.bill.WechatPayHelperKt.DEBUG

/**
 * 微信支付辅助
 */
object WechatPayHelper {

    var payResultCallback: WechatPayResultCallback? = null

    private fun buildWXReq(prepayId: String): PayReq {
        // Seconds since the epoch as a string, e.g. 1234567890123 ms becomes "1234567890".
        val timestamp = (System.currentTimeMillis() / 1000).toString()
        val nonceStr = WechatPayUtils.create_nonce_str()
        // TreeMap keeps the keys in ascending order, so createSign sees the parameters sorted.
        // Each value here must equal the one set on the PayReq below, which is why timestamp and
        // nonce are computed once and shared.
        val signParams = TreeMap<String, String>()
        signParams["appid"] = "YOUR_WECHAT_APP_ID"
        signParams["prepayid"] = prepayId
        signParams["partnerid"] = "YOUR_WECHAT_PARTNER_ID"
        signParams["package"] = "Sign=WXPay"
        signParams["timestamp"] = timestamp
        signParams["noncestr"] = nonceStr

        return PayReq().also {
            it.appId = "YOUR_WECHAT_APP_ID"
            it.nonceStr = nonceStr
            it.packageValue = "Sign=WXPay"
            it.partnerId = "YOUR_WECHAT_PARTNER_ID"
            it.prepayId = prepayId
            it.sign = WechatPayUtils.createSign(signParams)
            it.timeStamp = timestamp
        }
    }

    /**
     * prepayId  微信支付预订单ID
     * @param onNotInstalled 未安装微信回调
     */
    fun pay(
        context: Context,
        prepayId: String,
        onNotInstalled: (() -> Unit)? = null,
        onFailure: (() -> Unit)? = null

    ) {
        if (DEBUG) {
            Log.v("WechatPayHelper", "prepayId = $prepayId")
        }
        val msgApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false)
        msgApi.registerApp("YOUR_WECHAT_APP_ID")
        try {
            // When WeChat is missing, no request is built and only onNotInstalled runs.
            if (msgApi.isWXAppInstalled) {
                val req = buildWXReq(prepayId)
                if (DEBUG) {
                    Log.v(
                        "WechatPayHelper",
                        "appId = ${req.appId}, partnerId = ${req.partnerId},prepayId = ${req.prepayId}," +
                                "sign = ${req.sign},packageValue = ${req.packageValue},timeStamp = ${req.timeStamp}," +
                                "nonceStr = ${req.nonceStr}"
                    )
                }
                msgApi.sendReq(req)
            } else {
               onNotInstalled?.invoke()
            }
        }catch (e:Exception){
            // Any exception from the install check, signing or sendReq lands here; this method
            // does not report the payment outcome itself.
            onFailure?.invoke()
        }
    }
}
