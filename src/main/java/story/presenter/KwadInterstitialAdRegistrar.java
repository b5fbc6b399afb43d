package story.presenter;

import org.lorvaria.mediation.kwad.adapter.KwadInterstitialAd;

/**
 * The key string is this adapter's fully qualified class name; it reports WorkThread mode.
 */
public final class KwadInterstitialAdRegistrar implements AdapterRegistrar {
    @Override
    public final void register(AdapterRegistry registry) {
        registry.registerAdapter("org.lorvaria.mediation.kwad.adapter.KwadInterstitialAd", KwadInterstitialAd.class);
    }

    @Override
    public final ThreadRunner.Mode getThreadMode() {
        return ThreadRunner.Mode.WorkThread;
    }
}
