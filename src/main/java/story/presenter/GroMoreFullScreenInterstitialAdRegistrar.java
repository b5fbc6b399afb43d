package story.presenter;

import org.lorvaria.mediation.gromore.adapter.GroMoreFullScreenInterstitialAd;

/**
 * The key string is this adapter's fully qualified class name; reports WorkThread mode, not
 * MainThread.
 */
public final class GroMoreFullScreenInterstitialAdRegistrar implements AdapterRegistrar {
    @Override
    public final void register(AdapterRegistry registry) {
        registry.registerAdapter("org.lorvaria.mediation.gromore.adapter.GroMoreFullScreenInterstitialAd", GroMoreFullScreenInterstitialAd.class);
    }

    @Override
    public final ThreadRunner.Mode getThreadMode() {
        return ThreadRunner.Mode.WorkThread;
    }
}
