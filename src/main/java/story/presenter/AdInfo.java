/*
 * A plain mutable holder: a crawler writes the public fields directly, then AdCrawler.crawl stamps
 * the four sdk fields when its library is known.
 */
package story.presenter;

/**
 * Advertiser details of one loaded ad, as a network's AdCrawler read them (each network fills the
 * fields it knows; the rest stay null), plus the network SDK they came from.
 */
public class AdInfo {
    public String actionType;
    public String adSize;
    public String adTag;
    public String appDeveloper;
    public String appName;
    public String appPermissionUrl;
    public String appPrivacyUrl;
    public String appSize;
    public String appVersion;
    public String buttonText;
    public String clickUrl;
    public String commentNum;
    public String coverSize;
    public String coverUrl;
    public String deepLinkUrl;
    public String description;
    public String downloadUrl;
    public String extraInfo;
    public String iconSize;
    public String iconUrl;
    public String imageSize;
    public String imageUrl;
    public String landingPageUrl;
    public String logoUrl;
    public String marketUrl;
    public String packageName;
    public String phoneNum;
    public String price;
    public String resolution;
    public String score;
    public String size;
    public String source;
    public String sourceName;
    public String targetUrl;
    public String title;
    public String videoCoverUrl;
    public String videoDuration;
    public String videoUrl;
    public String adMarkIcon;
    public String appScore;
    public String commentCount;
    /**
     * A separate field from deepLinkUrl, as commentCount is from commentNum and appScore from
     * score; a reader wanting a value should check both of a pair.
     */
    public String deeplinkUrl;
    public String materialUrl;
    public String mediaUrl;
    public String packageSize;
    public String productName;
    public String videoSize;
    /**
     * AdCrawler.crawl sets these four only when both the details and the library are present;
     * otherwise they stay null.
     */
    public String sdkName;
    public String sdkVersion;
    public String sdkBuildInfo;
    public String sdkPluginVersion;

    @Override
    public String toString() {
        // Prints only a few fields; a missing one shows as "null", so sdkName "x" without a
        // version prints "sdk=x null".
        return "AdInfo{title=" + title + ", appName=" + appName + ", packageName=" + packageName
                + ", sdk=" + sdkName + " " + sdkVersion + "}";
    }
}
