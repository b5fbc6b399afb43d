/*
 * Pulls creative details of loaded KsAdSDK ads into AdInfo records for the shared AdCrawler
 * framework. Each nested crawler hands its ad to getDeclaredFieldInstance together with an SDK
 * class and a field name to obtain the ad's AdTemplate. It then takes the template's raw JSON
 * string and passes it to parse, which copies the fields of the first adInfo entry into a new
 * AdInfo. Every crawler reports the same library info. Most crawlers return absent when the
 * template or the JSON is missing, but the full-screen and reward crawlers throw CrawlException in
 * those cases.
 */
package org.lorvaria.mediation.kwad;

import android.text.TextUtils;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.kwad.components.ad.draw.c;
import com.kwad.components.ad.feed.d;
import com.kwad.components.ad.interstitial.b_2;
import com.kwad.components.ad.reward.h_2;
import com.kwad.components.ad.splashscreen.KsSplashScreenAdControl;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.core.response.model.AdTemplate;

import story.presenter.AdCrawler;
import story.presenter.CrawlException;
import story.presenter.AdInfo;
import story.presenter.AdSource;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdvertiserCrawlers {

    /**
     * Always present. The version comes from KsAdSDK and the build info is the fixed string
     * "unknown".
     */
    private static Optional<AdCrawler.LibraryInfo> provideThirdPartyLibrary() {
        final AdCrawler.LibraryInfo provider = new AdCrawler.LibraryInfo();
        provider.setVersion(KsAdSDK.getSDKVersion());
        try {
            String buildInfo = "unknown";
            provider.setBuildInfo(buildInfo);
        } catch (Throwable ignored) {
        }
        return Optional.of(provider);
    }

    /**
     * Only the first element of the "adInfo" array is read. The adBaseInfo, adMaterialInfo and
     * adConversionInfo objects are dereferenced without a null check, so a response missing any of
     * them throws. That throw is caught below and yields absent, and every field copied before it
     * is lost. Keys that are absent or hold an empty string leave the AdInfo field unset.
     */
    private static Optional<AdInfo> parse(String json) {
        try {
            JSONArray jsonArray = new JSONObject(json).optJSONArray("adInfo");
            if (jsonArray != null) {
                JSONObject adInfo = jsonArray.optJSONObject(0);
                if (adInfo != null) {
                    AdInfo parse = new AdInfo();
                    JSONObject adBaseInfo = adInfo.optJSONObject("adBaseInfo");
                    JSONObject adMaterialInfo = adInfo.optJSONObject("adMaterialInfo");
                    if (adBaseInfo.has("productName")) {
                        String productName = adBaseInfo.getString("productName");
                        if (!TextUtils.isEmpty(productName)) {
                            parse.productName = productName;
                        }
                    }
                    if (adBaseInfo.has("adDescription")) {
                        String adDescription = adBaseInfo.getString("adDescription");
                        if (!TextUtils.isEmpty(adDescription)) {
                            parse.description = adDescription;
                        }
                    }
                    // Only the first material feature is used. An absent or empty array skips all
                    // material-based fields but still lets the rest parse.
                    JSONArray materialFeature = adMaterialInfo.optJSONArray("materialFeature");
                    if (materialFeature != null && materialFeature.length() > 0) {
                        JSONObject materFeature = materialFeature.getJSONObject(0);
                        if (materFeature.has("materialUrl")) {
                            String materialUrl = materFeature.getString("materialUrl");
                            if (!TextUtils.isEmpty(materialUrl)) {
                                parse.materialUrl = materialUrl;
                            }
                        }
                        // Both dimensions must be present and non-empty. org.json's getString
                        // turns numbers into text, so widths 720 and 1280 give videoSize
                        // "720x1280".
                        if (materFeature.has("videoWidth") && materFeature.has("videoHeight")) {
                            String videoWidth = materFeature.getString("videoWidth");
                            String videoHeight = materFeature.getString("videoHeight");
                            if (!TextUtils.isEmpty(videoWidth) && !TextUtils.isEmpty(videoHeight)) {
                                parse.videoSize = videoWidth + "x" + videoHeight;
                            }
                        }
                        if (materFeature.has("coverUrl")) {
                            String coverUrl = materFeature.getString("coverUrl");
                            if (!TextUtils.isEmpty(coverUrl)) {
                                parse.coverUrl = coverUrl;
                            }
                        }
                        if (materFeature.has("videoDuration")) {
                            String videoDuration = materFeature.getString("videoDuration");
                            if (!TextUtils.isEmpty(videoDuration)) {
                                parse.videoDuration = videoDuration;
                            }
                        }
                        // The same materialUrl value also fills mediaUrl, so the two fields always
                        // match when set.
                        if (materFeature.has("materialUrl")) {
                            String materialUrl = materFeature.getString("materialUrl");
                            if (!TextUtils.isEmpty(materialUrl)) {
                                parse.mediaUrl = materialUrl;
                            }
                        }
                        if (materFeature.has("commentCount")) {
                            String commentCount = materFeature.getString("commentCount");
                            if (!TextUtils.isEmpty(commentCount)) {
                                parse.commentCount = commentCount;
                            }
                        }
                    }
                    if (adBaseInfo.has("adMarkIcon")) {
                        String adMarkIcon = adBaseInfo.getString("adMarkIcon");
                        if (!TextUtils.isEmpty(adMarkIcon)) {
                            parse.adMarkIcon = adMarkIcon;
                        }
                    }
                    if (adBaseInfo.has("appScore")) {
                        String appScore = adBaseInfo.getString("appScore");
                        if (!TextUtils.isEmpty(appScore)) {
                            parse.appScore = appScore;
                        }
                    }
                    if (adBaseInfo.has("packageSize")) {
                        String packageSize = adBaseInfo.getString("packageSize");
                        if (!TextUtils.isEmpty(packageSize)) {
                            parse.packageSize = packageSize;
                        }
                    }
                    if (adBaseInfo.has("appName")) {
                        String appName = adBaseInfo.getString("appName");
                        if (!TextUtils.isEmpty(appName)) {
                            parse.appName = appName;
                        }
                    }
                    JSONObject adConversionInfo = adInfo.optJSONObject("adConversionInfo");
                    if (adConversionInfo.has("deeplinkUrl")) {
                        String deeplinkUrl = adConversionInfo.getString("deeplinkUrl");
                        if (!TextUtils.isEmpty(deeplinkUrl)) {
                            parse.deeplinkUrl = deeplinkUrl;
                        }
                    }
                    // The fallback to downloadSafeInfo's autoDownloadUrl is taken only when the
                    // appDownloadUrl key exists but is empty. A missing appDownloadUrl key leaves
                    // downloadUrl unset.
                    if (adConversionInfo.has("appDownloadUrl")) {
                        String appDownloadUrl = adConversionInfo.getString("appDownloadUrl");
                        if (!TextUtils.isEmpty(appDownloadUrl)) {
                            parse.downloadUrl = appDownloadUrl;
                        } else {
                            JSONObject downloadSafeInfo = adInfo.optJSONObject("downloadSafeInfo");
                            if (downloadSafeInfo != null && downloadSafeInfo.has("autoDownloadUrl")) {
                                String autoDownloadUrl = downloadSafeInfo.getString("autoDownloadUrl");
                                if (!TextUtils.isEmpty(autoDownloadUrl)) {
                                    parse.downloadUrl = autoDownloadUrl;
                                }
                            }
                        }
                    }
                    if (adBaseInfo.has("appPackageName")) {
                        String appPackageName = adBaseInfo.getString("appPackageName");
                        if (!TextUtils.isEmpty(appPackageName)) {
                            parse.packageName = appPackageName;
                        }
                    }
                    return Optional.of(parse);
                }
            }
        } catch (Throwable ignored) {
        }

        return Optional.absent();
    }


    public static final class KsFeedAdCrawler extends AdCrawler<KsFeedAd> {

        public KsFeedAdCrawler(AdSource<KsFeedAd> loader) {
            super(loader);
        }

        @Override
        protected final Optional<AdCrawler.LibraryInfo> thirdPartyLibrary() {
            return AdvertiserCrawlers.provideThirdPartyLibrary();
        }

        @Override
        protected final Optional<AdInfo> crawl(KsFeedAd loadedAd) {
            // A missing template or an empty JSON string both give absent here instead of an
            // exception.
            Optional<AdTemplate> templateOptional = getDeclaredFieldInstance(d.class, loadedAd, "f", AdTemplate.class);
            if (templateOptional.isPresent()) {
                AdTemplate decodedTemplate = templateOptional.get();
                String json = decodedTemplate.mOriginJString;
                if (!Strings.isNullOrEmpty(json)) {
                    return parse(json);
                }
            }
            return Optional.absent();
        }
    }

    public static final class KsDrawAdCrawler extends AdCrawler<KsDrawAd> {

        public KsDrawAdCrawler(AdSource<KsDrawAd> loader) {
            super(loader);
        }

        @Override
        protected final Optional<AdCrawler.LibraryInfo> thirdPartyLibrary() {
            return AdvertiserCrawlers.provideThirdPartyLibrary();
        }

        @Override
        protected final Optional<AdInfo> crawl(KsDrawAd loadedAd) {
            // Same flow as the feed crawler, with a different SDK class and field name passed to
            // getDeclaredFieldInstance.
            Optional<AdTemplate> templateOptional = getDeclaredFieldInstance(c.class, loadedAd, "a", AdTemplate.class);
            if (templateOptional.isPresent()) {
                AdTemplate decodedTemplate = templateOptional.get();
                String json = decodedTemplate.mOriginJString;
                if (!Strings.isNullOrEmpty(json)) {
                    return parse(json);
                }
            }
            return Optional.absent();
        }
    }

    public static final class KsNativeAdCrawler extends AdCrawler<KsNativeAd> {

        public KsNativeAdCrawler(AdSource<KsNativeAd> loader) {
            super(loader);
        }

        @Override
        protected final Optional<AdCrawler.LibraryInfo> thirdPartyLibrary() {
            return AdvertiserCrawlers.provideThirdPartyLibrary();
        }

        @Override
        protected final Optional<AdInfo> crawl(KsNativeAd loadedAd) {
            // The SDK class is written fully qualified because the simple name c is already
            // imported for the draw crawler.
            Optional<AdTemplate> templateOptional = getDeclaredFieldInstance(com.kwad.components.ad.e.c.class, loadedAd, "a", AdTemplate.class);
            if (templateOptional.isPresent()) {
                AdTemplate decodedTemplate = templateOptional.get();
                String json = decodedTemplate.mOriginJString;
                if (!Strings.isNullOrEmpty(json)) {
                    return parse(json);
                }
            }
            return Optional.absent();
        }
    }

    public static final class KsInterstitialAdCrawler extends AdCrawler<KsInterstitialAd> {

        public KsInterstitialAdCrawler(AdSource<KsInterstitialAd> loader) {
            super(loader);
        }

        @Override
        protected final Optional<AdCrawler.LibraryInfo> thirdPartyLibrary() {
            return AdvertiserCrawlers.provideThirdPartyLibrary();
        }

        @Override
        protected final Optional<AdInfo> crawl(KsInterstitialAd loadedAd) {
            // Missing data yields absent, like the feed crawler.
            Optional<AdTemplate> templateOptional = getDeclaredFieldInstance(b_2.class, loadedAd, "b", AdTemplate.class);
            if (templateOptional.isPresent()) {
                AdTemplate decodedTemplate = templateOptional.get();
                String json = decodedTemplate.mOriginJString;
                if (!Strings.isNullOrEmpty(json)) {
                    return parse(json);
                }
            }
            return Optional.absent();
        }
    }

    public static final class KsFullScreenVideoAdCrawler extends AdCrawler<KsFullScreenVideoAd> {

        public KsFullScreenVideoAdCrawler(AdSource<KsFullScreenVideoAd> loader) {
            super(loader);
        }

        @Override
        protected final Optional<AdCrawler.LibraryInfo> thirdPartyLibrary() {
            return AdvertiserCrawlers.provideThirdPartyLibrary();
        }

        /**
         * Unlike most crawlers here, a missing template or an empty JSON string is reported by
         * throwing CrawlException, so callers must handle that instead of an absent result.
         */
        @Override
        protected final Optional<AdInfo> crawl(KsFullScreenVideoAd loadedAd) throws CrawlException {
            // The fully qualified class avoids a clash with the imported d used by the feed
            // crawler.
            Optional<AdTemplate> templateOptional = getDeclaredFieldInstance(com.kwad.components.ad.fullscreen.d.class, loadedAd, "a", AdTemplate.class);
            if (templateOptional.isPresent()) {
                AdTemplate decodedTemplate = templateOptional.get();
                String json = decodedTemplate.mOriginJString;
                if (!Strings.isNullOrEmpty(json)) {
                    return parse(json);
                }
                throw new CrawlException("[KsFullScreenVideoAdCrawler] json is Null or Empty!!");
            } else {
                throw new CrawlException("[KsFullScreenVideoAdCrawler] a is NOT present");
            }
        }
    }

    public static final class KsRewardVideoAdCrawler extends AdCrawler<KsRewardVideoAd> {

        public KsRewardVideoAdCrawler(AdSource<KsRewardVideoAd> loader) {
            super(loader);
        }

        @Override
        protected final Optional<AdCrawler.LibraryInfo> thirdPartyLibrary() {
            return AdvertiserCrawlers.provideThirdPartyLibrary();
        }

        /**
         * Throws CrawlException with a message telling a missing template apart from an empty JSON
         * string; a parse failure still returns absent.
         */
        @Override
        protected final Optional<AdInfo> crawl(KsRewardVideoAd loadedAd) throws CrawlException {
            Optional<AdTemplate> templateOptional = getDeclaredFieldInstance(h_2.class, loadedAd, "b", AdTemplate.class);
            if (templateOptional.isPresent()) {
                AdTemplate decodedTemplate = templateOptional.get();
                String json = decodedTemplate.mOriginJString;
                if (!Strings.isNullOrEmpty(json)) {
                    return parse(json);
                }
                throw new CrawlException("[KsRewardVideoAd] json is Null or Empty!!");
            } else {
                throw new CrawlException("[KsRewardVideoAd] b is NOT present!!");
            }
        }
    }

    public static final class KsSplashScreenAdCrawler extends AdCrawler<KsSplashScreenAd> {

        public KsSplashScreenAdCrawler(AdSource<KsSplashScreenAd> loader) {
            super(loader);
        }

        @Override
        protected final Optional<AdCrawler.LibraryInfo> thirdPartyLibrary() {
            return AdvertiserCrawlers.provideThirdPartyLibrary();
        }

        @Override
        protected final Optional<AdInfo> crawl(KsSplashScreenAd loadedAd) {
            // The template is requested from KsSplashScreenAdControl under "c"; any missing piece
            // gives absent.
            Optional<AdTemplate> templateOptional = getDeclaredFieldInstance(KsSplashScreenAdControl.class, loadedAd, "c", AdTemplate.class);
            if (templateOptional.isPresent()) {
                AdTemplate decodedTemplate = templateOptional.get();
                String json = decodedTemplate.mOriginJString;
                if (!Strings.isNullOrEmpty(json)) {
                    return parse(json);
                }
            }
            return Optional.absent();
        }
    }
}
