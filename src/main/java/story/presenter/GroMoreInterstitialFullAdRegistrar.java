package story.presenter;

import org.lorvaria.mediation.gromore.adapter.GroMoreInterstitialFullAd;

/**
 * The key string is this adapter's fully qualified class name; reports WorkThread mode, not
 * MainThread.
 */
public final class GroMoreInterstitialFullAdRegistrar implements AdapterRegistrar {
    @Override
    public final void register(AdapterRegistry registry) {
        registry.registerAdapter("org.lorvaria.mediation.gromore.adapter.GroMoreInterstitialFullAd", GroMoreInterstitialFullAd.class);
    }

    @Override
    public final ThreadRunner.Mode getThreadMode() {
        return ThreadRunner.Mode.WorkThread;
    }
}
