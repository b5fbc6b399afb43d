/*
 * Pulls ad creative details out of Baidu ad SDK objects by reflection. Each nested class is an
 * AdCrawler for one ad type. It names the library through provideThirdPartyLibrary, and its crawl
 * walks from the public ad object to a declared field of type a_2, either directly or through one
 * intermediate object. parse then copies that object into an AdInfo. The splash, native and
 * express-response crawlers return absent when a field is not found, while the full-screen, reward
 * and interstitial crawlers throw CrawlException. The field names are fixed strings, so any SDK
 * build that uses other names leaves these lookups empty.
 */
package org.lorvaria.mediation.baidu;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.FullScreenVideoAd;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.XAdNativeResponse;
import com.baidu.mobads.sdk.internal.a_2;
import com.baidu.mobads.sdk.internal.be;
import com.baidu.mobads.sdk.internal.bl;
import com.baidu.mobads.sdk.internal.bw;
import com.baidu.mobads.sdk.internal.cp;
import com.baidu.mobads.sdk.internal.da;
import com.baidu.mobads.sdk.internal.db;
import com.google.common.base.Optional;

import java.io.File;
import java.lang.reflect.Method;

import story.presenter.AdCrawler;
import story.presenter.AdInfo;
import story.presenter.AdSource;
import story.presenter.AppContext;
import story.presenter.CrawlException;

public class AdvertiserCrawlers {

    /**
     * 获取SDK版本
     *
     * @return SDK版本
     */
    private static Optional<AdCrawler.ThirdPartyLibrary> provideThirdPartyLibrary() {
        // The name is set before the try, so the returned library is always named even if the
        // version steps fail.
        AdCrawler.ThirdPartyLibrary requiredLibrary = new AdCrawler.ThirdPartyLibrary();
        requiredLibrary.setName(bw.a);
        try {
            String libraryFile = bl.a(AppContext.getApplicationContext());
            // The version joins a double from bl.b and a string from be's method "a" with "-". For
            // example, 9.2 and "1234" give "9.2-1234".
            double libraryVersion = bl.b(libraryFile);
            be adView = new be(libraryFile, AppContext.getApplicationContext());
            // getDeclaredMethod finds only methods declared on be's own class. The method must be
            // made accessible before invoke can call a non-public method.
            Method getVersion = adView.getClass().getDeclaredMethod("a", File.class);
            getVersion.setAccessible(true);
            String libraryBuildVersion = (String) getVersion.invoke(adView, new File(libraryFile));
            requiredLibrary.setVersion(libraryVersion + "-" + libraryBuildVersion);
        } catch (Throwable ignore) {
        }

        // Any Throwable above is swallowed, so this is always present, possibly without a version.
        return Optional.of(requiredLibrary);
    }

    /**
     * 解析a_2以获取各个field
     */
    private static AdInfo parse(a_2 x) {
        // Copies only the getters of a_2 that map onto AdInfo. Fields with no source are set to ""
        // rather than left null.
        AdInfo adInfo = new AdInfo();
        adInfo.title = x.a();
        adInfo.description = x.b();
        adInfo.iconUrl = x.d();
        adInfo.imageUrl = x.c();
        adInfo.videoUrl = x.K();
        adInfo.videoCoverUrl = "";
        adInfo.appName = "";
        adInfo.appVersion = "";
        adInfo.appDeveloper = "";
        adInfo.appPermissionUrl = "";

        adInfo.clickUrl = x.g();
        adInfo.deepLinkUrl = "";
        adInfo.appPrivacyUrl = "";
        adInfo.packageName = x.m();

        // The logo and the icon both come from x.d().
        adInfo.logoUrl = x.d();

        // Joins width and height with "x": 640 and 360 give "640x360".
        adInfo.adSize = x.e() + "x" + x.f();
        adInfo.landingPageUrl = "";
        // String.valueOf turns the value of v() into text whatever its type.
        adInfo.actionType = String.valueOf(x.v());
        adInfo.downloadUrl = x.n();

        adInfo.marketUrl = x.B();
        adInfo.sourceName = "";
        adInfo.adTag = "";
        adInfo.extraInfo = "";

        return adInfo;
    }

