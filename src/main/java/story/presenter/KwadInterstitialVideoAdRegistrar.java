package story.presenter;

import org.lorvaria.mediation.kwad.adapter.KwadInterstitialVideoAd;

/**
 * The key string is this adapter's fully qualified class name; it reports WorkThread mode.
 */
public final class KwadInterstitialVideoAdRegistrar implements AdapterRegistrar {
    @Override
    public final void register(AdapterRegistry registry) {
        registry.registerAdapter("org.lorvaria.mediation.kwad.adapter.KwadInterstitialVideoAd", KwadInterstitialVideoAd.class);
    }

    @Override
    public final ThreadRunner.Mode getThreadMode() {
        return ThreadRunner.Mode.WorkThread;
    }
}
