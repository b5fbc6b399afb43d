/*
 * Supplies rewarded ad unit ids. The holder reads each id once from ads_config.prop via
 * AdConfigReader during its class initialization, with a placeholder default kept whenever the
 * facade returns null. The outer class's methods forward to holder getters, and three of them
 * return the same un-mark id.
 */
package com.garrilia.story.ad;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A namespace for the holder of rewarded ad unit ids.
 */
public final class RewardAdUnitIds {
    public static final RewardAdUnitIdHolder holder = RewardAdUnitIdHolder.INSTANCE;

    /**
     * Fields are private static and set only in their initializers, so every getter returns the
     * value captured the first time the holder is used.
     */
    public static final class RewardAdUnitIdHolder {
        static final RewardAdUnitIdHolder INSTANCE = new RewardAdUnitIdHolder();
        private static String rewardHdSaveUnlockId = AdConfigReader.readConfig("ads_config.prop", "id_reward_ad_hd_save_unlock", "YOUR_REWARD_HD_SAVE_UNLOCK_AD_ID");
        private static String rewardUnMarkId = AdConfigReader.readConfig("ads_config.prop", "id_reward_ad_un_mark", "YOUR_REWARD_UN_MARK_AD_ID");
        private static String rewardUnLockProId = AdConfigReader.readConfig("ads_config.prop", "id_reward_ad_un_lock_pro", "YOUR_REWARD_UN_LOCK_PRO_AD_ID");
        private static String rewardTemplateDownloadId = AdConfigReader.readConfig("ads_config.prop", "id_reward_ad_template_download", "YOUR_REWARD_TEMPLATE_DOWNLOAD_AD_ID");
        private static String rewardDetailToAlbumId = AdConfigReader.readConfig("ads_config.prop", "id_reward_detail_to_album", "YOUR_REWARD_DETAIL_TO_ALBUM_AD_ID");
        private static String rewardPayRetainId = AdConfigReader.readConfig("ads_config.prop", "id_reward_pay_retain", "YOUR_REWARD_PAY_RETAIN_AD_ID");

        private RewardAdUnitIdHolder() {
        }

        public final String getRewardHdSaveUnlockId() {
            return rewardHdSaveUnlockId;
        }

        public final String getRewardUnMarkId() {
            return rewardUnMarkId;
        }

        public final String getRewardUnLockProId() {
            return rewardUnLockProId;
        }

        public final String getRewardTemplateDownloadId() {
            return rewardTemplateDownloadId;
        }

        public final String getRewardDetailToAlbumId() {
            return rewardDetailToAlbumId;
        }

        public final String getRewardPayRetainId() {
            return rewardPayRetainId;
        }
    }

    public static final RewardAdUnitIds INSTANCE = new RewardAdUnitIds();

    private RewardAdUnitIds() {
    }

    /** the template download reward ad's id */
    public static String get() {
        return holder.getRewardTemplateDownloadId();
    }

    /**
     * Returns the unlock-pro id; no other accessor here returns this value.
     */
    public static String unlockProAdUnitId() {
        return holder.getRewardUnLockProId();
    }

    /** the watermark removal reward ad's id */
    public static String getUnlockUnitId() {
        return holder.getRewardUnMarkId();
    }

    /**
     * Returns the same value as getUnlockUnitId and getUnmarkUnitId, so changing the un-mark key
     * affects all three.
     */
    public static String getUnMarkId() {
        return holder.getRewardUnMarkId();
    }

    /**
     * An instance method reached through INSTANCE, yet it returns the same static value as the two
     * methods above.
     */
    public String getUnmarkUnitId() {
        return holder.getRewardUnMarkId();
    }
}
