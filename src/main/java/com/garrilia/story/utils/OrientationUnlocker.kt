package com.garrilia.story.utils

import android.app.Activity
import android.content.pm.ActivityInfo

object OrientationUnlocker {

    /**
     * Sets the activity's [ActivityInfo.screenOrientation] to
     * [ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED] through reflection on the
     * private `mActivityInfo` field. Any failure is ignored.
     */
    fun releaseOrientationLock(activity: Activity) {
        try {
            // The field is looked up on Activity itself, so it is found for any subclass passed
            // in.
            val mActivityInfo = Activity::class.java.getDeclaredField("mActivityInfo")
            mActivityInfo.isAccessible = true
            (mActivityInfo[activity] as ActivityInfo).screenOrientation =
                ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } catch (e: Exception) {
        }

    }
}
