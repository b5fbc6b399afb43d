/*
 * Initializes the AppLog analytics SDK at application start, using an app id read from the
 * manifest meta-data key trade_aid_of_applog_and_uroi. A missing or empty value skips
 * initialization. The error that says which meta-data entry to add is logged only in debug builds,
 * so release builds skip it without any message.
 */
package story.presenter;

import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.google.common.base.Optional;
import com.google.common.base.Strings;

import org.brilaria.module.ModuleInitializer;
import org.brilaria.module.ModuleLogger;
import org.brilaria.module.utils.MetaDataReader;

public class AppLogInitializer implements ModuleInitializer {
    @Override
    public void initialize(Application application) {
        if (ModuleLogger.isDebug()) {
            Log.i(ModuleLogger.getTag("AppLogInitializer"), ModuleLogger.getMessage("AppLogInitializer 初始化开始..."));
        }
        // readMetaData applies getAidFromBundle to the application's meta-data bundle. An absent
        // Optional and a null or empty string both count as not configured.
        Optional<String> optionalAid = MetaDataReader.readMetaData(application, AppLogInitializer::getAidFromBundle);
        if (optionalAid.isPresent()) {
            String aid = optionalAid.get();
            if (Strings.isNullOrEmpty(aid)) {
                if (ModuleLogger.isDebug()) {
                    Log.e(ModuleLogger.getTag("AppLogInitializer"), ModuleLogger.getMessage("AppLogInitializer 初始化失败, 需要在trade module的AndroidManifest.xml中的<application>节点下添加一个android:name为trade_aid_of_applog_and_uroi并配置对应android:value的<meta-data>"));
                }
            } else {
                // The second argument is a fixed Chinese text meaning unknown.
                InitConfig config = new InitConfig(aid, "未知");
                config.setUriConfig(0);
                // SDK logging follows the module's debug flag, and auto start is switched on
                // before init is called.
                AppLog.setEnableLog(ModuleLogger.isDebug());
                config.setAutoStart(true);
                AppLog.init(application, config);
                if (ModuleLogger.isDebug()) {
                    Log.i(ModuleLogger.getTag("AppLogInitializer"), ModuleLogger.getMessage("AppLogInitializer 初始化成功, 在<meta-data>中获取到android:name为trade_aid_of_applog_and_uroi对应的android:value为: " + aid));
                }
            }
        } else {
            if (ModuleLogger.isDebug()) {
                Log.e(ModuleLogger.getTag("AppLogInitializer"), ModuleLogger.getMessage("AppLogInitializer 初始化失败, 需要在trade module的AndroidManifest.xml中的<application>节点下添加一个android:name为trade_aid_of_applog_and_uroi并配置对应android:value的<meta-data>"));
            }
        }
    }

    /**
     * UroiStatsInitializer reads the same key, so one meta-data entry configures both SDKs.
     */
    private static String getAidFromBundle(Bundle bundle) {
        return bundle.getString("trade_aid_of_applog_and_uroi");
    }
}
