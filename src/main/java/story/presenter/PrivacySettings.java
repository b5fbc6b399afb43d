package story.presenter;

/**
 * What the privacy terms let the app send.
 */
public final class PrivacySettings {

    private PrivacySettings() {
    }

    /**
     * The carrier is sent only after the user accepted the privacy terms.
     */
    public static boolean isCarrierHidden() {
        return !AppContext.isAuthorized();
    }
}
