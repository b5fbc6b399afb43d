/*
 * Pulls ad creative details out of Pangolin ad objects, with one AdCrawler subclass per ad type. A
 * crawler reads a field by name from the ad (declared on its class or on a superclass) through the
 * inherited getDeclaredFieldInstance. It then invokes the no-arg method "ce" on that object and
 * falls back to "bI" if no JSONObject came back. The shared parse turns the JSON into AdInfo.
 * Every crawler reports the same library info through provideThirdPartyLibrary. When data can't be
 * reached, some crawlers return absent and others throw CrawlException.
 */
package org.lorvaria.mediation.pangolin;

import android.text.TextUtils;

import androidx.annotation.IntDef;
import androidx.annotation.Keep;

import com.bytedance.pangle.plugin.Plugin;
import com.bytedance.pangle.plugin.PluginManager;
import com.bytedance.sdk.openadsdk.TTBannerAd;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.google.common.base.Optional;

import java.lang.reflect.Method;

import story.presenter.AdCrawler;
import story.presenter.AdInfo;
import story.presenter.AdSource;
import story.presenter.CrawlException;

import org.json.JSONArray;
import org.json.JSONObject;

@Keep
public class AdvertiserCrawlers {
    /**
     * Builds a fresh library description on each call, holding a fixed SDK version string and,
     * when the plugin manager knows the "com.byted.pangle" plugin, that plugin's version.
     */
    private static Optional<AdCrawler.ThirdPartyLibrary> provideThirdPartyLibrary() {
        final AdCrawler.ThirdPartyLibrary thirdPartyLibrary = new AdCrawler.ThirdPartyLibrary();
        thirdPartyLibrary.setSdkVersion("4.6.0.7");
        // Any Throwable from the plugin lookup is swallowed, so a missing or broken plugin manager
        // only leaves the plugin version unset.
        try {
            final Plugin plugin = PluginManager.getInstance().getPlugin("com.byted.pangle");
            if (null != plugin) {
                thirdPartyLibrary.setPluginVersion(String.valueOf(plugin.getVersion()));
            }
        } catch (Throwable e) {
            //NOP
        }
        // Always present, so callers never see absent library info from this helper.
        return Optional.of(thirdPartyLibrary);
    }

    @Keep
    public static final class TTBannerAdCrawler extends AdCrawler<TTBannerAd> {

        public TTBannerAdCrawler(final AdSource<TTBannerAd> adSource) {
            super(adSource);
        }

        @Override
        protected final Optional<ThirdPartyLibrary> thirdPartyLibrary() {
            return provideThirdPartyLibrary();
        }

        /**
         * Banner ads yield no details; this crawler always returns absent.
         */
        @Override
        protected final Optional<AdInfo> crawl(final TTBannerAd ttBannerAd) {
            return Optional.absent();
        }
    }

    @Keep
    public static final class TTDrawFeedAdCrawler extends AdCrawler<TTDrawFeedAd> {

        public TTDrawFeedAdCrawler(final AdSource<TTDrawFeedAd> adSource) {
            super(adSource);
        }

        @Override
        protected final Optional<ThirdPartyLibrary> thirdPartyLibrary() {
            return provideThirdPartyLibrary();
        }

        @Override
        protected final Optional<AdInfo> crawl(final TTDrawFeedAd TTDrawFeedAd) {
            // The field "h" is looked up on the class two levels above the runtime class; when a
            // superclass is missing, orNull passes null on to the lookup.
            final Optional<Object> field = getDeclaredFieldInstance(superclassOf(superclassOf(TTDrawFeedAd.getClass()).orNull()).orNull(), TTDrawFeedAd, "h", Object.class);
            if (field.isPresent()) {
                final Object obj = field.get();
                JSONObject j = null;
                // getDeclaredMethod finds only methods declared on the exact runtime class, not
                // inherited ones. A missing method, an invocation failure or a non-JSONObject
                // result (ClassCastException) is swallowed here, leaving j null so the "bI"
                // attempt still runs.
                try {
                    final Method method = obj.getClass().getDeclaredMethod("ce");
                    method.setAccessible(true);
                    j = (JSONObject) method.invoke(obj);
                } catch (Throwable throwable) {
                    //NOP
                }

                // Failures of the fallback or of parse are swallowed too, so this crawler ends
                // with absent rather than an exception.
                try {
                    if (null == j) {
                        final Method method = obj.getClass().getDeclaredMethod("bI");
                        method.setAccessible(true);
                        j = (JSONObject) method.invoke(obj);
                    }
                    if (null != j) {
                        return Optional.of(parse(j));
                    }
                } catch (Throwable throwable) {
                    //NOP
                }
            }
            return Optional.absent();
        }
    }

