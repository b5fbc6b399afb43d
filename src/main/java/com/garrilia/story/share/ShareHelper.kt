/*
 * Finds installed apps that accept shared text, video or audio, and sends share intents to them.
 * queryShareApp runs one background ACTION_SEND query per mime type and caches the results in
 * three file-level lists. reset cancels that query and clears the lists, and a new query starts
 * only when no query is active and all three lists are null. ShareHelper builds tile lists of
 * known apps found on the device. Its text and file shares meet in send, which targets one app or
 * falls back to the system chooser.
 */
package com.garrilia.story.share

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.FileUriExposedException
import android.util.Log
import androidx.core.content.FileProvider
import cn.prime.story.android.R
import com.garrilia.story.share.resolveinfo.AppResolveInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import story.presenter.AppContext
import story.presenter.BuildConfig
import story.presenter.ShareVideoBean
import story.presenter.ToastUtils
import story.presenter.ViekaShareAppInfo
import java.io.File

/**
 * A job counts as busy only while it is active, so a finished job does not block a later query.
 */
private var queryJob: Job? = null

/**
 * Null before the query finishes, after reset, or when no activity takes the type. If all three
 * lists end up null, the next queryShareApp call queries again.
 */
var textShareApps: ArrayList<AppResolveInfo>? = null
    private set

var videoShareApps: ArrayList<AppResolveInfo>? = null
    private set

var audioShareApps: ArrayList<AppResolveInfo>? = null
    private set

/**
 * Returns at once, and the lists fill in later. After a query sets any list, calls do nothing
 * until reset.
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
            val tempTexts =
                pm.queryIntentActivities(textIntent, PackageManager.MATCH_DEFAULT_ONLY)
            val tempVideos =
                pm.queryIntentActivities(videoIntent, PackageManager.MATCH_DEFAULT_ONLY)
            val tempAudios =
                pm.queryIntentActivities(audioIntent, PackageManager.MATCH_DEFAULT_ONLY)
            // An empty result is stored as null rather than as an empty list.
            val texts = if (tempTexts.isEmpty()) null else filterAppResolveInfos(tempTexts, pm, this)
            val videos = if (tempVideos.isEmpty()) null else filterAppResolveInfos(tempVideos, pm, this)
            val audios = if (tempAudios.isEmpty()) null else filterAppResolveInfos(tempAudios, pm, this)
            // A reset during the query cancels this job, so the lists it cleared stay null instead
            // of taking stale results.
            if (!isActive) return@launch
            textShareApps = texts
            videoShareApps = videos
            audioShareApps = audios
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
 * Pairs each ResolveInfo with its loaded label. Once the scope is cancelled, the loop stops
 * loading labels, and the caller discards the partial list.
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

/**
 * Returns null when there is no package manager or when getActivityIcon throws, for example for a
 * component that is not installed. The trace is printed only when VideoShareFragment.isDebug() is
 * true.
 */
fun getLauncherIcon(context: Context, packageName: String, launcherName: String): Drawable? {
    val pm = context.packageManager ?: return null
    val launchIntent = Intent()
    launchIntent.setPackage(packageName)
    launchIntent.setComponent(ComponentName(packageName, launcherName))
    try {
        return pm.getActivityIcon(launchIntent)
    } catch (e: Exception) {
        if (VideoShareFragment.isDebug()) {
            e.printStackTrace()
        }
    }
    return null
}

/**
 * Cancellation is cooperative, so a running query stops at its next isActive check.
 */
fun reset() {
    queryJob?.cancel()
    queryJob = null
    textShareApps = null
    videoShareApps = null
    audioShareApps = null
}

/**
 * Builds the send intents. A share with an app targets that app's share activity; one without
 * goes through the system chooser. Each call returns whether an activity was started.
 */
object ShareHelper {
    private const val TAG = "ShareHelper"
    /**
     * Serves as a launcherName marker on ViekaShareAppInfo and as the intent action for story
     * shares.
     */
    private const val INSTAGRAM_STORY = "com.instagram.share.ADD_TO_STORY"

    /**
     * List order is the tile order shown to the user.
     */
    private val videoChannels = listOf(
        ShareChannel.WHATSAPP to ViekaShareAppInfo.Presets.whatsApp(),
        ShareChannel.FACEBOOK to ViekaShareAppInfo.Presets.facebook(),
        ShareChannel.INSTAGRAM to ViekaShareAppInfo.Presets.instagram(),
        ShareChannel.TIKTOK to ViekaShareAppInfo.Presets.tiktok(),
        ShareChannel.WECHAT to ViekaShareAppInfo.Presets.wechat(),
        ShareChannel.QQ to ViekaShareAppInfo.Presets.qq()
    )

