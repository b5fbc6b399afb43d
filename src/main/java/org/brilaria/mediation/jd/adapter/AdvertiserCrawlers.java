/*
 * Pulls the first ad item out of a loaded com.jd.ad.sdk ad object and copies a few of its values
 * into a ddc. Each nested crawler subclasses cxz for one ad format and, in crawl, walks the format
 * object's internal fields down to a jad_ob response (or, for native ads, straight to the item
 * list). The shared static parse then descends through getJadItemData to the first jad_na. Every
 * missing link raises cya with a message naming the absent step, so a crawl that returns always
 * returns a present Optional. All five crawlers report the SDK version through
 * provideThirdPartyLibrary.
 */
package org.brilaria.mediation.jd.adapter;

import com.google.common.base.Optional;
import com.jd.ad.sdk.JadYunSdk;
import com.jd.ad.sdk.core.an.JadNativeAd;
import com.jd.ad.sdk.imp.banner.JadBanner;
import com.jd.ad.sdk.imp.feed.JadFeed;
import com.jd.ad.sdk.imp.interstitial.JadInterstitial;
import com.jd.ad.sdk.imp.splash.JadSplash;
import com.jd.ad.sdk.jad_al.jad_fs;
import com.jd.ad.sdk.jad_bm.jad_kx;
import com.jd.ad.sdk.jad_bm.jad_ly;
import com.jd.ad.sdk.jad_bm.jad_na;
import com.jd.ad.sdk.jad_bm.jad_ob;
import com.jd.ad.sdk.jad_bm.jad_pc;
import com.jd.ad.sdk.jad_jw.jad_bo;
import com.jd.ad.sdk.jad_jw.jad_cp;
import com.jd.ad.sdk.jad_jw.jad_dq;
import com.jd.ad.sdk.jad_jw.jad_er;
import com.jd.ad.sdk.jad_ly.jad_an;

import java.util.List;

import liq.cxz;
import liq.cya;
import liq.ddc;
import liq.ddo;

public class AdvertiserCrawlers {

  /**
   * Builds a new cxz.a on each call holding JadYunSdk.getSDKVersion(), so every crawler reports
   * the version of the SDK linked at runtime.
   */
  private static Optional<cxz.a> provideThirdPartyLibrary() {
    cxz.a thirdPartyLibrary = new cxz.a();
    thirdPartyLibrary.a(JadYunSdk.getSDKVersion());
    return Optional.of(thirdPartyLibrary);
  }

  /**
   * Used by the crawlers that reach a jad_ob: resolves its first item and passes it to the jad_na
   * overload.
   */
  private static Optional<ddc> parse(jad_ob adResponse) throws cya {
    Optional<jad_na> itemData = getJadItemData(adResponse);
    if (!itemData.isPresent()) {
      throw new cya("[JDAdvertiserCrawler] JadItem is NOT present!!");
    }
    return parse(itemData.get());
  }

  /**
   * Copies only a, b, c, l, m, s and t from the item's getters. Every other string slot is set to
   * an empty string and p to the literal "w*h", so those slots are non-null when this returns.
   */
  private static Optional<ddc> parse(jad_na jadItem) {
      ddc adData = new ddc();

      adData.a = jadItem.jad_ly();
      adData.b = jadItem.jad_dq();
      adData.c = jadItem.jad_iv();

      adData.d = "";
      adData.e = "";
      adData.f = "";
    adData.g = "";
    adData.h = "";
      adData.i = "";
      adData.j = "";
      adData.k = "";

      adData.l = jadItem.jad_er();
      adData.m = jadItem.jad_an();
      adData.o = "";
      adData.n = "";
      adData.p = "w*h";
      adData.q = "";
      adData.r = "";
      adData.s = jadItem.jad_mz();
      adData.t = jadItem.jad_fs();
      adData.u = "";
      adData.v = "";
      adData.w = "";

      return Optional.of(adData);
  }

