/*
 * Adds the imported adapter class to the registry under its fully qualified name written as a
 * string, and reports MainThread as its thread mode.
 */
package story.presenter;

import org.lorvaria.mediation.baidu.adapter.BaiduSplashAd;

public final class BaiduSplashAdRegistrar implements AdapterRegistrar {
    @Override
    public final void register(AdapterRegistry registry) {
        registry.registerAdapter("org.lorvaria.mediation.baidu.adapter.BaiduSplashAd", BaiduSplashAd.class);
    }

    @Override
    public final ThreadRunner.Mode getThreadMode() {
        return ThreadRunner.Mode.MainThread;
    }
}
