package story.presenter;

import org.lorvaria.mediation.kwad.adapter.KwadNewInterstitialAd;

/**
 * The key string is this adapter's fully qualified class name; it reports WorkThread mode.
 */
public final class KwadNewInterstitialAdRegistrar implements AdapterRegistrar {
    @Override
    public final void register(AdapterRegistry registry) {
        registry.registerAdapter("org.lorvaria.mediation.kwad.adapter.KwadNewInterstitialAd", KwadNewInterstitialAd.class);
    }

    @Override
    public final ThreadRunner.Mode getThreadMode() {
        return ThreadRunner.Mode.WorkThread;
    }
}