    @Keep
    public static final class TTFullScreenVideoAdCrawler extends AdCrawler<TTFullScreenVideoAd> {

        public TTFullScreenVideoAdCrawler(final AdSource<TTFullScreenVideoAd> adSource) {
            super(adSource);
        }

        @Override
        protected final Optional<AdCrawler.ThirdPartyLibrary> thirdPartyLibrary() {
            return provideThirdPartyLibrary();
        }

        @Override
        protected final Optional<AdInfo> crawl(final TTFullScreenVideoAd ttFullScreenVideoAd) throws CrawlException {
            // Reads "b" declared on the runtime class itself. Unlike the banner, draw and splash
            // crawlers, a missing field or missing JSON is reported as CrawlException instead of
            // absent.
            final Optional<Object> field = getDeclaredFieldInstance(ttFullScreenVideoAd.getClass(), ttFullScreenVideoAd, "b", Object.class);
            if (!field.isPresent()) {
                throw new CrawlException("[TTFullScreenVideoAdCrawler] b is NOT present!!");
            } else {
                final Object obj = field.get();
                JSONObject j = null;
                try {
                    final Method method = obj.getClass().getDeclaredMethod("ce");
                    method.setAccessible(true);
                    j = (JSONObject) method.invoke(obj);
                } catch (Throwable throwable) {
                    //NOP
                }

                // The CrawlException for null JSON is thrown inside this try, so it is caught
                // below and rethrown with the "invoke ce method Failed" prefix followed by its own
                // message.
                try {
                    if (null == j) {
                        final Method method = obj.getClass().getDeclaredMethod("bI");
                        method.setAccessible(true);
                        j = (JSONObject) method.invoke(obj);
                    }
                    if (null == j) {
                        throw new CrawlException("[TTFullScreenVideoAdCrawler] json is Null!!");
                    } else {
                        return Optional.of(parse(j));
                    }
                } catch (Throwable throwable) {
                    // Any failure from the "bI" lookup, the invocation, the cast or parse ends up
                    // here as one CrawlException carrying the original message.
                    throw new CrawlException("[TTFullScreenVideoAdCrawler]  invoke ce method Failed: " + throwable.getMessage());
                }
            }
        }
    }

    @Keep
    public static final class TTRewardVideoAdCrawler extends AdCrawler<TTRewardVideoAd> {

        public TTRewardVideoAdCrawler(final AdSource<TTRewardVideoAd> adSource) {
            super(adSource);
        }

        @Override
        protected final Optional<ThirdPartyLibrary> thirdPartyLibrary() {
            return provideThirdPartyLibrary();
        }

        @Override
        protected final Optional<AdInfo> crawl(final TTRewardVideoAd ttRewardVideoAd) throws CrawlException {
            // Same path as the full-screen crawler: "b" on the runtime class, "ce" then "bI", and
            // CrawlException for every failure, including null JSON rethrown through the catch.
            final Optional<Object> field = getDeclaredFieldInstance(ttRewardVideoAd.getClass(), ttRewardVideoAd, "b", Object.class);
            if (!field.isPresent()) {
                throw new CrawlException("[TTRewardVideoAdCrawler] b is NOT present!!");
            } else {
                final Object obj = field.get();
                JSONObject j = null;
                try {
                    final Method method = obj.getClass().getDeclaredMethod("ce");
                    method.setAccessible(true);
                    j = (JSONObject) method.invoke(obj);
                } catch (Throwable throwable) {
                    //NOP
                }

                try {
                    if (null == j) {
                        final Method method = obj.getClass().getDeclaredMethod("bI");
                        method.setAccessible(true);
                        j = (JSONObject) method.invoke(obj);
                    }
                    if (null == j) {
                        throw new CrawlException("[TTRewardVideoAdCrawler] json is Null!!");
                    } else {
                        return Optional.of(parse(j));
                    }
                } catch (Throwable throwable) {
                    throw new CrawlException("[TTRewardVideoAdCrawler] invoke ce method Failed: " + throwable.getMessage());
                }
            }
        }
    }

