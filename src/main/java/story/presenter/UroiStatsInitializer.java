/*
 * Initializes the UROI stats SDK at application start from the app id stored under the manifest
 * meta-data key trade_aid_of_applog_and_uroi, the same key AppLogInitializer reads. A missing or
 * empty value skips initialization. Only debug builds log an error saying which meta-data entry to
 * add.
 */
package story.presenter;

import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.google.common.base.Optional;
import com.google.common.base.Strings;

import org.brilaria.module.ModuleInitializer;
import org.brilaria.module.ModuleLogger;
import org.brilaria.module.utils.MetaDataReader;

public class UroiStatsInitializer implements ModuleInitializer {
    @Override
    public void initialize(Application context) {
        if (ModuleLogger.isDebug()) {
            Log.i(ModuleLogger.getTag("UROIStatsInitializer"), ModuleLogger.getMessage("UROIStatsInitializer 初始化开始..."));
        }
        // An absent Optional and a null or empty string both count as not configured, and each
        // logs the same error.
        Optional<String> optionalAid = MetaDataReader.readMetaData(context, UroiStatsInitializer::getAidFromBundle);
        if (optionalAid.isPresent()) {
            String aid = optionalAid.get();
            if (Strings.isNullOrEmpty(aid)) {
                if (ModuleLogger.isDebug()) {
                    Log.e(ModuleLogger.getTag("UROIStatsInitializer"), ModuleLogger.getMessage("UROIStatsInitializer 初始化失败, 需要在trade module的AndroidManifest.xml中的<application>节点下添加一个android:name为trade_aid_of_applog_and_uroi并配置对应android:value的<meta-data>"));
                }
            } else {
                // Debug mode is set only after init, following the module's debug flag.
                UroiSdk.init(context, aid);
                UroiSdk.setDebug(ModuleLogger.isDebug());
                if (ModuleLogger.isDebug()) {
                    Log.i(ModuleLogger.getTag("UROIStatsInitializer"), ModuleLogger.getMessage("UROIStatsInitializer 初始化成功, 在<meta-data>中获取到android:name为trade_aid_of_applog_and_uroi对应的android:value为: " + aid));
                }
            }
        } else {
            if (ModuleLogger.isDebug()) {
                Log.e(ModuleLogger.getTag("UROIStatsInitializer"), ModuleLogger.getMessage("UROIStatsInitializer 初始化失败, 需要在trade module的AndroidManifest.xml中的<application>节点下添加一个android:name为trade_aid_of_applog_and_uroi并配置对应android:value的<meta-data>"));
            }
        }
    }

    /**
     * Bundle.getString returns null when the key is absent.
     */
    private static String getAidFromBundle(Bundle bundle) {
        return bundle.getString("trade_aid_of_applog_and_uroi");
    }
}
