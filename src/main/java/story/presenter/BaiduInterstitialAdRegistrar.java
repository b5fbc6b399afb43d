/*
 * Registers the imported adapter class under a key that spells out its fully qualified class name,
 * and returns MainThread as the mode for this registrar.
 */
package story.presenter;

import org.lorvaria.mediation.baidu.adapter.BaiduInterstitialAd;

public final class BaiduInterstitialAdRegistrar implements AdapterRegistrar {
    @Override
    public final void register(AdapterRegistry registry) {
        registry.registerAdapter("org.lorvaria.mediation.baidu.adapter.BaiduInterstitialAd", BaiduInterstitialAd.class);
    }

    @Override
    public final ThreadRunner.Mode getThreadMode() {
        return ThreadRunner.Mode.MainThread;
    }
}