    @Keep
    public static final class TTFeedAdCrawler extends AdCrawler<TTFeedAd> {
        @TypeDef
        public static final int TYPE_PangolinNativeFeedAd = 1;
        @TypeDef
        public static final int TYPE_PangolinNativeFeedExpressAd = 2;

        /**
         * Chooses which extraction path crawl takes; it is fixed at construction.
         */
        @TypeDef
        private final int type;

        /**
         * The type is checked only by lint through the IntDef; an out-of-range value is accepted
         * here and fails only when crawl runs, with IllegalArgumentException.
         */
        public TTFeedAdCrawler(@TypeDef final int type, final AdSource<TTFeedAd> adSource) {
            super(adSource);
            this.type = type;
        }

        @Override
        protected final Optional<AdCrawler.ThirdPartyLibrary> thirdPartyLibrary() {
            return provideThirdPartyLibrary();
        }

        @Keep
        @IntDef({
                TYPE_PangolinNativeFeedAd,
                TYPE_PangolinNativeFeedExpressAd
        })
        public @interface TypeDef {
        }

        private Optional<AdInfo> crawlForPangolinNativeFeedAd(final TTFeedAd ttFeedAd) {
            // Looks for "h" on the immediate superclass through getSuperclass directly, not
            // through superclassOf.
            final Optional<Object> field = getDeclaredFieldInstance(ttFeedAd.getClass().getSuperclass(), ttFeedAd, "h", Object.class);
            if (field.isPresent()) {
                final Object obj = field.get();
                JSONObject j = null;
                try {
                    final Method method = obj.getClass().getDeclaredMethod("ce");
                    method.setAccessible(true);
                    j = (JSONObject) method.invoke(obj);
                } catch (Throwable throwable) {
                    //NOP
                }

                // Failures of the fallback method or of parse are swallowed, so this path returns
                // absent rather than throwing.
                try {
                    if (null == j) {
                        final Method method = obj.getClass().getDeclaredMethod("bI");
                        method.setAccessible(true);
                        j = (JSONObject) method.invoke(obj);
                    }
                    if (null != j) {
                        return Optional.of(parse(j));
                    }
                } catch (Throwable throwable) {
                    //NOP
                }
            }
            return Optional.absent();
        }

        private Optional<AdInfo> crawlForPangolinNativeFeedExpressAd(final TTFeedAd ttFeedAd) {
            // The express variant extracts nothing and always returns absent.
            return Optional.absent();
        }

        @Override
        protected final Optional<AdInfo> crawl(final TTFeedAd ttFeedAd) {
            // Only the two declared constants are accepted; e.g. type 1 takes the native path,
            // type 2 gives absent, and type 3 throws IllegalArgumentException.
            switch (type) {
                case TYPE_PangolinNativeFeedAd:
                    return crawlForPangolinNativeFeedAd(ttFeedAd);
                case TYPE_PangolinNativeFeedExpressAd:
                    return crawlForPangolinNativeFeedExpressAd(ttFeedAd);
                default:
                    throw new IllegalArgumentException("Unknown type: " + this.type + ", must be one of" + TYPE_PangolinNativeFeedAd + ", " + TYPE_PangolinNativeFeedExpressAd);
            }
        }
    }

    @Keep
    public static final class TTNativeExpressAdCrawler extends AdCrawler<TTNativeExpressAd> {
        @TypeDef
        public static final int TYPE_PangolinBannerExpressAd = 1;
        @TypeDef
        public static final int TYPE_PangolinInterstitialExpressAd = 2;
        @TypeDef
        public static final int TYPE_PangolinNativeDrawExpressAd = 3;
        @TypeDef
        public static final int TYPE_PangolinNativeExpressAd = 4;

        /**
         * Selects one of four extraction paths in crawl; set once at construction.
         */
        @TypeDef
        private final int type;

        public TTNativeExpressAdCrawler(@TypeDef final int type, final AdSource<TTNativeExpressAd> adSource) {
            super(adSource);
            this.type = type;
        }