    /**
     * 开屏广告爬虫，插入点是SplashAd的mAdProd.K
     */
    public static final class SplashAdCrawler extends AdCrawler<SplashAd> {
        public SplashAdCrawler(AdSource<SplashAd> adSource) {
            super(adSource);
        }

        @Override
        protected final Optional<ThirdPartyLibrary> thirdPartyLibrary() {
            return AdvertiserCrawlers.provideThirdPartyLibrary();
        }

        @Override
        protected final Optional<AdInfo> crawl(SplashAd ad) {
            // First hop: the field mAdProd declared on SplashAd, expected to be a db.
            Optional<db> optionalAdProd = getDeclaredFieldInstance(SplashAd.class, ad, "mAdProd", db.class);
            if (optionalAdProd.isPresent()) {
                // Second hop: the field K declared on db, holding the a_2 that parse reads. A miss
                // at either hop returns absent instead of throwing.
                Optional<a_2> optionalAdInstance = getDeclaredFieldInstance(db.class, optionalAdProd.get(), "K", a_2.class);
                if (optionalAdInstance.isPresent()) {
                    return Optional.of(parse(optionalAdInstance.get()));
                }
            }

            return Optional.absent();
        }
    }

    /**
     * 全屏视频爬虫，插入点是FullScreenVideoAd的mAdProd.y
     */
    public static final class FullScreenVideoAdCrawler extends AdCrawler<FullScreenVideoAd> {
        public FullScreenVideoAdCrawler(AdSource<FullScreenVideoAd> adSource) {
            super(adSource);
        }

        @Override
        protected final Optional<ThirdPartyLibrary> thirdPartyLibrary() {
            return AdvertiserCrawlers.provideThirdPartyLibrary();
        }

        @Override
        protected final Optional<AdInfo> crawl(FullScreenVideoAd ad) throws CrawlException {
            // Fails hard: when mAdProd cannot be read, this throws instead of returning absent,
            // unlike the splash crawler.
            Optional<da> optionalAdProd = getDeclaredFieldInstance(FullScreenVideoAd.class, ad, "mAdProd", da.class);
            if (!optionalAdProd.isPresent()) {
                throw new CrawlException("[FullScreenVideoAdCrawler] mAdProd is NOT present!!");
            }

            // Reads field y declared on da, the same path the reward crawler uses.
            Optional<a_2> optionalAdInstance = getDeclaredFieldInstance(da.class, optionalAdProd.get(), "y", a_2.class);
            if (!optionalAdInstance.isPresent()) {
                throw new CrawlException("[FullScreenVideoAdCrawler] x is NOT present!!");
            }

            return Optional.of(parse(optionalAdInstance.get()));
        }
    }

    /**
     * 激励视频爬虫，插入点是RewardVideoAd的mAdProd.y
     */
    public static final class RewardVideoAdCrawler extends AdCrawler<RewardVideoAd> {
        public RewardVideoAdCrawler(AdSource<RewardVideoAd> adSource) {
            super(adSource);
        }

        @Override
        protected final Optional<ThirdPartyLibrary> thirdPartyLibrary() {
            return AdvertiserCrawlers.provideThirdPartyLibrary();
        }

        @Override
        protected final Optional<AdInfo> crawl(RewardVideoAd ad) throws CrawlException {
            // Same two hops as the full-screen crawler: mAdProd of type da, then its field y.
            Optional<da> optionalAdProd = getDeclaredFieldInstance(RewardVideoAd.class, ad, "mAdProd", da.class);
            if (!optionalAdProd.isPresent()) {
                throw new CrawlException("[RewardVideoAdCrawler] mAdProd is NOT present!!");
            }

            Optional<a_2> optionalAdInstance = getDeclaredFieldInstance(da.class, optionalAdProd.get(), "y", a_2.class);
            if (!optionalAdInstance.isPresent()) {
                throw new CrawlException("[RewardVideoAdCrawler] x is NOT present!!");
            }

            return Optional.of(parse(optionalAdInstance.get()));
        }
    }

