package story.presenter;

/** Holds onRewarded back until the ad is closed. */
public final class AdRewardCallbackHandler extends AdCallbackHandler<AdRewardCallback> {
    public AdRewardCallbackHandler(AdRewardCallback callback) {
        super(callback, "onRewarded");
    }
}
