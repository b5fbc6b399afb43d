/*
 * Counts started activities to flag the app as foreground or background in BaseApplication, and
 * starts a splash ad when the same activity resumes after being paused for more than three
 * seconds. onActivityPaused records the paused activity's class name and time, and
 * onActivityResumed compares the resuming activity against them. onActivityStarted and
 * onActivityStopped raise and lower the count, so the tracker must be registered once on the
 * Application for every start to pair with a stop. On activity creation once privacy consent is no
 * longer required, it posts a main-thread task that hides the app's task from the recents list.
 */
package com.garrilia.story.utils

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.garrilia.story.BaseApplication
import com.garrilia.story.base.activity.BaseActivity
import com.garrilia.story.SplashAdLauncher
import defPackage.MainActivity
import defPackage.RecommendStoryActivity
import story.presenter.BuildConfig
import story.presenter.PrivacyChecker
import java.util.concurrent.atomic.AtomicBoolean

class ActivityLifecycleTracker : Application.ActivityLifecycleCallbacks {

    companion object {
        private val DEBUG = BuildConfig.DEBUG

        private const val TAG = "ActivityLifecycle"

        /** 同一 Activity 暂停后超过此时长（毫秒）再恢复，才尝试展示开屏广告 */
        private const val AD_SHOW_MILLIS_THRESHOLD = 3000L
    }

    /**
     * Overwritten on every pause, and compared on resume so that an ad is considered only when the
     * same activity class comes back, such as returning from the home screen, and not when moving
     * between screens.
     */
    private var lastActivityName: String? = null

    /** 前台运行的 Activity 数量，用于判断 App 是否切到后台（= 0 时切入后台） */
    private var foregroundActivityCount = 0

    /** 上一个 Activity 暂停的时间戳，用于计算从后台返回前台的间隔 */
    private var lastPausedTime: Long = 0
    /**
     * Task ids already passed to excludeFromRecents; a repeated id returns early, and entries are
     * never removed.
     */
    private val recentTaskIds = ArrayList<Int>()
    /**
     * Set to true when the first exclusion is posted, so later creations post nothing more for the
     * life of this tracker.
     */
    private val excludeTaskPending = AtomicBoolean(false)

    /** 恢复时不展示开屏广告的 Activity 类 */
    private val adExcludedClasses = arrayOf<Class<out Activity>>(
        RecommendStoryActivity::class.java
    )

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (DEBUG) {
            Log.d(TAG, "onActivityCreated -> $activity")
            Log.d(TAG, "onActivityCreated getActivityName(activity)-> ${getActivityName(activity)}")
            Log.d(TAG, "onActivityCreated Sub-> ${Any::javaClass.javaClass.canonicalName}")
        }
        // Nothing is posted while privacy consent is still required; the posted task runs after
        // the current main-thread work, so the creating activity already has its task.
        if (!PrivacyChecker.isPrivacyRequired() && !excludeTaskPending.get()) {
            excludeTaskPending.compareAndSet(false, true)
            Handler(Looper.getMainLooper()).post { excludeFromRecents(activity) }
        }
    }

    /**
     * Matched by canonical class name; these activities never trigger the resume ad.
     */
    private fun isExcludedActivity(name: String?): Boolean {
        return name == "defPackage.DeepLinkActivity" ||
            name == "defPackage.AccountLoginActivity" ||
            name == "defPackage.SubscriptionActivity"
    }

    override fun onActivityStarted(activity: Activity) {
        foregroundActivityCount++
        if (DEBUG) {
            Log.d(TAG, "onActivityStarted -> $activity")
            Log.d(TAG, "onActivityStarted foregroundActivityCount++++++++++ $foregroundActivityCount")
        }
    }

    override fun onActivityResumed(activity: Activity) {
        if (DEBUG) Log.d(TAG, "onActivityResumed -> $activity")
        if (MainActivity.isBackFromDetail() && activity is AppCompatActivity) {
            MainActivity.setBackFromDetail(false)
        }

        val intervalTime = System.currentTimeMillis() - lastPausedTime
        if (DEBUG) {
            Log.d(TAG, "intervalTime :$intervalTime")
            Log.d(TAG, "lastActivityName :$lastActivityName")
        }

        val currentActivityName = getActivityName(activity)
        // Example: an activity paused at t=10000 and resumed at t=14500 gives 4500 > 3000, so a
        // BaseActivity outside both exclusion lists starts the splash; resuming at t=12000 (2000
        // ms) or resuming a different class shows no ad.
        if (currentActivityName == lastActivityName &&
            !isExcludedActivity(currentActivityName) &&
            activity is BaseActivity &&
            !adExcludedClasses.contains(activity.javaClass) &&
            intervalTime > AD_SHOW_MILLIS_THRESHOLD
        ) {
            if (DEBUG) Log.d(TAG, "show ad")
            SplashAdLauncher.startSplash(activity, false)
        } else {
            if (DEBUG) Log.d(TAG, "no ad")
        }

        // Only ever sets true here; false is set in onActivityStopped when the count falls to
        // zero.
        if (foregroundActivityCount > 0) {
            BaseApplication.setForeground(true)
            if (DEBUG) Log.d(TAG, "switch to foreground")
        }
        if (DEBUG) Log.d(TAG, "onActivityResumed foregroundActivityCount-> $foregroundActivityCount")
    }

    override fun onActivityPaused(activity: Activity) {
        lastActivityName = getActivityName(activity)
        lastPausedTime = System.currentTimeMillis()
        if (DEBUG) {
            Log.d(TAG, "onActivityPaused lastActivityName-> $lastActivityName")
            Log.d(TAG, "onActivityPaused foregroundActivityCount-> $foregroundActivityCount")
        }
    }

    override fun onActivityStopped(activity: Activity) {
        // Pre-decrement: a count of 1 becomes 0 on this stop and marks the app as backgrounded.
        if (--foregroundActivityCount == 0) {
            BaseApplication.setForeground(false)
            if (DEBUG) Log.d(TAG, "switch to background")
        }
        if (DEBUG) {
            Log.d(TAG, "onActivityStopped -> $activity")
            Log.d(TAG, "onActivityStopped foregroundActivityCount-------- $foregroundActivityCount")
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {
        if (DEBUG) Log.d(TAG, "onActivityDestroyed -> $activity")
    }

    /**
     * canonicalName is null for anonymous and local classes.
     */
    private fun getActivityName(activity: Activity) = activity.javaClass.canonicalName

    private fun excludeFromRecents(context: Activity) {
        try {
            val taskId = context.taskId
            if (DEBUG) Log.d(TAG, "context.taskId:$taskId")
            if (recentTaskIds.contains(taskId)) {
                if (DEBUG) Log.d(TAG, "taskId has contain return")
                return
            }
            recentTaskIds.add(taskId)
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // Only the first app task is used; an empty list throws here, and the catch below
            // absorbs it.
            val task = am.appTasks[0]
            if (task != null) {
                // Task info is read only for debug logging and only from API 23 (M).
                if (DEBUG && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    val top = task.taskInfo.topActivity
                    Log.d(TAG, "task.taskInfo.topActivity?.className:${top?.className}")
                    val base = task.taskInfo.baseActivity
                    Log.d(TAG, "task.taskInfo.baseActivity?.className:${base?.className}")
                }
                task.setExcludeFromRecents(true)
            }
        } catch (e: Exception) {
            if (DEBUG) {
                e.printStackTrace()
                Log.d(TAG, "e=${e.message}")
            }
        }
    }
}