        @Override
        protected final Optional<AdCrawler.ThirdPartyLibrary> thirdPartyLibrary() {
            return provideThirdPartyLibrary();
        }

        @Keep
        @IntDef({
                TYPE_PangolinBannerExpressAd,
                TYPE_PangolinInterstitialExpressAd,
                TYPE_PangolinNativeDrawExpressAd,
                TYPE_PangolinNativeExpressAd
        })
        public @interface TypeDef {
        }

        private Optional<AdInfo> crawlForPangolinBannerExpressAd(final TTNativeExpressAd ttNativeExpressAd) {
            // Banner express reads "c" declared on the runtime class and returns absent on any
            // failure.
            final Optional<Object> field = getDeclaredFieldInstance(ttNativeExpressAd.getClass(), ttNativeExpressAd, "c", Object.class);
            if (field.isPresent()) {
                final Object obj = field.get();
                JSONObject j = null;
                try {
                    final Method method = obj.getClass().getDeclaredMethod("ce");
                    method.setAccessible(true);
                    j = (JSONObject) method.invoke(obj);
                } catch (Throwable throwable) {
                    //NOP
                }

                try {
                    if (null == j) {
                        final Method method = obj.getClass().getDeclaredMethod("bI");
                        method.setAccessible(true);
                        j = (JSONObject) method.invoke(obj);
                    }
                    if (null != j) {
                        return Optional.of(parse(j));
                    }
                } catch (Throwable throwable) {
                    //NOP
                }
            }
            return Optional.absent();
        }

        private Optional<AdInfo> crawlForPangolinInterstitialExpressAd(final TTNativeExpressAd ttNativeExpressAd) throws CrawlException {
            // Guava's or takes its argument already evaluated, so the superclass lookup runs even
            // when the runtime class declares "c"; the runtime-class result wins whenever it is
            // present.
            final Optional<Object> field = (getDeclaredFieldInstance(ttNativeExpressAd.getClass(), ttNativeExpressAd, "c", Object.class)).or(getDeclaredFieldInstance(ttNativeExpressAd.getClass().getSuperclass(), ttNativeExpressAd, "c", Object.class));
            if (!field.isPresent()) {
                throw new CrawlException("[TTNativeExpressAdCrawler-plie] c is NOT present!!");
            } else {
                final Object obj = field.get();
                JSONObject j = null;
                try {
                    final Method method = obj.getClass().getDeclaredMethod("ce");
                    method.setAccessible(true);
                    j = (JSONObject) method.invoke(obj);
                } catch (Throwable throwable) {
                    //NOP
                }

                // As in the full-screen crawler, the null-JSON CrawlException raised in this try
                // is caught and rethrown with the invoke prefix.
                try {
                    if (null == j) {
                        final Method method = obj.getClass().getDeclaredMethod("bI");
                        method.setAccessible(true);
                        j = (JSONObject) method.invoke(obj);
                    }
                    if (null == j) {
                        throw new CrawlException("[TTNativeExpressAdCrawler-plie] json is Null!!");
                    } else {
                        return Optional.of(parse(j));
                    }
                } catch (Throwable throwable) {
                    throw new CrawlException("[TTNativeExpressAdCrawler-plie] invoke ce method Failed: " + throwable.getMessage());
                }
            }
        }

        private Optional<AdInfo> crawlForPangolinNativeDrawExpressAd(final TTNativeExpressAd ttNativeExpressAd) {
            // Draw express reads "c" two superclass levels above the runtime class, the same depth
            // the draw feed crawler uses for "h".
            final Optional<Object> field = getDeclaredFieldInstance(superclassOf(superclassOf(ttNativeExpressAd.getClass()).orNull()).orNull(), ttNativeExpressAd, "c", Object.class);
            if (field.isPresent()) {
                final Object obj = field.get();
                JSONObject j = null;
                try {
                    final Method method = obj.getClass().getDeclaredMethod("ce");
                    method.setAccessible(true);
                    j = (JSONObject) method.invoke(obj);
                } catch (Throwable throwable) {
                    //NOP
                }

                try {
                    if (null == j) {
                        final Method method = obj.getClass().getDeclaredMethod("bI");
                        method.setAccessible(true);
                        j = (JSONObject) method.invoke(obj);
                    }
                    if (null != j) {
                        return Optional.of(parse(j));
                    }
                } catch (Throwable throwable) {
                    //NOP
                }
            }
            return Optional.absent();
        }

