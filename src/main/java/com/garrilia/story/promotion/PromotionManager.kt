/*
 * Keeps a local database table of promotions in step with the server, one promotion type at a
 * time, and pre-downloads mp4 banner videos for types 0 and 1 into the app cache directory.
 * preloadPromotion fetches a type's list on an IO coroutine in a shared main scope, with at most
 * one running job per type. It reconciles the list against the stored rows, carrying over local
 * display counters. Readers query the table through the two getters, and recordPromotionDisplay
 * writes back the display time that isShowTime compares with each promotion's interval in hours.
 */
package com.garrilia.story.promotion

import android.util.Log
import com.google.gson.Gson
import com.garrilia.story.BaseApplication
import com.garrilia.story.base.net.FileDownloader
import com.garrilia.story.base.net.NetApi
import com.garrilia.story.base.net.NetCache
import com.garrilia.story.base.net.NetData
import com.garrilia.story.bean.PromotionData
import com.garrilia.story.bean.PromotionInfo
import com.garrilia.story.database.StoryDatabase
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import story.presenter.AppContext
import story.presenter.BuildConfig
import com.google.gson.reflect.TypeToken
import story.presenter.TextFileUtils

object PromotionManager {

    private val DEBUG = BuildConfig.DEBUG
    private val TAG = if (DEBUG) "PromotionManager" else ""

    /**
     * Holds the last launched job per promotion type; types missing from the initial map are added
     * on first preload.
     */
    private var preloadJobs = hashMapOf<Int, Job?>(
        0 to null,
        4 to null,
        5 to null,
        1 to null,
    )

    private val scope = MainScope()

    fun preloadPromotion(type: Int) {
        val isActive = preloadJobs[type]?.isActive
        if (DEBUG) Log.d(TAG, "type:$type preloadPromotion active:$isActive")
        // A preload for the same type is skipped only while its job is active; a null or finished
        // job lets a new fetch start.
        if (isActive == true) return
        preloadJobs[type] = scope.launch(Dispatchers.IO) {
            try {
                val response = NetApi.instance.getBannerInfo(type).execute()
                if (!response.isSuccessful()) {
                    return@launch
                }
                val content = response.body().toString()
                if (DEBUG) Log.d(TAG, "type:$type from net content:$content")
                val netDataType = object : TypeToken<NetData<PromotionData>>() {}.type
                val netData = NetCache.parseNetData(
                    content,
                    Gson(),
                    netDataType
                ) as NetData<PromotionData?>?
                val list = netData?.data?.list
                val dao = StoryDatabase.getDatabase(AppContext.getApplicationContext()).promotionDao
                // A missing or empty list clears every row of this type and, for types 0 and 1,
                // the whole banner video directory.
                if (list == null || list.isEmpty()) {
                    dao.deleteByType(type)
                    if (type == 0 || type == 1) {
                        getBannerCacheFile(type).deleteRecursively()
                    }
                    return@launch
                }
                // Snapshot of stored rows taken before any insert, used both to find stale rows
                // and to copy local fields onto fresh ones.
                val cloneList = dao.findByType(type)?.toList()
                // 删除表中服务端已不再下发的数据
                cloneList?.forEach {
                    // Rows match on the pair of bannerActivityId and bannerType, not on the
                    // database id.
                    val find = list.find { entity ->
                        entity.bannerActivityId == it.bannerActivityId && entity.bannerType == it.bannerType
                    }
                    if (find == null) {
                        if (DEBUG) Log.d(
                            TAG,
                            "type:$type delete invalid name:${it.title} id:${it.bannerActivityId}"
                        )
                        it.bannerUrl?.let { url ->
                            getCachedBannerFile(url, it.bannerType)?.delete()
                        }
                        // Stale rows are not deleted here; only their cached video is removed and
                        // updateTime is called with their type and activity id.
                        dao.updateTime(it.bannerType, it.bannerActivityId)
                    }
                }
                // 新增或更新表中没有的数据
                list.forEach {
                    val find = cloneList?.find { entity ->
                        entity.bannerActivityId == it.bannerActivityId && entity.bannerType == it.bannerType
                    }
                    // Copying id, hasShowNum and lastDisplayTime means the inserted server copy
                    // keeps the stored row's id and display history instead of resetting them.
                    if (find != null) {
                        it.id = find.id
                        it.hasShowNum = find.hasShowNum
                        it.lastDisplayTime = find.lastDisplayTime
                    }
                    if (DEBUG) Log.d(
                        TAG,
                        "type:$type insertOrUpdate database name:${it.title} id:${it.bannerActivityId} url:${it.bannerUrl}"
                    )
                    // Only starts a download, which completes asynchronously, so the row may be
                    // inserted before its video exists.
                    cacheBanner(it)
                    dao.insert(it)
                }
            } catch (e: IOException) {
                if (DEBUG) e.printStackTrace()
            }

        }
    }

