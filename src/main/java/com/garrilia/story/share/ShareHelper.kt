package com.garrilia.story.share

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.drawable.Drawable
import android.util.Log
import com.garrilia.story.share.resolveinfo.AppResolveInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import story.presenter.AppContext
import story.presenter.BuildConfig

/**
 * Tracks the running query so overlapping calls do not start a second one.
 */
private var queryJob: Job? = null

var textShareApps: ArrayList<AppResolveInfo>? = null
    private set

var videoShareApps: ArrayList<AppResolveInfo>? = null
    private set

var audioShareApps: ArrayList<AppResolveInfo>? = null
    private set

/**
 * A query starts only when none is active and all three lists are still null. Once any list is
 * filled, later calls do nothing until reset. An empty result is stored as null, so if all three
 * come back empty the next call queries again.
 */
fun queryShareApp() {
    if (!(queryJob?.isActive ?: false)
        && textShareApps == null
        && videoShareApps == null
        && audioShareApps == null
    ) {
        queryJob = MainScope().launch(Dispatchers.IO) {
            val pm = AppContext.getContext().packageManager
            val textIntent = Intent().apply {
                action = Intent.ACTION_SEND
                flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                type = ShareAppMoreDialog.MimeType.TEXT.mimeString
            }
            val videoIntent = Intent().apply {
                action = Intent.ACTION_SEND
                flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                type = ShareAppMoreDialog.MimeType.VIDEO.mimeString
            }
            val audioIntent = Intent().apply {
                action = Intent.ACTION_SEND
                flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                type = ShareAppMoreDialog.MimeType.AUDIO.mimeString
            }
            // MATCH_DEFAULT_ONLY keeps only activities that accept the default category, as an
            // implicit share Intent requires.
            val tempTexts =
                pm.queryIntentActivities(textIntent, PackageManager.MATCH_DEFAULT_ONLY)
            val tempVideos =
                pm.queryIntentActivities(videoIntent, PackageManager.MATCH_DEFAULT_ONLY)
            val tempAudios =
                pm.queryIntentActivities(audioIntent, PackageManager.MATCH_DEFAULT_ONLY)
            textShareApps = if (tempTexts.isEmpty()) null else filterAppResolveInfos(tempTexts, pm, this)
            videoShareApps = if (tempVideos.isEmpty()) null else filterAppResolveInfos(tempVideos, pm, this)
            audioShareApps = if (tempAudios.isEmpty()) null else filterAppResolveInfos(tempAudios, pm, this)
            if (BuildConfig.DEBUG) {
                Log.d(
                    "queryShareApp",
                    "can share text App size is ${textShareApps?.size}; can share video App size is ${videoShareApps?.size}"
                )
            }
        }
    }
}

/**
 * If the scope is cancelled partway through, the remaining entries are skipped and a shorter list
 * is returned.
 */
private fun filterAppResolveInfos(
    apps: List<ResolveInfo>,
    pm: PackageManager,
    scope: CoroutineScope
): ArrayList<AppResolveInfo> {
    val size = apps.size
    val list = ArrayList<AppResolveInfo>(size)
    for (app in apps) {
        // Entries are only collected while the query is still running
        if (scope.isActive) {
            list.add(
                AppResolveInfo(
                    app,
                    app.loadLabel(pm).toString(),
                )
            )
        }
    }
    return list
}

fun getLauncherIcon(context: Context, packageName: String, launcherName: String): Drawable? {
    val pm = context.packageManager ?: return null
    val launchIntent = Intent()
    launchIntent.setPackage(packageName)
    launchIntent.setComponent(ComponentName(packageName, launcherName))
    try {
        // getActivityIcon throws when the component is not installed. That failure and any other
        // one give null, with the trace printed only in debug builds.
        return pm.getActivityIcon(launchIntent)
    } catch (e: Exception) {
        if (VideoShareFragment.isDebug()) {
            e.printStackTrace()
        }
    }
    return null
}

/**
 * Cancels any query in progress and clears the lists, so the next queryShareApp call starts over.
 */
fun reset() {
    queryJob?.cancel()
    queryJob = null
    textShareApps = null
    videoShareApps = null
    audioShareApps = null
}
