/*
 * Registers the imported adapter class with the registry under a string key matching its fully
 * qualified name, and reports ThreadRunner.Mode.MainThread as its thread mode.
 */
package story.presenter;

import org.lorvaria.mediation.baidu.adapter.BaiduNativeExpressNewAd;

public final class BaiduNativeExpressNewAdRegistrar implements AdapterRegistrar {
    @Override
    public final void register(AdapterRegistry registry) {
        registry.registerAdapter("org.lorvaria.mediation.baidu.adapter.BaiduNativeExpressNewAd", BaiduNativeExpressNewAd.class);
    }

    @Override
    public final ThreadRunner.Mode getThreadMode() {
        return ThreadRunner.Mode.MainThread;
    }
}
