package story.presenter;

import org.lorvaria.mediation.gdtunion.adapter.GDTUnionRewardAd;

/**
 * The key string is this adapter's fully qualified class name; it reports WorkThread mode.
 */
public final class GDTUnionRewardAdRegistrar implements AdapterRegistrar {
    @Override
    public final void register(AdapterRegistry registry) {
        registry.registerAdapter("org.lorvaria.mediation.gdtunion.adapter.GDTUnionRewardAd", GDTUnionRewardAd.class);
    }

    @Override
    public final ThreadRunner.Mode getThreadMode() {
        return ThreadRunner.Mode.WorkThread;
    }
}
