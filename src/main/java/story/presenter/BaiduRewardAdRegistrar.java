/*
 * Registers the imported adapter class, keyed by a literal equal to its fully qualified name, and
 * returns MainThread as the thread mode.
 */
package story.presenter;

import org.lorvaria.mediation.baidu.adapter.BaiduRewardAd;

public final class BaiduRewardAdRegistrar implements AdapterRegistrar {
    @Override
    public final void register(AdapterRegistry registry) {
        registry.registerAdapter("org.lorvaria.mediation.baidu.adapter.BaiduRewardAd", BaiduRewardAd.class);
    }

    @Override
    public final ThreadRunner.Mode getThreadMode() {
        return ThreadRunner.Mode.MainThread;
    }
}
