/*
 * Builds the common request header by writing client, product, version, device, locale, package
 * and time-zone fields into a caller-supplied JSON object. In debug builds it also adds a value
 * read from a properties file in the app's files directory and logs the finished header.
 * getLocaleTag and getFakeEip supply two of the fields, and each can be called on its own.
 */
package com.garrilia.story.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.garrilia.story.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;

import story.presenter.BuildConfig;
import story.presenter.AppContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络头信息工具类
 */
public class NetHeaderUtils {
    private static final boolean debugEnabled = BuildConfig.DEBUG;

    public static void fillCommonHeaders(JSONObject jsonObject) throws JSONException {
        Context context = BaseApplication.getContext();
        String packageName = context.getPackageName();
        jsonObject.put("clientId", AppContext.getClientId() != null ? AppContext.getClientId() : "");//客户端id
        jsonObject.put("pid", "31200");//产品id
        jsonObject.put("channelId", AppContext.getChannelId() != null ? AppContext.getChannelId() : "");//渠道id
        jsonObject.put("versionCode", AppContext.getVersionCode());//客户端当前版本号
        jsonObject.put("versionName", "1.3.2.101");//客户端当前版本名字
        jsonObject.put("model", Build.MODEL);
        jsonObject.put("locale", getLocaleTag() != null ? getLocaleTag() : "");//系统语言
        jsonObject.put("packageName", packageName);
        // getRawOffset is in milliseconds and ignores daylight saving, so a zone at UTC+8 gives
        // 28800000 all year.
        jsonObject.put("localZone", TimeZone.getDefault().getRawOffset());
        // The fakeEip key is present only in debug builds; release headers never contain it.
        if (debugEnabled) {
            jsonObject.put("fakeEip", getFakeEip());
        }
        if (debugEnabled) {
            Log.d("getCommonNetHeader", "getCommonNetHeader: " + jsonObject.toString());
        }
    }

    /**
     * Reads the "fake.eip" property from fakeeip.prop in the files directory, only in debug
     * builds. Any failure, such as a missing or unreadable file, is swallowed, and the method
     * returns "".
     */
    public static String getFakeEip() {
        String eip = "";
        if (debugEnabled) {
            final Properties properties = new Properties();
            try {
                File file = new File(BaseApplication.getContext().getFilesDir(), "fakeeip.prop");
                try (FileInputStream in = new FileInputStream(file)) {
                    properties.load(in);
                }
                eip = properties.getProperty("fake.eip");
            } catch (Exception ignored) {
            }
        }
        // getProperty returns null when the key is absent, which is mapped to "".
        return eip != null ? eip : "";
    }


    /**
     * Joins language and country with an underscore, e.g. "en_US", or returns the language alone,
     * e.g. "en", when the default locale has no country.
     */
    public static String getLocaleTag() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String country = locale.getCountry();
        if (!TextUtils.isEmpty(country)) {
            return language + "_" + country;
        }
        return language;
    }
}
