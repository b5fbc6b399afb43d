package story.presenter;

/** The address of the ad strategy server: the app's server address (AdIds) and "ad/strategy". */
public final class BaseUrlProvider {
    private BaseUrlProvider() {
    }

    public static String provide() {
        return AdIds.getBaseUrl() + "ad/strategy";
    }
}