  /**
   * Descends from the response's jad_fs() to the first jad_ly in its jad_an() list, then to that
   * entry's jad_cp(), then to the first jad_na in its jad_an() list. A null at any step, or an
   * empty list, throws cya naming that accessor; only index 0 is read at each list.
   */
  public static Optional<jad_na> getJadItemData(jad_ob adResponse) throws cya {
    Optional<jad_pc> adInfo = Optional.fromNullable(adResponse.jad_fs());
    if (!adInfo.isPresent()) {
      throw new cya(
          String.format("[JDAdvertiserCrawler] %s is NOT present!!", "com.jd.ad.sdk.jad_bm.jad_ob.jad_fs()"));
    }
    Optional<List<jad_ly>> items = Optional.fromNullable(adInfo.get().jad_an());
    if (!items.isPresent() || items.get().size() <= 0) {
      throw new cya(
          String.format("[JDAdvertiserCrawler] %s is NOT present!!", "com.jd.ad.sdk.jad_bm.jad_pc.jad_an()"));
    }
    Optional<jad_kx> jadKx = Optional.fromNullable(items.get().get(0).jad_cp());
    if (!jadKx.isPresent()) {
      throw new cya(
          String.format("[JDAdvertiserCrawler] %s is NOT present!!", "com.jd.ad.sdk.jad_bm.jad_ly.jad_cp()"));
    }
    Optional<List<jad_na>> itemList = Optional.fromNullable(jadKx.get().jad_an());
    // Falling through to the throw below covers both a null list and an empty one.
    if (itemList.isPresent() && itemList.get().size() > 0) {
      return Optional.of(itemList.get().get(0));
    }
    throw new cya(
        String.format("[JDAdvertiserCrawler] %s is NOT present!!", "com.jd.ad.sdk.jad_bm.jad_kx.jad_an()"));
  }

  /**
   * Banner path: the internal mBanner object, then the value behind its jad_qd field, then that
   * value's jad_an_3 response.
   */
  public final static class JDBannerAdCrawler extends cxz<JadBanner> {

    public JDBannerAdCrawler(ddo<JadBanner> jadProvider) {
        super(jadProvider);
    }

    @Override
    protected final Optional<a> thirdPartyLibrary() {
        return provideThirdPartyLibrary();
    }

    @Override
    protected final Optional<ddc> crawl(JadBanner rawData) throws cya {
        Optional<jad_bo> jad_boOptional = Optional.fromNullable(rawData.mBanner);
        if (!jad_boOptional.isPresent()) {
            throw new cya(
                String.format("[JDBannerAdCrawler] %s is NOT present!!", "mBanner"));
        }
        // Fully qualified because the simple name jad_an is already imported from
        // com.jd.ad.sdk.jad_ly; this path uses the class of that name from jad_kx.
        Optional<com.jd.ad.sdk.jad_kx.jad_an> bmOptional = getDeclaredFieldInstance(jad_bo.class, jad_boOptional.get(),
            "jad_qd", com.jd.ad.sdk.jad_kx.jad_an.class);
        // The developer name is optional and read before the jad_qd check: with jad_ly_2 null it
        // stays empty, otherwise it is String.valueOf of jad_iv().
        Optional<jad_fs> bmOptional2 = Optional.fromNullable(jad_boOptional.get().jad_ly_2);
        String developerName = "";
        if (bmOptional2.isPresent()) {
            developerName = String.valueOf(bmOptional2.get().jad_iv());
        }

        if (!bmOptional.isPresent()) {
            throw new cya(
                String.format("[JDBannerAdCrawler] %s is NOT present!!", "com.jd.ad.sdk.jad_jw.jad_bo.jad_qd"));
        }
        Optional<jad_ob> adOptional = Optional.fromNullable(bmOptional.get().jad_an_3);
        if (!adOptional.isPresent()) {
            throw new cya(
                String.format("[JDBannerAdCrawler] %s is NOT present!!", "com.jd.ad.sdk.jad_kx.jad_an"));
        }
        // Only the banner crawler overwrites slot f, which parse left empty, with the developer
        // name.
        Optional<ddc> iddcOptional = parse(adOptional.get());
        if (iddcOptional.isPresent()) {
            iddcOptional.get().f = developerName;
        }
        return iddcOptional;
    }
  }

  /**
   * Interstitial path: mInterstitial, then the jad_an behind its jad_ob field, then that object's
   * jad_an_3 response.
   */
  public final static class JDInterstitialAdCrawler extends cxz<JadInterstitial> {

    public JDInterstitialAdCrawler(ddo<JadInterstitial> jadProvider) {
        super(jadProvider);
    }

    @Override
    protected final Optional<a> thirdPartyLibrary() {
        return provideThirdPartyLibrary();
    }

    @Override
    protected final Optional<ddc> crawl(JadInterstitial rawData) throws cya {
        Optional<jad_dq> jadBidOptional = Optional.fromNullable(rawData.mInterstitial);
        if (!jadBidOptional.isPresent()) {
            throw new cya(
                String.format("[JDInterstitialAdCrawler] %s is NOT present!!", "JadInterstitial.mInterstitial"));
        }
        Optional<jad_an> bmOptional = getDeclaredFieldInstance(jad_dq.class, jadBidOptional.get(), "jad_ob",
            jad_an.class);
        if (!bmOptional.isPresent()) {
            throw new cya(
                String.format("[JDInterstitialAdCrawler] %s is NOT present!!", "com.jd.ad.sdk.jad_jw.jad_dq.jad_ob"));
        }
        Optional<jad_ob> adOptional = Optional.fromNullable(bmOptional.get().jad_an_3);
        if (!adOptional.isPresent()) {
            throw new cya(
                String.format("[JDInterstitialAdCrawler] %s is NOT present!!", "com.jd.ad.sdk.jad_ly.jad_an.jad_an"));
        }
        return parse(adOptional.get());
    }
  }

