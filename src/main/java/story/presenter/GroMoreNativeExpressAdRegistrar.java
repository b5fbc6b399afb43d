package story.presenter;

import org.lorvaria.mediation.gromore.adapter.GroMoreNativeExpressAd;

/**
 * The key string is this adapter's fully qualified class name; reports WorkThread mode, not
 * MainThread.
 */
public final class GroMoreNativeExpressAdRegistrar implements AdapterRegistrar {
    @Override
    public final void register(AdapterRegistry registry) {
        registry.registerAdapter("org.lorvaria.mediation.gromore.adapter.GroMoreNativeExpressAd", GroMoreNativeExpressAd.class);
    }

    @Override
    public final ThreadRunner.Mode getThreadMode() {
        return ThreadRunner.Mode.WorkThread;
    }
}
