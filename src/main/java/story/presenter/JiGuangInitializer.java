/*
 * Module initializer whose initialize only writes a start message in debug builds; the static
 * prepare method has an empty body, so calling either has no other effect.
 */
package story.presenter;

import android.app.Application;
import android.util.Log;

import org.brilaria.module.ModuleInitializer;
import org.brilaria.module.ModuleLogger;

public class JiGuangInitializer implements ModuleInitializer {

    @Override
    public void initialize(Application context) {
        if (ModuleLogger.isDebug()) {
            Log.i(ModuleLogger.getTag("JiGuangInitializer"), ModuleLogger.getMessage("JiGuangInitializer 初始化开始..."));
        }
    }

    public static void prepare() {
    }
}