        private Optional<AdInfo> crawlForPangolinNativeExpressAd(final TTNativeExpressAd ttNativeExpressAd) {
            // Tries "c" on the runtime class first and falls back to one superclass level only
            // when that lookup is absent; unlike the interstitial path, the second lookup is
            // skipped when the first succeeds.
            Optional<Object> field = getDeclaredFieldInstance(ttNativeExpressAd.getClass(), ttNativeExpressAd, "c", Object.class);
            if (!field.isPresent()) {
                field = getDeclaredFieldInstance(superclassOf(ttNativeExpressAd.getClass()).orNull(), ttNativeExpressAd, "c", Object.class);
            }
            if (field.isPresent()) {
                final Object obj = field.get();
                JSONObject j = null;
                try {
                    final Method method = obj.getClass().getDeclaredMethod("ce");
                    method.setAccessible(true);
                    j = (JSONObject) method.invoke(obj);
                } catch (Throwable throwable) {
                    //NOP
                }

                try {
                    if (null == j) {
                        final Method method = obj.getClass().getDeclaredMethod("bI");
                        method.setAccessible(true);
                        j = (JSONObject) method.invoke(obj);
                    }
                    if (null != j) {
                        return Optional.of(parse(j));
                    }
                } catch (Throwable throwable) {
                    //NOP
                }
            }
            return Optional.absent();
        }

        @Override
        protected final Optional<AdInfo> crawl(final TTNativeExpressAd ttNativeExpressAd) throws CrawlException {
            // Of the four paths, only the interstitial one can throw CrawlException; the others
            // report failure as absent.
            switch (type) {
                case TYPE_PangolinBannerExpressAd:
                    return crawlForPangolinBannerExpressAd(ttNativeExpressAd);
                case TYPE_PangolinInterstitialExpressAd:
                    return crawlForPangolinInterstitialExpressAd(ttNativeExpressAd);
                case TYPE_PangolinNativeDrawExpressAd:
                    return crawlForPangolinNativeDrawExpressAd(ttNativeExpressAd);
                case TYPE_PangolinNativeExpressAd:
                    return crawlForPangolinNativeExpressAd(ttNativeExpressAd);
                default:
                    throw new IllegalArgumentException("Unknown type: " + this.type + ", must be one of" + TYPE_PangolinBannerExpressAd + ", " + TYPE_PangolinInterstitialExpressAd + ", " + TYPE_PangolinNativeDrawExpressAd + ", " + TYPE_PangolinNativeExpressAd);
            }
        }
    }

    @Keep
    public static final class TTNativeAdCrawler extends AdCrawler<TTNativeAd> {
        @TypeDef
        public static final int TYPE_PangolinInterNativeAd = 1;
        @TypeDef
        public static final int TYPE_PangolinNativeBannerAd = 2;

        @TypeDef
        private final int type;

        public TTNativeAdCrawler(@TypeDef final int type, final AdSource<TTNativeAd> adSource) {
            super(adSource);
            this.type = type;
        }

        @Override
        protected final Optional<ThirdPartyLibrary> thirdPartyLibrary() {
            return provideThirdPartyLibrary();
        }

        @Keep
        @IntDef({
                TYPE_PangolinInterNativeAd,
                TYPE_PangolinNativeBannerAd
        })
        public @interface TypeDef {
        }

        @Override
        protected final Optional<AdInfo> crawl(final TTNativeAd ttNativeAd) {
            // Both known native types deliberately share one branch that extracts nothing; any
            // other type throws IllegalArgumentException.
            switch (this.type) {
                case TYPE_PangolinInterNativeAd:
                case TYPE_PangolinNativeBannerAd:
                    return Optional.absent();
                default:
                    throw new IllegalArgumentException("Unknown type: " + this.type + ", must be one of" + TYPE_PangolinInterNativeAd + ", " + TYPE_PangolinNativeBannerAd);
            }
        }
    }

    @Keep
    public static final class TTSplashAdCrawler extends AdCrawler<TTSplashAd> {

        public TTSplashAdCrawler(final AdSource<TTSplashAd> adSource) {
            super(adSource);
        }

