package story.presenter;

/**
 * The addresses and texts the app links to: the API hosts, the web pages (terms, privacy,
 * purchase), the store and share links. Every server address comes from one setting, the system
 * property "story.server.base" (the app's server on this machine, e.g. http://127.0.0.1:8080/);
 * the texts and links come from the "server_urls.prop" config (a downloaded copy, else the
 * bundled asset).
 */
public final class AdIds {
    private static final String CONFIG_FILE = "server_urls.prop";
    private static final String SERVER_BASE = "story.server.base";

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
        String base = System.getProperty(SERVER_BASE, "http://127.0.0.1/");
        return base.endsWith("/") ? base : base + "/";
    }

    public static String getChangeFaceBaseUrl() {
        return getBaseUrl();
    }

    public static String getStreamBaseUrl() {
        return getBaseUrl();
    }

    public static String getServerUrl() {
        return getBaseUrl();
    }

    /** "test-…" for a test environment, "prod" otherwise. */
    public static String getEnvironmentName() {
        return value("environment", "prod");
    }

    public static String getTermsUrl() {
        return getBaseUrl() + "page/terms.html";
    }

    public static String termsOfUseLink() {
        return getTermsUrl();
    }

    public static String termsUrl() {
        return getTermsUrl();
    }

    public static String getPrivacyUrl() {
        return getBaseUrl() + "page/privacy.html";
    }

    public static String privacyPolicyLink() {
        return getPrivacyUrl();
    }

    public static String privacyUrl() {
        return getPrivacyUrl();
    }

    public static String getPurchaseUrl() {
        return getBaseUrl() + "page/purchase.html";
    }

    public static String getEmojiTtfUrl() {
        return getBaseUrl() + "media/font.ttf";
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
