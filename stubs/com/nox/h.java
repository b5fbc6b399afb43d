/*
 * Stand-in for an obfuscated class of the maker's app updater (com.nox, not served): a() starts the
 * update check at the app's start for the activity in front, once the user has agreed to the
 * privacy policy (the cloud config starts then); see UpdateHelper.
 */
package com.nox;

import android.app.Activity;

import java.lang.ref.WeakReference;

import story.presenter.ActivityTracker;
import story.presenter.AppContext;

public final class h {
    private h() {
    }

    public static void a() {
        WeakReference<Activity> front = ActivityTracker.getInstance().getActivity();
        if (front != null && AppContext.isAuthorized()) {
            UpdateHelper.check(front.get(), false);
        }
    }
}
