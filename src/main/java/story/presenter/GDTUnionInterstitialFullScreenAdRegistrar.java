package story.presenter;

import org.lorvaria.mediation.gdtunion.adapter.GDTUnionInterstitialFullScreenAd;

/**
 * The key string is this adapter's fully qualified class name; this registrar reports WorkThread
 * mode, not MainThread.
 */
public final class GDTUnionInterstitialFullScreenAdRegistrar implements AdapterRegistrar {
    @Override
    public final void register(AdapterRegistry registry) {
        registry.registerAdapter("org.lorvaria.mediation.gdtunion.adapter.GDTUnionInterstitialFullScreenAd", GDTUnionInterstitialFullScreenAd.class);
    }

    @Override
    public final ThreadRunner.Mode getThreadMode() {
        return ThreadRunner.Mode.WorkThread;
    }
}
