package story.presenter;

import org.lorvaria.mediation.gdtunion.adapter.GDTUnionInterstitialAd;

/**
 * The key string is this adapter's fully qualified class name; reports WorkThread mode, not
 * MainThread.
 */
public final class GDTUnionInterstitialAdRegistrar implements AdapterRegistrar {
    @Override
    public final void register(AdapterRegistry registry) {
        registry.registerAdapter("org.lorvaria.mediation.gdtunion.adapter.GDTUnionInterstitialAd", GDTUnionInterstitialAd.class);
    }

    @Override
    public final ThreadRunner.Mode getThreadMode() {
        return ThreadRunner.Mode.WorkThread;
    }
}
