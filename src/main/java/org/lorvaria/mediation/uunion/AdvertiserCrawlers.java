/*
 * Extracts creative details from Umeng Union ad objects by reading a non-public field of type y
 * through reflection and copying its JSON into a ddc record. Each of the three nested crawlers
 * extends cxz for one ad type and names the field it reads: "a" for the splash and native ads, "b"
 * for the interstitial AdDisplay. If the field is absent, the crawler throws cya. Otherwise it
 * hands the value to the shared parse method. All three crawlers return the same kind of cxz.a
 * descriptor, built with the version string "1.4.0".
 */
package org.lorvaria.mediation.uunion;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.umeng.union.UMNativeAD;
import com.umeng.union.UMSplashAD;
import com.umeng.union.api.UMUnionApi;
import com.umeng.union.internal.y;

import liq.cxz;
import liq.cya;
import liq.ddc;
import liq.ddo;

import org.json.JSONObject;

/**
 * Crawlers that read the advertiser data held in the SDK's unexposed {@link y} field,
 * whose {@code f()} returns the raw ad {@link JSONObject}.
 */
public class AdvertiserCrawlers {
    /**
     * Builds a new descriptor on every call rather than caching one, and sets "1.4.0" through its
     * a method; all three crawlers return the result unchanged.
     */
    private static Optional<cxz.a> provideThirdPartyLibrary() {
        cxz.a library = new cxz.a();
        library.a("1.4.0");
        return Optional.of(library);
    }

    public static final class UMSplashADCrawler extends cxz<UMSplashAD> {
        public UMSplashADCrawler(ddo<UMSplashAD> thirdAdProvider) {
            super(thirdAdProvider);
        }

        @Override
        protected final Optional<cxz.a> thirdPartyLibrary() {
            return provideThirdPartyLibrary();
        }

        @Override
        protected final Optional<ddc> crawl(UMSplashAD ad) throws cya {
            // reflective read of the hidden field "a"
            Optional ret = getDeclaredFieldInstance(ad.getClass(), ad, "a", y.class);

            // An absent field ends the crawl with a cya exception rather than Optional.absent(),
            // so a caller never receives an empty result from this method.
            if (!ret.isPresent()) {
                throw new cya("[UMSplashADCrawler] a is NOT present!!");
            }

            return Optional.of(parse((y) ret.get()));
        }
    }

    public static final class UMInterstitialADCrawler extends cxz<UMUnionApi.AdDisplay> {
        public UMInterstitialADCrawler(ddo<UMUnionApi.AdDisplay> thirdAdProvider) {
            super(thirdAdProvider);
        }

        @Override
        protected final Optional<cxz.a> thirdPartyLibrary() {
            return provideThirdPartyLibrary();
        }

        @Override
        protected final Optional<ddc> crawl(UMUnionApi.AdDisplay ad) throws cya {
            // reflective read of the hidden field "b"
            Optional ret = getDeclaredFieldInstance(ad.getClass(), ad, "b", y.class);

            if (!ret.isPresent()) {
                throw new cya("[UMInterstitialADCrawler] a is NOT present!!");
            }

            return Optional.of(parse((y) ret.get()));
        }
    }

    public static final class UMNativeADCrawler extends cxz<UMNativeAD> {
        public UMNativeADCrawler(ddo<UMNativeAD> thirdAdProvider) {
            super(thirdAdProvider);
        }

        @Override
        protected final Optional<cxz.a> thirdPartyLibrary() {
            return provideThirdPartyLibrary();
        }

        @Override
        protected final Optional<ddc> crawl(UMNativeAD ad) throws cya {
            // reflective read of the hidden field "a"
            Optional ret = getDeclaredFieldInstance(ad.getClass(), ad, "a", y.class);

            if (!ret.isPresent()) {
                throw new cya("[UMNativeADCrawler] a is NOT present!!");
            }

            return Optional.of(parse((y) ret.get()));
        }
    }

    /**
     * Only title, content, image, the icon URL and size, pkg_name, dl and price come from the
     * JSON. The other text slots are set to the empty string, except d and g, which are written
     * only when icon_info exists. optString yields "" for a missing key, so absent JSON values
     * also become empty strings rather than null.
     */
    private static ddc parse(y in) {
        JSONObject jsonObject = in.f();
        ddc ret = new ddc();

        ret.a = jsonObject.optString("title");
        ret.b = jsonObject.optString("content");
        ret.c = jsonObject.optString("image");
        ret.e = "";
        ret.f = "";

        JSONObject icon_info = jsonObject.optJSONObject("icon_info");
        if (icon_info != null) {
            ret.d = icon_info.optString("url");
            String w = icon_info.optString("w");
            String h = icon_info.optString("h");

            // The size is joined only when both parts are non-empty: w "320" and h "480" give
            // "320x480". If either is missing, g keeps whatever value new ddc() gave it.
            if (!Strings.isNullOrEmpty(w) && !Strings.isNullOrEmpty(h)) {
                ret.g = w + "x" + h;
            }
        }

        ret.h = "";
        ret.i = "";
        ret.j = "";
        ret.k = "";
        ret.l = "";
        ret.m = "";
        ret.o = jsonObject.optString("pkg_name");
        ret.n = "";
        ret.p = "";
        ret.q = "";
        ret.r = "";
        ret.s = "";

        ret.t = jsonObject.optString("dl");
        ret.u = "";
        ret.v = "";
        ret.w = jsonObject.optString("price");

        return ret;
    }
}
