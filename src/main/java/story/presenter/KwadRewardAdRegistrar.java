package story.presenter;

import org.lorvaria.mediation.kwad.adapter.KwadRewardAd;

/**
 * Key string equals the adapter's fully qualified class name; reports WorkThread mode.
 */
public final class KwadRewardAdRegistrar implements AdapterRegistrar {
    @Override
    public final void register(AdapterRegistry registry) {
        registry.registerAdapter("org.lorvaria.mediation.kwad.adapter.KwadRewardAd", KwadRewardAd.class);
    }

    @Override
    public final ThreadRunner.Mode getThreadMode() {
        return ThreadRunner.Mode.WorkThread;
    }
}