    private val audioChannels = listOf(
        ShareChannel.WHATSAPP to ViekaShareAppInfo.Presets.whatsApp(),
        ShareChannel.WECHAT to ViekaShareAppInfo.Presets.wechat(),
        ShareChannel.QQ to ViekaShareAppInfo.Presets.qq()
    )

    /**
     * Queries the package manager synchronously on the calling thread, unlike the cached lists
     * above.
     */
    @JvmStatic
    fun getVideoShareApps(): List<ShareVideoBean> = buildBeans(videoChannels, ShareAppMoreDialog.MimeType.VIDEO.mimeString)

    @JvmStatic
    fun queryShareVideos(): List<ShareVideoBean> = getVideoShareApps()

    @JvmStatic
    fun getShareApps(): List<ShareVideoBean> = buildBeans(audioChannels, ShareAppMoreDialog.MimeType.AUDIO.mimeString)

    /**
     * Known apps that take the mime type come first, in the channel order; the More tile is last.
     */
    private fun buildBeans(channels: List<Pair<ShareChannel, ViekaShareAppInfo>>, mimeType: String): List<ShareVideoBean> {
        // Collects the package names that have an ACTION_SEND activity for the mime type. A set
        // keeps each channel check cheap.
        val pm = AppContext.getContext().packageManager
        val intent = Intent(Intent.ACTION_SEND).setType(mimeType)
        val packages = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
            .map { it.activityInfo.packageName }.toSet()
        val list = ArrayList<ShareVideoBean>()
        for ((channel, app) in channels) {
            // TikTok also counts as installed when the second package name is present. The bean
            // still carries the preset app info.
            if (app.packageName in packages || (channel == ShareChannel.TIKTOK && "com.zhiliaoapp.musically" in packages)) {
                list.add(ShareVideoBean(channel, iconOf(channel), nameOf(channel)).apply { shareApp = app })
            }
        }
        // The OTHER tile is always appended, so the list is never empty. With only WhatsApp
        // installed, the video list is WHATSAPP, then OTHER.
        list.add(ShareVideoBean(ShareChannel.OTHER, iconOf(ShareChannel.OTHER), nameOf(ShareChannel.OTHER)))
        return list
    }

    /**
     * Channels without their own icon, such as SNAPCHAT and OTHER, fall to R.drawable.wh.
     */
    private fun iconOf(channel: ShareChannel): Int = when (channel) {
        ShareChannel.WHATSAPP -> R.drawable.share_whatsapp
        ShareChannel.FACEBOOK -> R.drawable.share_facebook
        ShareChannel.INSTAGRAM -> R.drawable.share_instagram
        ShareChannel.TIKTOK -> R.drawable.share_tiktok
        ShareChannel.WECHAT -> R.drawable.share_wechat
        ShareChannel.QQ, ShareChannel.QQ_COMPUTER -> R.drawable.share_qq
        else -> R.drawable.wh
    }

    /**
     * WhatsApp uses R.string.a0w. Unlisted channels fall to R.string.zb.
     */
    private fun nameOf(channel: ShareChannel): Int = when (channel) {
        ShareChannel.WHATSAPP -> R.string.a0w
        ShareChannel.FACEBOOK -> R.string.share_facebook
        ShareChannel.INSTAGRAM -> R.string.share_instagram
        ShareChannel.TIKTOK -> R.string.share_tiktok
        ShareChannel.WECHAT -> R.string.share_wechat
        ShareChannel.QQ, ShareChannel.QQ_COMPUTER -> R.string.share_qq
        else -> R.string.zb
    }

    @JvmStatic
    fun getChannelName(channel: ShareChannel): String = when (channel) {
        ShareChannel.WHATSAPP -> "whatsapp"
        ShareChannel.TIKTOK -> "tiktok"
        ShareChannel.INSTAGRAM -> "ins"
        ShareChannel.FACEBOOK -> "facebook"
        ShareChannel.SNAPCHAT -> "snapchat"
        ShareChannel.WECHAT -> "Wechat"
        ShareChannel.QQ -> "qq"
        ShareChannel.QQ_COMPUTER -> "qq_computer"
        ShareChannel.OTHER -> "more"
    }

