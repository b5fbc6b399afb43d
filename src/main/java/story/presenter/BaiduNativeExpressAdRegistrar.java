/*
 * Hands the imported adapter class to the registry under a key equal to its fully qualified class
 * name; getThreadMode returns ThreadRunner.Mode.MainThread.
 */
package story.presenter;

import org.lorvaria.mediation.baidu.adapter.BaiduNativeExpressAd;

public final class BaiduNativeExpressAdRegistrar implements AdapterRegistrar {
    @Override
    public final void register(AdapterRegistry registry) {
        registry.registerAdapter("org.lorvaria.mediation.baidu.adapter.BaiduNativeExpressAd", BaiduNativeExpressAd.class);
    }

    @Override
    public final ThreadRunner.Mode getThreadMode() {
        return ThreadRunner.Mode.MainThread;
    }
}
