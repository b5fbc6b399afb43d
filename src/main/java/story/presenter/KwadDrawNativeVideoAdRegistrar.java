package story.presenter;

import org.lorvaria.mediation.kwad.adapter.KwadDrawNativeVideoAd;

/**
 * The key string is this adapter's fully qualified class name; it reports WorkThread mode.
 */
public final class KwadDrawNativeVideoAdRegistrar implements AdapterRegistrar {
    @Override
    public final void register(AdapterRegistry registry) {
        registry.registerAdapter("org.lorvaria.mediation.kwad.adapter.KwadDrawNativeVideoAd", KwadDrawNativeVideoAd.class);
    }

    @Override
    public final ThreadRunner.Mode getThreadMode() {
        return ThreadRunner.Mode.WorkThread;
    }
}