        @Override
        protected final Optional<ThirdPartyLibrary> thirdPartyLibrary() {
            return provideThirdPartyLibrary();
        }

        @Override
        protected final Optional<AdInfo> crawl(final TTSplashAd ttSplashAd) {
            // Splash ads read the field "e" declared on the runtime class; any failure yields
            // absent.
            final Optional<Object> field = getDeclaredFieldInstance(ttSplashAd.getClass(), ttSplashAd, "e", Object.class);
            if (field.isPresent()) {
                final Object obj = field.get();
                JSONObject j = null;
                try {
                    final Method method = obj.getClass().getDeclaredMethod("ce");
                    method.setAccessible(true);
                    j = (JSONObject) method.invoke(obj);
                } catch (Throwable throwable) {
                    //NOP
                }

                try {
                    if (null == j) {
                        final Method method = obj.getClass().getDeclaredMethod("bI");
                        method.setAccessible(true);
                        j = (JSONObject) method.invoke(obj);
                    }
                    if (null != j) {
                        return Optional.of(parse(j));
                    }
                } catch (Throwable throwable) {
                    //NOP
                }
            }
            return Optional.absent();
        }
    }

    /**
     * optString returns "" for missing keys, so top-level string fields end up empty rather than
     * null. Fields inside the nested video, icon, app and media_ext objects are set only when that
     * object exists; otherwise they keep AdInfo's defaults.
     */
    private static AdInfo parse(final JSONObject j) {
        final AdInfo adInfo = new AdInfo();
        adInfo.title = j.optString("title");
        adInfo.description = j.optString("description");

        final JSONObject video = j.optJSONObject("video");
        if (null != video) {
            adInfo.coverUrl = video.optString("cover_url");
            adInfo.resolution = video.optString("resolution");
            adInfo.size = video.optString("size");
            adInfo.videoDuration = video.optString("video_duration");
            adInfo.videoUrl = video.optString("video_url");

            // optString also turns numbers into text, so cover_width 720 and cover_height 1280
            // give coverSize "720x1280". If either side is empty, coverSize is left unset.
            final String coverWidth = video.optString("cover_width");
            final String coverHeight = video.optString("cover_height");
            if (!TextUtils.isEmpty(coverWidth) && !TextUtils.isEmpty(coverHeight)) {
                adInfo.coverSize = coverWidth + "x" + coverHeight;
            }
        }

        adInfo.buttonText = j.optString("button_text");

        final JSONArray imageArray = j.optJSONArray("image");
        if (null != imageArray) {
            // Only the first element of the image array is used; an empty array, or a first
            // element that is not an object, leaves the image fields unset.
            final JSONObject image = imageArray.optJSONObject(0);
            if (null != image) {
                adInfo.imageUrl = image.optString("url");

                final String width = image.optString("width");
                final String height = image.optString("height");
                if (!TextUtils.isEmpty(width) && !TextUtils.isEmpty(height)) {
                    adInfo.imageSize = width + "x" + height;
                }
            }
        }

        final JSONObject iconObject = j.optJSONObject("icon");
        if (null != iconObject) {
            adInfo.iconUrl = iconObject.optString("url");
            final String width = iconObject.optString("width");
            final String height = iconObject.optString("height");
            // Same rule as the cover and image sizes: "WxH" only when both sides are non-empty,
            // e.g. width 64 and height 64 give "64x64".
            if (!TextUtils.isEmpty(width) && !TextUtils.isEmpty(height)) {
                adInfo.iconSize = width + "x" + height;
            }
        }

        adInfo.targetUrl = j.optString("target_url");

        final JSONObject app = j.optJSONObject("app");
        if (null != app) {
            adInfo.appName = app.optString("app_name");
            adInfo.packageName = app.optString("package_name");
            adInfo.score = app.optString("score");
            adInfo.downloadUrl = app.optString("download_url");
            adInfo.commentNum = app.optString("comment_num");
            adInfo.appSize = app.optString("app_size");
        }

        adInfo.source = j.optString("source");
        adInfo.phoneNum = j.optString("phone_num");

        final JSONObject mediaExt = j.optJSONObject("media_ext");
        if (null != mediaExt) {
            // Price is read only from the media_ext object, never from the top level.
            adInfo.price = mediaExt.optString("price");
        }

        return adInfo;
    }

}