    /**
     * Every type other than 0 maps to the store directory, so type 1 videos live there too.
     */
    private fun getBannerCacheFile(type: Int): File {
        return if (type == 0) {
            File(BaseApplication.context.cacheDir, "promotion_home_banner")
        } else {
            File(BaseApplication.context.cacheDir, "promotion_store_banner")
        }
    }

    private fun cacheBanner(it: PromotionInfo) {
        if (it.bannerType != 0 && it.bannerType != 1) {
            return
        }
        val bannerFileDir = getBannerCacheFile(it.bannerType)
        if (!bannerFileDir.exists()) {
            bannerFileDir.mkdirs()
        }
        val url = it.bannerUrl ?: return
        if (!it.isValid()) {
            return
        }
        // Only mp4 URLs are downloaded; other banners are stored in the table without a cached
        // file.
        if (!url.endsWith(".mp4")) return
        val cacheFile = getCachedBannerFile(url, it.bannerType)
        // The lookup uses getFileName(url, true), so it finds the download only if that name
        // equals the "$fileName.mp4" written on success.
        if (cacheFile != null && cacheFile.exists()) {
            return
        }
        val fileName = TextFileUtils.getFileName(url, false)
        val file = File(bannerFileDir, "$fileName.tmp")
        // An existing .tmp file stops a second download of the same URL from starting.
        if (file.exists()) {
            return
        }
        FileDownloader.getInstance()
            .download(url, file, object : FileDownloader.DownloadCallback {
                override fun onProgress(progress: Int) {
                    if (DEBUG) Log.d(TAG, "下载活动视频进度：$progress")
                }

                override fun onSuccess() {
                    if (DEBUG) Log.d(TAG, "下载活动视频成功")
                    // After a successful rename the temp file no longer exists, so the delete only
                    // removes it when the rename failed.
                    file.renameTo(File(bannerFileDir, "$fileName.mp4"))
                    file.delete()
                }

                override fun onFailure() {
                    if (DEBUG) Log.d(TAG, "下载活动视频失败")
                }

            })
    }

    /**
     * Returns null when either the directory or the file for this URL is absent.
     */
    fun getCachedBannerFile(url: String, type: Int): File? {
        val bannerFileDir = getBannerCacheFile(type)
        if (!bannerFileDir.exists()) {
            return null
        }
        val fileName = TextFileUtils.getFileName(url, true)
        val file = File(bannerFileDir, fileName)
        if (!file.exists()) {
            return null
        }
        return file
    }

    /**
     * Home banners are filtered by isValid alone; the display interval is not applied.
     */
    fun getValidHomePromotions(): List<PromotionInfo>? {
        return StoryDatabase.getDatabase(AppContext.getApplicationContext()).promotionDao.findByType(0)
            ?.toList()?.filter {
                val isValid = it.isValid()
                if (DEBUG) Log.d(
                    TAG,
                    "type:0 take name:${it.title} id:${it.bannerActivityId} valid:$isValid "
                )
                isValid
            }
    }

    /**
     * Store promotions must also pass the interval check in isShowTime.
     */
    fun getShowableStorePromotions(): List<PromotionInfo>? {
        return StoryDatabase.getDatabase(AppContext.getApplicationContext()).promotionDao.findByType(5)
            ?.toList()?.filter {
                isShowTime(it)
            }
    }

    private fun isShowTime(it: PromotionInfo): Boolean {
        val isValid = it.isValid()
        if (!isValid) {
            if (DEBUG) Log.d(
                TAG,
                "type:${it.bannerType} take name:${it.title} id:${it.bannerActivityId} valid:$isValid is not showTime"
            )
            return false
        }
        val currentTime = System.currentTimeMillis()
        // intervalTime is in hours: 24 gives 86,400,000 ms, so a promotion last shown 25 hours ago
        // passes and one shown 23 hours ago does not; the comparison is strict.
        val intervalTime = currentTime - it.lastDisplayTime > it.intervalTime * (60 * 60 * 1000L)
        if (DEBUG) Log.d(
            TAG,
            "type:${it.bannerType} take name:${it.title} id:${it.bannerActivityId} valid:$intervalTime currentTime:$currentTime lastDisplayTime:${it.lastDisplayTime} intervalTime:${it.intervalTime * (60 * 60 * 1000L)}"
        )
        return intervalTime
    }

    /**
     * The passed object is changed on the IO thread and inserted whole, so any other fields it
     * carries are written as well.
     */
    fun recordPromotionDisplay(promotion: PromotionInfo) {
        scope.launch(Dispatchers.IO) {
            val dao = StoryDatabase.getDatabase(AppContext.getApplicationContext()).promotionDao
            // 记录展示时间
            promotion.lastDisplayTime = System.currentTimeMillis()
            if (DEBUG) Log.d(
                TAG,
                "type:${promotion.bannerType} recode name:${promotion.title}  id:${promotion.bannerActivityId} update display time:${promotion.lastDisplayTime}"
            )
            dao.insert(promotion)
        }
    }
}