  /**
   * Feed path: the same three steps as the interstitial path, starting from feedImp.
   */
  public final static class JDNativeExpressAdCrawler extends cxz<JadFeed> {

    public JDNativeExpressAdCrawler(ddo<JadFeed> jadProvider) {
        super(jadProvider);
    }

    @Override
    protected final Optional<a> thirdPartyLibrary() {
        return provideThirdPartyLibrary();
    }

    @Override
    protected final Optional<ddc> crawl(JadFeed rawData) throws cya {
        // Checked with a plain null test rather than Optional, with the same cya outcome.
        jad_cp loader = rawData.feedImp;
        if (loader == null) {
            throw new cya(String.format("[JDNativeExpressAdCrawler] %s is NOT present!!", "feedImp"));
        }

        Optional<jad_an> bmOptional = getDeclaredFieldInstance(jad_cp.class, loader, "jad_ob", jad_an.class);
        if (!bmOptional.isPresent()) {
            throw new cya(
                String.format("[JDNativeExpressAdCrawler] %s is NOT present!!", "com.jd.ad.sdk.jad_jw.jad_cp.jad_ob"));
        }
        Optional<jad_ob> adOptional = Optional.fromNullable(bmOptional.get().jad_an_3);
        if (!adOptional.isPresent()) {
            throw new cya(
                String.format("[JDNativeExpressAdCrawler] %s is NOT present!!", "com.jd.ad.sdk.jad_nw.jad_cp"));
        }
        return parse(adOptional.get());
    }
  }

  /**
   * Native path needs no internal field lookup: the item list comes from jad_dq(), and its first
   * element goes straight to the jad_na parse, skipping getJadItemData.
   */
  public final static class JDNativeAdCrawler extends cxz<JadNativeAd> {

    public JDNativeAdCrawler(ddo<JadNativeAd> jadProvider) {
        super(jadProvider);
    }

    @Override
    protected final Optional<a> thirdPartyLibrary() {
        return provideThirdPartyLibrary();
    }

    @Override
    protected final Optional<ddc> crawl(JadNativeAd rawData) throws cya {
        Optional<List<jad_na>> itemOptional = Optional.fromNullable(rawData.jad_dq());
        if (!itemOptional.isPresent() || itemOptional.get().size() <= 0) {
            throw new cya(
                String.format("[JDNativeAdCrawler] %s is NOT present!!", "JadNativeAd.jad_dq()"));
        }
        return parse(itemOptional.get().get(0));
    }
  }

  /**
   * Splash path: splashAdImp, then the value behind its jad_ob field, then that value's jad_an_3
   * response.
   */
  public final static class JDSplashAdCrawler extends cxz<JadSplash> {

    public JDSplashAdCrawler(ddo<JadSplash> jadProvider) {
        super(jadProvider);
    }

    @Override
    protected final Optional<a> thirdPartyLibrary() {
        return provideThirdPartyLibrary();
    }

    @Override
    protected final Optional<ddc> crawl(JadSplash rawData) throws cya {
        Optional<jad_er> jad_erOptional = Optional.fromNullable(rawData.splashAdImp);
        if (!jad_erOptional.isPresent()) {
            throw new cya(
                String.format("[JDSplashAdCrawler] %s is NOT present!!", "splashAdImp"));
        }
        // Fully qualified because this path uses the jad_an class from com.jd.ad.sdk.jad_na, not
        // the imported one from jad_ly.
        Optional<com.jd.ad.sdk.jad_na.jad_an> bmOptional = getDeclaredFieldInstance(jad_er.class, jad_erOptional.get(),
            "jad_ob", com.jd.ad.sdk.jad_na.jad_an.class);
        if (!bmOptional.isPresent()) {
            throw new cya(
                String.format("[JDSplashAdCrawler] %s is NOT present!!", "com.jd.ad.sdk.jad_jw.jad_er.jad_ob"));
        }

        Optional<jad_ob> adOptional = Optional.fromNullable(bmOptional.get().jad_an_3);
        if (!adOptional.isPresent()) {
            throw new cya(
                String.format("[JDSplashAdCrawler] %s is NOT present!!", "com.jd.ad.sdk.jad_nw.jad_cp"));
        }
        return parse(adOptional.get());
    }
  }

}
