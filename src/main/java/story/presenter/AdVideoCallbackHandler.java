package story.presenter;

/** Holds onVideoEnd back until the ad is closed. */
public final class AdVideoCallbackHandler extends AdCallbackHandler<AdVideoCallback> {
    public AdVideoCallbackHandler(AdVideoCallback callback) {
        super(callback, "onVideoEnd");
    }
}
