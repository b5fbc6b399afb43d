/*
 * Supplies native ad unit ids for each screen. The holder reads every id once from ads_config.prop
 * through AdConfigReader when its class first initializes, and keeps the values in private static
 * fields. A placeholder default is kept for any key the facade returns null for. The outer static
 * and instance methods forward to the holder's getters, and several return the same id under
 * different names.
 */
package com.garrilia.story.ad;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A namespace for the holder of native ad unit ids.
 */
public final class NativeAdUnitIds {
    public static final NativeAdUnitIdHolder holder = NativeAdUnitIdHolder.INSTANCE;

    /**
     * Each field is assigned only in its initializer, so the holder keeps the value read at class
     * initialization for the rest of the run.
     */
    public static final class NativeAdUnitIdHolder {
        static final NativeAdUnitIdHolder INSTANCE = new NativeAdUnitIdHolder();
        /**
         * The third argument is the value kept whenever the facade returns null for this key.
         */
        private static String feedId = AdConfigReader.readConfig("ads_config.prop", "id_native_ad_feed", "YOUR_NATIVE_FEED_AD_ID");
        private static String galleryTopId = AdConfigReader.readConfig("ads_config.prop", "id_native_ad_gallery_top", "YOUR_NATIVE_GALLERY_TOP_AD_ID");
        private static String exportPageTopId = AdConfigReader.readConfig("ads_config.prop", "id_native_ad_export_page_top", "YOUR_NATIVE_EXPORT_PAGE_TOP_AD_ID");
        private static String sharePageTopId = AdConfigReader.readConfig("ads_config.prop", "id_native_ad_share_page_top", "YOUR_NATIVE_SHARE_PAGE_TOP_AD_ID");
        private static String myStoryBottomId = AdConfigReader.readConfig("ads_config.prop", "id_native_ad_my_story_bottom", "YOUR_NATIVE_MY_STORY_BOTTOM_AD_ID");
        private static String templateSwitchId = AdConfigReader.readConfig("ads_config.prop", "id_native_ad_template_switch", "YOUR_NATIVE_TEMPLATE_SWITCH_AD_ID");

        private NativeAdUnitIdHolder() {
        }

        /**
         * Returns the same field as getNativeExportPageTopId, so the two are interchangeable.
         */
        public final String exportTopUnitId() {
            return exportPageTopId;
        }

        /**
         * Returns the same field as getNativeSharePageTopId.
         */
        public final String shareTopUnitId() {
            return sharePageTopId;
        }

        public final String getNativeFeedId() {
            return feedId;
        }

        public final String getNativeGalleryTopId() {
            return galleryTopId;
        }

        public final String getNativeExportPageTopId() {
            return exportPageTopId;
        }

        public final String getNativeSharePageTopId() {
            return sharePageTopId;
        }

        public final String getNativeMyStoryBottomId() {
            return myStoryBottomId;
        }

        public final String getNativeTemplateSwitchId() {
            return templateSwitchId;
        }
    }

    public static final NativeAdUnitIds INSTANCE = new NativeAdUnitIds();

    private NativeAdUnitIds() {
    }

    public static String getFeedAdUnitId() {
        return holder.getNativeFeedId();
    }

    public static String exportPageTopId() {
        return holder.getNativeExportPageTopId();
    }

    /**
     * getShareUnitId, getSharePageTopId and getSharePageUnitId all return the same share page id,
     * so changing that config key affects all three.
     */
    public static String getShareUnitId() {
        return holder.getNativeSharePageTopId();
    }

    public static String getSharePageTopId() {
        return holder.getNativeSharePageTopId();
    }

    /**
     * These are instance methods, reached through INSTANCE, but they read the same static holder;
     * this one matches the static exportPageTopId.
     */
    public String getExportPageUnitId() {
        return holder.getNativeExportPageTopId();
    }

    public String getSharePageUnitId() {
        return holder.getNativeSharePageTopId();
    }

    public String getTemplateSwitchUnitId() {
        return holder.getNativeTemplateSwitchId();
    }
}
