/*
 * Registers the imported adapter class with the registry, keyed by a string equal to its fully
 * qualified name, and reports ThreadRunner.Mode.MainThread as its thread mode.
 */
package story.presenter;

import org.lorvaria.mediation.baidu.adapter.BaiduExpressInterstitialAd;

public final class BaiduExpressInterstitialAdRegistrar implements AdapterRegistrar {
    @Override
    public final void register(AdapterRegistry registry) {
        registry.registerAdapter("org.lorvaria.mediation.baidu.adapter.BaiduExpressInterstitialAd", BaiduExpressInterstitialAd.class);
    }

    @Override
    public final ThreadRunner.Mode getThreadMode() {
        return ThreadRunner.Mode.MainThread;
    }
}
