/*
 * Holds the splash ad unit id, read once from ads_config.prop through AdConfigReader when the
 * holder class initializes, with a placeholder default. holder and Companion refer to the same
 * instance, and getUnitId and getSplashId return the same value. AdPreloader reads this id in both
 * preload and show, so both build the same cache key.
 */
package com.garrilia.story.ad;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface SplashAdUnitIds {
    public static final SplashAdUnitIdHolder holder = SplashAdUnitIdHolder.INSTANCE;
    SplashAdUnitIdHolder Companion = SplashAdUnitIdHolder.INSTANCE;

    public final class SplashAdUnitIdHolder {
        static final SplashAdUnitIdHolder INSTANCE = new SplashAdUnitIdHolder();
        private static String splashId = AdConfigReader.readConfig("ads_config.prop", "id_splash_id", "YOUR_SPLASH_AD_ID");

        private SplashAdUnitIdHolder() {
        }

        /** the same as getSplashId */
        public final String getUnitId() {
            return getSplashId();
        }

        public final String getSplashId() {
            return splashId;
        }
    }
}
