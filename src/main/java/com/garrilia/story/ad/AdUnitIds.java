/*
 * Holds four interstitial ad unit ids, read from ads_config.prop when AdUnitIdsHolder is first
 * initialized, each with its own default passed to AdConfigReader. The nested holder's single
 * instance is referenced by both Companion and holder. The outer static and instance getters
 * forward to the holder's getters, so several differently named methods return the same export id.
 */
package com.garrilia.story.ad;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class AdUnitIds {

    /**
     * Its static initializer creates the instance and reads the ids; the ids are read only there.
     */
    public static final class AdUnitIdsHolder {
        static final AdUnitIdsHolder INSTANCE;
        private static String interstitialAlbumId;
        private static final String interstitialExportId;
        private static final String interstitialSplashHomeId;
        private static final String interstitialDetailToHomeId;

        private AdUnitIdsHolder() {
        }

        /** the export interstitial's id */
        public final String getId() {
            // Returns the same value as exportUnitId and getExportAdId.
            return interstitialExportId;
        }

        public final String albumUnitId() {
            return interstitialAlbumId;
        }

        public final String exportUnitId() {
            return interstitialExportId;
        }

        public final String getAlbumAdId() {
            return interstitialAlbumId;
        }

        public final String getExportAdId() {
            return interstitialExportId;
        }

        public final String getSplashHomeAdId() {
            return interstitialSplashHomeId;
        }

        public final String getDetailToHomeAdId() {
            return interstitialDetailToHomeId;
        }

        static {
            AdUnitIdsHolder holder = new AdUnitIdsHolder();
            INSTANCE = holder;
            // Each call passes AdConfigReader the file name, the key and a default value.
            interstitialAlbumId = AdConfigReader.readConfig("ads_config.prop", "id_interstitial_ad_album", "YOUR_ALBUM_AD_UNIT_ID");
            interstitialExportId = AdConfigReader.readConfig("ads_config.prop", "id_interstitial_ad_export", "YOUR_EXPORT_AD_UNIT_ID");
            interstitialSplashHomeId = AdConfigReader.readConfig("ads_config.prop", "id_interstitial_splash_home", "YOUR_SPLASH_HOME_AD_UNIT_ID");
            interstitialDetailToHomeId = AdConfigReader.readConfig("ads_config.prop", "id_interstitial_detail_to_home", "YOUR_DETAIL_TO_HOME_AD_UNIT_ID");
        }
    }

    /** the one shared holder */
    public static final AdUnitIdsHolder Companion = AdUnitIdsHolder.INSTANCE;

    /**
     * Same object as Companion; the forwarding getters below read through this field.
     */
    public static final AdUnitIdsHolder holder = AdUnitIdsHolder.INSTANCE;
    public static final AdUnitIds INSTANCE = new AdUnitIds();

    private AdUnitIds() {
    }

    /**
     * exportInterstitialId and getExportInterstitialId both return the holder's export id.
     */
    public static String exportInterstitialId() {
        return holder.getExportAdId();
    }

    public static String getExportInterstitialId() {
        return holder.getExportAdId();
    }

    public String getAlbumUnitId() {
        return holder.getAlbumAdId();
    }

    public String getExportUnitId() {
        return holder.getExportAdId();
    }
}
