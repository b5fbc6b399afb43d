/*
 * Builds signed JSON request bodies for VIP purchase, purchase-record and entitlement queries, and
 * checks the RSA signatures on purchase and entitlement replies. Each builder puts the fields to
 * sign into a sorted map, signs it through getSignature and SignBuilder.build, then writes those
 * values and the signature into a JSONObject. The two decrypt methods rebuild a sorted map from
 * the reply's fields and check it with SignBuilder.verify against a built-in public key, returning
 * the payload only on a match. The user id comes from the stored account.
 */
package com.garrilia.story.billing.bill;

import android.content.Context;
import android.util.Log;

import com.garrilia.story.base.net.RetrofitHelper;

import java.util.Map;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import story.presenter.AccountStore;
import story.presenter.BuildConfig;

import org.json.JSONException;
import org.json.JSONObject;
import org.melberio.core.model.Account2;

public final class VipHelperKt {
    private static final String TAG = "vip_helper";
    private static final boolean DEBUG = BuildConfig.DEBUG;

    /**
     * Numeric pay-channel codes, read by callers through the two getters below.
     */
    private static final int PAY_CHANNEL_WECHAT = 43;
    private static final int PAY_CHANNEL_ZFB = 52;

    public static final int getPAY_CHANNEL_WECHAT() {
        return PAY_CHANNEL_WECHAT;
    }

    public static final int getPAY_CHANNEL_ZFB() {
        return PAY_CHANNEL_ZFB;
    }

    public static final String buildBuyParams(Context context, String goodsId, String channelId, String accountId) throws JSONException {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(goodsId, "goodsId");
        Intrinsics.checkNotNullParameter(channelId, "channelId");
        Intrinsics.checkNotNullParameter(accountId, "accountId");
        Account2 account = AccountStore.getAccount(context);
        // A missing account or account number becomes an empty user id, which is still signed and
        // sent.
        String supaNo = account == null || account.supaNo == null ? "" : account.supaNo;
        String timeStamp = String.valueOf(System.currentTimeMillis());
        // Sorting fixes the signed order: keys appId, channelId, goodsId, timestamp, userId give
        // "appId=..&channelId=..&goodsId=..&timestamp=..&userId=..".
        Map params = (Map) MapsKt.toSortedMap(MapsKt.mapOf(TuplesKt.to("appId", accountId), TuplesKt.to("userId", supaNo), TuplesKt.to("channelId", channelId), TuplesKt.to("goodsId", goodsId), TuplesKt.to("timestamp", timeStamp)));
        String signature = getSignature(params);
        // baseParam is added only to the JSON after signing, so it is not part of the signed text.
        JSONObject baseParam = RetrofitHelper.Companion.getInstance().buildBaseInfo();
        JSONObject json = new JSONObject();
        json.put("appId", accountId);
        json.put("signature", signature);
        json.put("userId", supaNo);
        json.put("channelId", channelId);
        json.put("goodsId", goodsId);
        json.put("timestamp", timeStamp);
        json.put("baseParam", baseParam);
        if (DEBUG)
            Log.d(TAG, Intrinsics.stringPlus("buildBuyParams json:", json));
        String obj = json.toString();
        Intrinsics.checkNotNullExpressionValue(obj, "json.toString()");
        return obj;
    }


    public static final String buildRecordParams(Context context, String appId, int page, int pageSize) throws JSONException {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(appId, "appId");
        Account2 account = AccountStore.getAccount(context);
        String supaNo = account == null || account.supaNo == null ? "" : account.supaNo;
        String timeStamp = String.valueOf(System.currentTimeMillis());
        long currentTime = System.currentTimeMillis();
        // page and pageSize are signed as decimal strings but sent as JSON numbers, and equityName
        // is sent without being part of the signed map.
        Map params = (Map) MapsKt.toSortedMap(MapsKt.mapOf(TuplesKt.to("appId", appId), TuplesKt.to("page", String.valueOf(page)),
                TuplesKt.to("pageSize", String.valueOf(pageSize)), TuplesKt.to("userId", supaNo),
                TuplesKt.to("timestamp", String.valueOf(timeStamp))));
        String signature = getSignature(params);
        JSONObject json = new JSONObject();
        json.put("equityName", "VIEKA PRO");
        json.put("timestamp", currentTime);
        json.put("signature", signature);
        json.put("appId", appId);
        json.put("userId", supaNo);
        json.put("page", page);
        json.put("pageSize", pageSize);
        if (DEBUG)
            Log.d(TAG, Intrinsics.stringPlus("buildRecordParams json:", json));
        String obj = json.toString();
        Intrinsics.checkNotNullExpressionValue(obj, "json.toString()");
        return obj;
    }

