/*
 * Starts the Baidu ad SDK with the app key from BaiduConfiguration. It then turns on the SDK's
 * device-ID, location, storage and app-list permission flags and reports the outcome through the
 * optional callback.
 */
package org.lorvaria.mediation.baidu;

import android.content.Context;

import com.baidu.mobads.sdk.api.BDAdConfig;
import com.baidu.mobads.sdk.api.MobadsPermissionSettings;
import com.google.common.base.Strings;

import story.presenter.SdkInitializer;

public class BaiduInitializer implements SdkInitializer {
    @SuppressWarnings("unused")
    private static final String TAG = "HulkInitializer.Baidu";

    @Override
    public void initialize(Context context, InitCallback callback) {

        /**
         * 百度聚合SDK 获取app key
         */
        String appKey = BaiduConfiguration.getInstance().getAppKey();

        // A null or empty key ends the call with onFailure before any SDK call is made. The
        // callback may be null, so each use of it is checked.
        if (Strings.isNullOrEmpty(appKey)) {
            if(callback != null) {
                callback.onFailure();
            }
            return;
        }
        /**
         * 百度SDK广告初始化
         */
        new BDAdConfig.Builder()
                .setAppsid(appKey) // 设置百度appkey
                .build(context).init(); // 初始化

        /**
         * 百度SDK权限配置
         */
        MobadsPermissionSettings.setPermissionReadDeviceID(true);
        MobadsPermissionSettings.setPermissionLocation(true);
        MobadsPermissionSettings.setPermissionStorage(true);
        MobadsPermissionSettings.setPermissionAppList(true);
        // Success is signalled as soon as init() and the permission setters return. An exception
        // from any of them propagates out, and then no callback runs.
        if(callback != null) {
            callback.onSuccess();
        }
    }
}
