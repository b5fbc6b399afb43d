package story.presenter;

import org.lorvaria.mediation.gromore.adapter.GroMoreNativeAd;

/**
 * The key string is this adapter's fully qualified class name; it reports WorkThread mode.
 */
public final class GroMoreNativeAdRegistrar implements AdapterRegistrar {
    @Override
    public final void register(AdapterRegistry registry) {
        registry.registerAdapter("org.lorvaria.mediation.gromore.adapter.GroMoreNativeAd", GroMoreNativeAd.class);
    }

    @Override
    public final ThreadRunner.Mode getThreadMode() {
        return ThreadRunner.Mode.WorkThread;
    }
}
