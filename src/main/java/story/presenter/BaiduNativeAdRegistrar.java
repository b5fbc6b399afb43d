/*
 * Registers the imported adapter class, keyed by its own fully qualified name as a string literal,
 * and reports MainThread as its thread mode.
 */
package story.presenter;

import org.lorvaria.mediation.baidu.adapter.BaiduNativeAd;

public final class BaiduNativeAdRegistrar implements AdapterRegistrar {
    @Override
    public final void register(AdapterRegistry registry) {
        registry.registerAdapter("org.lorvaria.mediation.baidu.adapter.BaiduNativeAd", BaiduNativeAd.class);
    }

    @Override
    public final ThreadRunner.Mode getThreadMode() {
        return ThreadRunner.Mode.MainThread;
    }
}
