/*
 * Switch listener that fires its ChangeListener when the privacy switch key read by
 * PrivacyChecker.isPrivacyRequired is updated in the main module.
 */
package story.presenter;

import android.util.Log;

import org.brilaria.module.ModuleLogger;

import java.util.Map;
import java.util.Objects;

public class PrivacyConfigObserver implements SwitchFacade.EventCallback {
    private final String tag = "PrivacyChecker";
    private final ChangeListener listener;

    public PrivacyConfigObserver(ChangeListener changeListener) {
        Objects.requireNonNull(changeListener);
        listener = changeListener;
    }

    @Override
    public void onAttributeUpdate(String moduleName, Map<String, String> map) {
        if (ModuleLogger.isDebug()) {
            Log.d(tag, "onAttributeUpdate() called with: moduleName = [" + moduleName + "], map = [" + map + "]");
        }

        // Updates that arrive before AppContext reports ready, that come from other modules, or
        // that lack that key are ignored without calling the listener.
        if (AppContext.isReady() && "main".equals(moduleName) && map.containsKey("6PYWBrj")) {
            listener.onChange();
        }
    }

    public interface ChangeListener {
        void onChange();
    }
}
