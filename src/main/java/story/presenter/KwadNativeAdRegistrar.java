package story.presenter;

import org.lorvaria.mediation.kwad.adapter.KwadNativeAd;

/**
 * Key string equals the adapter's fully qualified class name; reports WorkThread mode.
 */
public final class KwadNativeAdRegistrar implements AdapterRegistrar {
    @Override
    public final void register(AdapterRegistry registry) {
        registry.registerAdapter("org.lorvaria.mediation.kwad.adapter.KwadNativeAd", KwadNativeAd.class);
    }

    @Override
    public final ThreadRunner.Mode getThreadMode() {
        return ThreadRunner.Mode.WorkThread;
    }
}