    /**
     * Checks a purchase reply's signature over its sorted timestamp and prepayid,
     * "prepayid=..&timestamp=..", and returns the prepayid only when it verifies, otherwise null.
     */
    public static final String decryptBuyPurchase(VipPurchase vipPurchase) {
        Intrinsics.checkNotNullParameter(vipPurchase, "vipPurchase");
        String source = String.valueOf(vipPurchase.getTimestamp());
        Map params = (Map) MapsKt.toSortedMap(MapsKt.mapOf(TuplesKt.to("timestamp", source),
                TuplesKt.to("prepayid", vipPurchase.getPrepayid())));
        String publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAmNGntVFKLetPyb9Vbwlx+KeExTM29zq6M3aUNDLuNY7HH+KZ05DX3bl7ObNCzV04gkipHwXQ9MqjolE5WzvBV+La6DOJrzBl2Nik7pGYoe8ahFqUajEifPhhfAcJUQhiQTdTWhjFukwj+X+W4dBbyT+rI0xRFcWAoFYUIJ6CBE8xBgqA+xogMHglFd6mfA0SiMHDdK5BwpbtxZXI6xWRextDrZX+q1Gsko1jbhjfQPgLfoRL66Ou4mkOFnF4IXco4fn7G7lsijRa3D3TTOB1RzhoptD42IZLMy2pKqVeD+Avwhvxv9d9zWo0fBuv9JKvjD8UU4m+Q5m1HzXltEcanwIDAQAB";
        boolean isVerify = SignBuilder.verify(params, publicKey, vipPurchase.getSignature());
        if (DEBUG)
            Log.d(TAG, Intrinsics.stringPlus("decryptBuyPurchase value:", isVerify));
        if (isVerify)
            return vipPurchase.getPrepayid();
        return null;
    }

    /**
     * Builds the entitlement query body; only appId and the time are signed, the time as a string
     * in the map and as a number in the JSON.
     */
    public static final String buildRightAndInterestsParams(String appId) throws JSONException {
        Intrinsics.checkNotNullParameter(appId, "appId");
        long timeStamp = System.currentTimeMillis();
        Map params = (Map) MapsKt.toSortedMap(MapsKt.mapOf(TuplesKt.to("appId", appId),
                TuplesKt.to("timestamp", String.valueOf(timeStamp))));
        String signature = getSignature(params);
        JSONObject json = new JSONObject();
        json.put("equityName", "VIEKA PRO");
        json.put("timestamp", timeStamp);
        json.put("signature", signature);
        json.put("appId", appId);
        String obj = json.toString();
        Intrinsics.checkNotNullExpressionValue(obj, "json.toString()");
        return obj;
    }

    /**
     * Verifies an entitlement reply and returns the pair (has, endTime), or null when the
     * signature does not match. Example: has 1, endTime 200 and timestamp 100 are checked as
     * "endTime=200&has=1&timestamp=100" after sorting.
     */
    public static final Pair<Integer, Long> decryptRightAndInterests(VipInterests vipInterests) {
        Intrinsics.checkNotNullParameter(vipInterests, "vipInterests");
        Map params = (Map) MapsKt.toSortedMap(MapsKt.mapOf(TuplesKt.to("timestamp", String.valueOf(vipInterests.getTimestamp())),
                TuplesKt.to("has", String.valueOf(vipInterests.getHas())),
                TuplesKt.to("endTime", String.valueOf(vipInterests.getEndTime()))));
        String publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAmNGntVFKLetPyb9Vbwlx+KeExTM29zq6M3aUNDLuNY7HH+KZ05DX3bl7ObNCzV04gkipHwXQ9MqjolE5WzvBV+La6DOJrzBl2Nik7pGYoe8ahFqUajEifPhhfAcJUQhiQTdTWhjFukwj+X+W4dBbyT+rI0xRFcWAoFYUIJ6CBE8xBgqA+xogMHglFd6mfA0SiMHDdK5BwpbtxZXI6xWRextDrZX+q1Gsko1jbhjfQPgLfoRL66Ou4mkOFnF4IXco4fn7G7lsijRa3D3TTOB1RzhoptD42IZLMy2pKqVeD+Avwhvxv9d9zWo0fBuv9JKvjD8UU4m+Q5m1HzXltEcanwIDAQAB";
        boolean isVerify = SignBuilder.verify(params, publicKey, vipInterests.getSignature());
        if (isVerify)
            return new Pair<>(vipInterests.getHas(), vipInterests.getEndTime());
        return null;
    }

    /**
     * Signs the map with the private key passed to SignBuilder.build; any exception is swallowed
     * and null is returned, so the builders above then receive null as the signature.
     */
    private static final String getSignature(Map<String, String> params) {
        String string = null;
        try {
            string = SignBuilder.build(params, "YOUR_RSA_PRIVATE_KEY");
        } catch (Exception e) {
            // 签名失败时返回 null
        }
        return string;
    }
}
