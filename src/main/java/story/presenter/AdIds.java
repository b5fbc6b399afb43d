package story.presenter;

/**
 * The addresses and texts the app links to: the three API hosts, the web pages (terms, privacy,
 * purchase), the store and share links. Every value comes from the "server_urls.prop" config (a
 * downloaded copy, else the bundled asset); the defaults here are placeholders, never a fixed
 * server address.
 */
public final class AdIds {
    private static final String CONFIG_FILE = "server_urls.prop";

    /** The advertising id and its limit-tracking flag, filled in once the ad SDK reads them. */
    public static volatile String gaid = "";
    public static volatile boolean limitAdTracking;

    private AdIds() {
    }

    private static String value(String key, String defaultValue) {
        String v = AppContext.getProperty(CONFIG_FILE, key, defaultValue);
        return v == null || v.isEmpty() ? defaultValue : v;
    }

    public static String getBaseUrl() {
        return value("base_url", "https://api.story.example/");
    }

    public static String getChangeFaceBaseUrl() {
        return value("change_face_base_url", "https://face.story.example/");
    }

    public static String getStreamBaseUrl() {
        return value("stream_base_url", "https://stream.story.example/");
    }

    public static String getServerUrl() {
        return value("server_url", getBaseUrl());
    }

    /** "test-…" for a test environment, "prod" otherwise. */
    public static String getEnvironmentName() {
        return value("environment", "prod");
    }

    public static String getTermsUrl() {
        return value("terms_url", "https://www.story.example/terms.html");
    }

    public static String termsOfUseLink() {
        return getTermsUrl();
    }

    public static String termsUrl() {
        return getTermsUrl();
    }

    public static String getPrivacyUrl() {
        return value("privacy_url", "https://www.story.example/privacy.html");
    }

    public static String privacyPolicyLink() {
        return getPrivacyUrl();
    }

    public static String privacyUrl() {
        return getPrivacyUrl();
    }

    public static String getPurchaseUrl() {
        return value("purchase_agreement_url", "https://www.story.example/purchase.html");
    }

    public static String getEmojiTtfUrl() {
        return value("emoji_ttf_url", "https://cdn.story.example/font/emoji.ttf");
    }

    public static String getInstagramId() {
        return value("instagram_id", "story.app");
    }

    public static String getAppLink() {
        return value("app_link", "https://www.story.example/app");
    }

    public static String getStoreLink() {
        return value("store_link", "market://details?id=" + BuildConfig.APPLICATION_ID);
    }

    public static String shareUrl() {
        return getAppLink();
    }

    public static String shareLink() {
        return getStoreLink();
    }

    public static String shareText() {
        return value("share_text", "Made with Story, try it:");
    }

    public static String getShareHeadline() {
        return value("share_headline", "Look what I made with Story");
    }

    public static String getShareBody() {
        return value("share_body", getAppLink());
    }
}
