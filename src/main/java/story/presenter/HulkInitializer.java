/*
 * Starts the ad mediation stack at application start. It first runs the AppLog and UROI stats
 * initializers, then calls HulkMediation.init with the given app id and enabled checker. Finally
 * it routes mediation events to AppContext.logEvent. Everything after the two initializers runs
 * even when they skip initialization because the app id is missing.
 */
package story.presenter;

import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import org.lorvaria.mediation.openapi.HulkMediation;
import org.lorvaria.mediation.openapi.MediationConfig;
import org.brilaria.module.ModuleInitializer;
import org.brilaria.module.ModuleLogger;

public class HulkInitializer implements ModuleInitializer {
    private final String appId;
    private final EnabledChecker enabledChecker;

    public HulkInitializer(String appId, EnabledChecker isEnabledChecker) {
        this.appId = appId;
        this.enabledChecker = isEnabledChecker;
    }

    @Override
    public void initialize(Application context) {
        if (ModuleLogger.isDebug()) {
            Log.i(ModuleLogger.getTag("HulkInitializer"), ModuleLogger.getMessage("HulkInitializer 初始化开始..."));
        }
        new AppLogInitializer().initialize(context);
        new UroiStatsInitializer().initialize(context);
        // Test mode is fixed off and the timeout is fixed at 30. The method reference calls
        // enabledChecker.isEnabled on each evaluation.
        HulkMediation.init(context, new MediationConfig.Builder().setAppId(appId)
                .setTestMode(false)
                .setEnabledChecker(enabledChecker::isEnabled)
                .setTimeout(30)
                .build());

        EventBridge.register((eventId, bundle) -> logEvent(eventId, bundle));

        if (ModuleLogger.isDebug()) {
            Log.i(ModuleLogger.getTag("HulkInitializer"), ModuleLogger.getMessage("HulkInitializer 初始化完成"));
        }
    }

    private static void logEvent(int eventId, Bundle bundle) {
        if (ModuleLogger.isDebug()) {
            Log.i(ModuleLogger.getTag("HulkInitializer"), ModuleLogger.getMessage("logEvent() called with: eventId = [" + eventId + "], bundle = [" + bundle + "]"));
        }

        // Each event is tagged with the source name HulkSDK before it reaches the app-wide event
        // log.
        AppContext.logEvent("HulkSDK", eventId, bundle);
    }
}
