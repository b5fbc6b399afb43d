/* Stand-in for the GroMore mediation SDK (com.bytedance.msdk, not served): only the members this app calls; an ad loads as a plain "Ad" view through the SDK's own callbacks, and adstandin.StandInAds.setNoFill("gromore", true) makes loads report no fill. */
package com.bytedance.msdk.api.v2.slot;

import com.bytedance.msdk.api.v2.slot.paltform.GMAdSlotBaiduOption;
import com.bytedance.msdk.api.v2.slot.paltform.GMAdSlotGDTOption;

/** Common setters of the slot builders; the stand-in keeps only the ad count. */
public abstract class GMAdSlotBase {
    public int adCount = 1;

    @SuppressWarnings("unchecked")
    public abstract static class Builder<B extends Builder<B>> {
        protected int adCount = 1;

        public B setImageAdSize(int width, int height) {
            return (B) this;
        }

        public B setAdCount(int count) {
            adCount = count;
            return (B) this;
        }

        public B setDownloadType(int type) {
            return (B) this;
        }

        public B setVolume(float volume) {
            return (B) this;
        }

        public B setMuted(boolean muted) {
            return (B) this;
        }

        public B setGMAdSlotGDTOption(GMAdSlotGDTOption option) {
            return (B) this;
        }

        public B setGMAdSlotBaiduOption(GMAdSlotBaiduOption option) {
            return (B) this;
        }

        public B setUserID(String userId) {
            return (B) this;
        }

        public B setOrientation(int orientation) {
            return (B) this;
        }

        public B setBidNotify(boolean notify) {
            return (B) this;
        }
    }
}
