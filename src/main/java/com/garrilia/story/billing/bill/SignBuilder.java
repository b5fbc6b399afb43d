/*
 * Flattens a string map into key=value&key=value text, then signs or verifies that text with RSA
 * over its UTF-8 bytes through RSAUtils. build and verify both drop any "signature" entry first,
 * and the text follows the map's own iteration order. getUrlParams splits such text back into a
 * map.
 */
package com.garrilia.story.billing.bill;

import android.text.TextUtils;
import android.util.Log;

import com.google.common.base.Charsets;

import java.util.HashMap;
import java.util.Map;

import story.presenter.BuildConfig;

public class SignBuilder {
    private static final String TAG = "SignBuilder";
    private static final String EMPTY_STRING = "";
    private static final String NULL_STRING = "null";
    private static final boolean DEBUG = BuildConfig.DEBUG;

    public static String build(Map<String, String> params, String privateKey) throws IllegalArgumentException, IllegalAccessException {
        // The removal changes the caller's map, and it keeps any signature field out of the signed
        // text.
        params.remove("signature");
        String urlParams = getUrlParamsByMap(params);
        if(DEBUG)
            Log.v(TAG, "build: urlParams=" + urlParams);
        return RSAUtils.sign(urlParams, Charsets.UTF_8, privateKey);
    }

    public static boolean verify(Map<String, String> params, String publicKey, String sign) throws IllegalArgumentException {
        params.remove("signature");
        String urlParams = getUrlParamsByMap(params);
        if (DEBUG) {
            Log.v(TAG, "verify: urlParams=" + urlParams);
            Log.v(TAG, "verify: pubKey=" + publicKey);
            Log.v(TAG, "verify: sign=" + sign);
        }
        return RSAUtils.verify(urlParams, Charsets.UTF_8, publicKey, sign);
    }

    /**
     * 将 url 参数字符串解析为 map
     */
    public static Map<String, String> getUrlParams(String url){
        if(TextUtils.isEmpty(url)){
            return null;
        }
        Map<String, String> map = new HashMap<>(0);
        String split = "&";
        // Pieces that do not split into exactly two parts, such as "a", "a=" or "a=b=c", are
        // dropped, and a repeated key keeps its last value; null or empty input has already
        // returned null above.
        String[] strArray = url.split(split);
        for (int i = 0; i < strArray.length; i++) {
            String str = strArray[i];
            String[] strArr = str.split("=");
            if(strArr.length == 2){
                map.put(strArr[0], strArr[1]);
            }
        }
        return map;
    }

    /**
     * 将map中的参数拼接成 key=value&key=value 形式的字符串
     *
     * @return 返回参数字符串
     */
    public static String getUrlParamsByMap(Map<String, String> params) {
        if (params == null) {
            return "";
        }
        StringBuffer stringBuffer = new StringBuffer();
        // With a sorted map {appId=7, page=1} this builds "appId=7&page=1&", and the cut below
        // leaves "appId=7&page=1"; an empty map gives "", and a null value is written as the text
        // null.
        for (Map.Entry<String, String> map : params.entrySet()) {
            stringBuffer.append(map.getKey());
            stringBuffer.append("=");
            stringBuffer.append(map.getValue());
            stringBuffer.append("&");
        }
        String s = stringBuffer.toString();
        if (s.endsWith("&")) {
            s = substringBeforeLast(s, "&");
        }

        if (DEBUG)
            Log.d(TAG, "getUrlParamsByMap s:" + s);
        return s;
    }

    private static String substringBeforeLast(String s, String s1) {
        int lastIndex = s.lastIndexOf(s1);
        if (lastIndex != -1) {
            return s.substring(0, lastIndex);
        } else {
            return s;
        }
    }
}