    /**
     * 插屏广告爬虫，插入点是ExpressInterstitialAd的mNativeInterstitialAdProd.z
     */
    public static final class ExpressInterstitialAdCrawler extends AdCrawler<ExpressInterstitialAd> {

        public ExpressInterstitialAdCrawler(AdSource<ExpressInterstitialAd> adSource) {
            super(adSource);
        }

        @Override
        protected final Optional<ThirdPartyLibrary> thirdPartyLibrary() {
            return AdvertiserCrawlers.provideThirdPartyLibrary();
        }

        @Override
        protected final Optional<AdInfo> crawl(ExpressInterstitialAd ad) throws CrawlException {
            // The interstitial product sits in mNativeInterstitialAdProd, of type cp, not in
            // mAdProd.
            Optional<cp> optionalAdProd = getDeclaredFieldInstance(ExpressInterstitialAd.class, ad, "mNativeInterstitialAdProd", cp.class);
            if (!optionalAdProd.isPresent()) {
                throw new CrawlException("[ExpressInterstitialAdCrawler] mNativeInterstitialAdProd is NOT present!!");
            }

            // Field z on cp holds the a_2. If it cannot be read, the crawl throws.
            Optional<a_2> optionalAdInstance = getDeclaredFieldInstance(cp.class, optionalAdProd.get(), "z", a_2.class);
            if (!optionalAdInstance.isPresent()) {
                throw new CrawlException("[ExpressInterstitialAdCrawler] x is NOT present!!");
            }

            return Optional.of(parse(optionalAdInstance.get()));
        }
    }

    /**
     * 信息流广告爬虫，插入点是XAdNativeResponse的mAdInstanceInfo
     */
    public static final class NativeResponseCrawler extends AdCrawler<NativeResponse> {
        public NativeResponseCrawler(AdSource<NativeResponse> adSource) {
            super(adSource);
        }

        @Override
        protected final Optional<ThirdPartyLibrary> thirdPartyLibrary() {
            return AdvertiserCrawlers.provideThirdPartyLibrary();
        }

        @Override
        protected final Optional<AdInfo> crawl(NativeResponse ad) {
            // A single hop: the field is looked up on XAdNativeResponse, though ad is typed
            // NativeResponse, so the walk depends on ad being that implementation.
            Optional<a_2> optionalAdInstance = getDeclaredFieldInstance(XAdNativeResponse.class, ad, "mAdInstanceInfo", a_2.class);
            if (optionalAdInstance.isPresent()) {
                return Optional.of(parse(optionalAdInstance.get()));
            }

            return Optional.absent();
        }
    }

    /**
     * 插入点是ExpressResponse的g字段
     */
    public static final class NativeExpressResponseCrawler extends AdCrawler<ExpressResponse> {
        public NativeExpressResponseCrawler(AdSource<ExpressResponse> adSource) {
            super(adSource);
        }

        @Override
        protected final Optional<ThirdPartyLibrary> thirdPartyLibrary() {
            return AdvertiserCrawlers.provideThirdPartyLibrary();
        }

        @Override
        protected final Optional<AdInfo> crawl(ExpressResponse ad) {
            // Uses the runtime class of ad rather than a fixed class, so the lookup follows
            // whichever ExpressResponse implementation was passed in.
            Optional<a_2> optionalAdInstance = getDeclaredFieldInstance(ad.getClass(), ad, "g", a_2.class);
            if (optionalAdInstance.isPresent()) {
                return Optional.of(parse(optionalAdInstance.get()));
            }

            return Optional.absent();
        }
    }
}
