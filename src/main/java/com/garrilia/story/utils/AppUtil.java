/*
 * Forwards the privacy check and the ad-state sync to ViekaUtil, through one shared instance and a
 * Companion holder, both with private constructors.
 */
package com.garrilia.story.utils;

/**
 * App-wide state checks, kept in ViekaUtil.
 */
public final class AppUtil {
    public static final AppUtil INSTANCE = new AppUtil();
    public static final Companion Companion = new Companion();

    private AppUtil() {
    }

    public boolean isPrivacyDone() {
        return ViekaUtil.isPrivacyDone();
    }

    public static final class Companion {
        private Companion() {
        }

        public void syncAdState() {
            ViekaUtil.syncAdState();
        }
    }
}
