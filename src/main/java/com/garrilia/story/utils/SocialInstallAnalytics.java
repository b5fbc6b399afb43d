/*
 * Adds two booleans to a Bundle that tell whether a Facebook app and an Instagram app are
 * installed. Each one counts as installed if either its full or its lite package is present.
 * Nothing is added until ViekaUtil.isPrivacyDone() is true.
 */
package com.garrilia.story.utils;

import android.content.Context;
import android.os.Bundle;

import kotlin.jvm.internal.Intrinsics;

public final class SocialInstallAnalytics extends org.alex.analytics.a.b {
    private final Context context;

    public SocialInstallAnalytics(Context context) {
        super();
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    @Override
    public void a(Bundle bundle) {
        // Before this check passes, the bundle is left untouched and neither key is written.
        if(ViekaUtil.isPrivacyDone()) {
            boolean insFlag = false;
            boolean fbInstalled = StoryDownloader.isAppInstalled(this.context, "com.facebook.katana");
            if(!fbInstalled) {
                fbInstalled = StoryDownloader.isAppInstalled(this.context, "com.facebook.lite");
            }

            boolean insInstalled = StoryDownloader.isAppInstalled(this.context, "com.instagram.android");
            if(!insInstalled) {
                insInstalled = StoryDownloader.isAppInstalled(this.context, "com.instagram.lite");
            }

            if(bundle != null) {
                bundle.putBoolean("install_fb_b", fbInstalled);
            }

            // insFlag simply mirrors insInstalled. A null bundle receives neither key.
            if(bundle != null) {
                if(insInstalled) {
                    insFlag = true;
                }

                bundle.putBoolean("install_ins_b", insFlag);
            }
        }
    }

    public final Context getContext() {
        return this.context;
    }
}
