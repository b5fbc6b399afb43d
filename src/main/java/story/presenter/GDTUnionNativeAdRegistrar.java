package story.presenter;

import org.lorvaria.mediation.gdtunion.adapter.GDTUnionNativeAd;

/**
 * The key string is this adapter's fully qualified class name; it reports WorkThread mode.
 */
public final class GDTUnionNativeAdRegistrar implements AdapterRegistrar {
    @Override
    public final void register(AdapterRegistry registry) {
        registry.registerAdapter("org.lorvaria.mediation.gdtunion.adapter.GDTUnionNativeAd", GDTUnionNativeAd.class);
    }

    @Override
    public final ThreadRunner.Mode getThreadMode() {
        return ThreadRunner.Mode.WorkThread;
    }
}
