/*
 * Turns a supplier of Umeng AdDisplay objects into a bidding price source. The static factories
 * pass a ddo provider and a Logger named after the factory to of. That method returns an anonymous
 * subclass whose eCPM reads the ad afresh on every call. processBiddingResult has an empty body,
 * so eCPM is the only member with behaviour.
 */
package org.lorvaria.mediation.uunion;

import com.google.common.base.Optional;
import com.umeng.union.api.UMUnionApi;

import liq.ddo;

import org.lorvaria.mediation.bidding.d;
import org.lorvaria.mediation.core.base.c;

/**
 *  Just a helper-wrapper that easily generate some normal-behavior like {@link #eCPM()}.
 *
 */
public abstract class UMAdBidding {
    private static final String TAG = "BiddingPlatform.UM";

    /**
     * Both logging methods have empty bodies, so the info and warn calls in eCPM produce no
     * output.
     */
    private static class Logger {
        private final String className;

        public Logger(String className) {
            this.className = className;
        }

        void info(String methodName, String message) {
        }

        void warn(String methodName, String message) {
        }
    }

    public abstract Optional<Integer> eCPM();

    public final void processBiddingResult(d.a r, c<?> ad) {
        // do nothing
    }

    public static UMAdBidding ofUUnionNativeFeedAd(ddo<UMUnionApi.AdDisplay> thirdAdProvider) {
        return of(thirdAdProvider, new Logger("ofUUnionNativeFeedAd"));
    }

    public static UMAdBidding ofUUnionNativeBannerAd(ddo<UMUnionApi.AdDisplay> thirdAdProvider) {
        return of(thirdAdProvider, new Logger("ofUUnionNativeBannerAd"));
    }

    public static UMAdBidding ofUUnionInterstitialAd(ddo<UMUnionApi.AdDisplay> thirdAdProvider) {
        return of(thirdAdProvider, new Logger("ofUUnionInterstitialAd"));
    }

    static UMAdBidding of(ddo<UMUnionApi.AdDisplay> thirdAdProvider, final Logger logger) {
        return new UMAdBidding() {
            @Override
            public final Optional<Integer> eCPM() {
                // The provider is queried on each call and nothing is cached. A price asked for
                // before the ad is stored is therefore absent, and one asked for later is whatever
                // getECPM returns at that moment.
                final Optional<UMUnionApi.AdDisplay> ret = thirdAdProvider.provide();

                if (ret.isPresent()) {
                    int e = ret.get().getECPM();
                    logger.info("eCPM()", "eCPM: " + e);
                    return Optional.of(e);
                } else {
                    logger.warn("eCPM()", "eCPM: absent");
                    return Optional.absent();
                }
            }
        };
    }
}