    @JvmStatic
    fun getPlatformName(channel: ShareChannel): String = getChannelName(channel)

    @JvmStatic
    fun shareText(context: Context, app: ViekaShareAppInfo?, text: String?): Boolean {
        val intent = Intent(Intent.ACTION_SEND).setType(ShareAppMoreDialog.MimeType.TEXT.mimeString)
        intent.putExtra(Intent.EXTRA_TEXT, text)
        return send(context, intent, app, true)
    }

    @JvmStatic
    fun share(context: Context, app: ViekaShareAppInfo, link: String): Boolean = shareText(context, app, link)

    @JvmStatic
    fun shareImage(context: Context, app: ViekaShareAppInfo?, text: String?, path: String): Boolean =
        shareFile(context, app, text, path, "image/*", true)

    /**
     * exactComponent: true sends to the app's share activity, false lets the app pick one.
     */
    @JvmStatic
    @JvmOverloads
    fun shareVideo(context: Context, app: ViekaShareAppInfo?, text: String?, path: String, exactComponent: Boolean = false): Boolean =
        shareFile(context, app, text, path, ShareAppMoreDialog.MimeType.VIDEO.mimeString, exactComponent)

    @JvmStatic
    @JvmOverloads
    fun shareAudio(context: Context, app: ViekaShareAppInfo?, text: String?, path: String, exactComponent: Boolean = false): Boolean =
        shareFile(context, app, text, path, ShareAppMoreDialog.MimeType.AUDIO.mimeString, exactComponent)

    @JvmStatic
    fun shareApp(context: Context?, app: ViekaShareAppInfo, text: String?, path: String): Boolean =
        context != null && shareVideo(context, app, text, path, true)

    @JvmStatic
    fun shareToApp(context: Context, app: ViekaShareAppInfo, text: String?, path: String): Boolean =
        shareVideo(context, app, text, path, true)

    @JvmStatic
    fun shareTo(context: Context, app: ViekaShareAppInfo, text: String?, path: String): Boolean =
        shareAudio(context, app, text, path, true)

    /**
     * A missing file shows a toast and returns false before any intent is built.
     */
    private fun shareFile(context: Context, app: ViekaShareAppInfo?, text: String?, path: String, mimeType: String, exactComponent: Boolean): Boolean {
        val file = File(path)
        if (!file.exists()) {
            ToastUtils.showToast(context, R.string.share_file_missing)
            return false
        }
        val uri = try {
            // The authority is the package name plus ".fileprovider". IllegalArgumentException
            // means the path lies outside the provider's roots, so the code falls back to a file
            // Uri. On Android 7 and later, starting an activity with that Uri throws
            // FileUriExposedException, which send catches.
            FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
        } catch (e: IllegalArgumentException) {
            Uri.fromFile(file)
        }
        // A story share uses the constant as its action and passes the Uri as data, not as
        // EXTRA_STREAM.
        val intent = if (app?.launcherName == INSTAGRAM_STORY) {
            Intent(INSTAGRAM_STORY).setDataAndType(uri, mimeType)
        } else {
            Intent(Intent.ACTION_SEND).setType(mimeType).putExtra(Intent.EXTRA_STREAM, uri)
        }
        if (!text.isNullOrEmpty()) {
            intent.putExtra(Intent.EXTRA_TEXT, text)
        }
        // Lets the receiving app read the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        return send(context, intent, app, exactComponent)
    }

    private fun send(context: Context, intent: Intent, app: ViekaShareAppInfo?, exactComponent: Boolean): Boolean {
        // For story shares the launcherName is an action, not an activity class, so only the
        // package is set even when exactComponent is true. Without exactComponent, the app itself
        // chooses the handling activity.
        val target = when {
            app == null -> Intent.createChooser(intent, null)
            app.launcherName == INSTAGRAM_STORY -> intent.setPackage(app.packageName)
            exactComponent -> intent.setComponent(ComponentName(app.packageName, app.launcherName))
            else -> intent.setPackage(app.packageName)
        }
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (context !is Activity) {
            target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        return try {
            context.startActivity(target)
            true
        } catch (e: ActivityNotFoundException) {
            if (BuildConfig.DEBUG) Log.d(TAG, "no activity for $target", e)
            ToastUtils.showToast(context, R.string.share_app_not_installed)
            false
        } catch (e: FileUriExposedException) {
            if (BuildConfig.DEBUG) Log.d(TAG, "file uri for $target", e)
            false
        }
    }
}
