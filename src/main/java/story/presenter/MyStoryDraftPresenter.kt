/*
 * Presenter for the "my story" draft screen: it loads saved drafts from the story database,
 * deletes or updates them, and reopens a draft in the editor. Disk and database work runs through
 * runOnIO and results go back to the view through runOnUI. Reopening a draft goes useOldTemplate,
 * then dealWithMakeVideo, then MakeStoryActivity, and the two job fields hold that work so release
 * can cancel it. With type 0, loading first moves drafts stored under the old story directory into
 * the new one.
 */
package story.presenter

import android.content.Context
import android.util.Log
import com.google.gson.GsonBuilder
import com.garrilia.story.bean.BackgroundTypeJsonDeserializer
import com.garrilia.story.bean.BaseBackgroundType
import com.garrilia.story.bean.BaseKeyFrameCurve
import com.garrilia.story.bean.KeyFrameCurveJsonDeserializer
import com.garrilia.story.bean.MyStoryData
import com.garrilia.story.bean.StoryTemplate
import com.garrilia.story.database.StoryDatabase
import com.garrilia.story.utils.MakeStoryUtil
import com.garrilia.story.utils.StoryDownloader
import com.garrilia.story.vieka.MakeStoryActivity
import com.garrilia.story.vieka.util.AncestralBean
import com.garrilia.story.vieka.util.StoryContainer
import com.garrilia.story.vieka.util.StoryEditorBase
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import java.io.File
import kotlin.coroutines.resume

class MyStoryDraftPresenter : BasePresenterImpl<MyStoryCallbacks.MyStoryListener>(),
    NoticeListener<MyStoryCallbacks.MyStoryListener> {

    /**
     * Holds the IO job from useOldTemplate; the job stays alive until the editor-loading callback
     * resumes it, so release can still cancel it.
     */
    private var templateJob: Job? = null
    /**
     * Holds the job returned by MakeStoryUtil.gotoMakeVideo; release cancels it and sets it to
     * null.
     */
    private var loadJob: Job? = null

    /**
     * 加载工程数据
     */
    fun loadStoryData(type: Int) {
        // Type 0 runs the migration first and reads the unsorted list; any other type reads
        // allSorted and skips the migration.
        runOnIO {
            if (type == 0) {
                handleOldData()
            }
            isDebug().apply {
                if (this) {
                    Log.d("my_story_draft", "loadStoryData ---")
                }
            }
            val myStoryDirectory = getMyNewStoryDirectory()
            // A null or empty directory path, a missing directory or a directory with no entries
            // each report null to the view instead of a list.
            if (myStoryDirectory.isNullOrEmpty()) {
                runOnUI {
                    view?.onDataLoaded(null)
                }
                return@runOnIO
            }
            val myStoryDir = File(myStoryDirectory)
            if (myStoryDir.exists()) {
                val listFiles = myStoryDir.listFiles()
                if (listFiles.isNullOrEmpty()) {
                    runOnUI {
                        view?.onDataLoaded(null)
                    }
                    return@runOnIO
                }
                // The directory check only gates loading; the returned rows come from the database
                // and are not matched against the files found.
                val arrayData = if (type == 0) {
                    StoryDatabase.getDatabase(AppContext.getContext()).myStoryDao.all
                } else {
                    StoryDatabase.getDatabase(AppContext.getContext()).myStoryDao.allSorted
                }
                isDebug().apply {
                    if (this) {
                        Log.d("my_story_draft", "arrayData.size:${arrayData?.size}")
                    }
                }
                runOnUI {
                    view?.onDataLoaded(arrayData?.toList())
                }
            } else {
                runOnUI {
                    view?.onDataLoaded(null)
                }
            }
        }
    }

    /**
     * 删除素材数据
     */
    fun deleteStoryData(
        index: Int,
        data: MyStoryData,
    ) {
        runOnIO {
            // The draft's own folder and the old folder it was migrated from (linkOldDir) are both
            // removed, together with the database call, on the IO dispatcher.
            FileSizeUtils.deletePath(data.absolutePath)
            FileSizeUtils.deletePath(data.linkOldDir)
            StoryDatabase.getDatabase(AppContext.getContext()).myStoryDao.getIntById(data.time)
        }
        // This is posted right away and does not wait for the IO block above to finish.
        runOnUI { view?.onTabChanged(index) }
    }

    /**
     * 直接使用已导出的视频
     */
    fun dealWithExportedVideo(data: MyStoryData, onCallback: () -> Unit) {
        val exportVideoPath = data.exportVideoPath
        // Three outcomes. No export path gives null, an existing file gives false after onCallback
        // runs, and a missing file gives true. For example, a path whose file exists calls
        // onCallback and returns; an empty path or a deleted file falls through to rebuild the
        // draft from its template.
        val exportStale = if (exportVideoPath.isNullOrEmpty()) {
            null
        } else {
            File(exportVideoPath).exists().apply {
                if (this) {
                    onCallback()
                }
            }.not()
        }
        if (exportStale == false) {
            return
        }
        view?.onLoadFinish()
        useOldTemplate(data)
    }

    fun useTemplate(data: MyStoryData) {
        isDebug().apply {
            if (this) {
                Log.d("my_story_draft", "useTemplate data.flag:${data.flag}")
            }
        }
        view?.onLoadFinish()
        useOldTemplate(data)
    }

    fun updateTemplate(data: MyStoryData, position: Int) {
        runOnIO {
            StoryDatabase.getDatabase(AppContext.getContext()).myStoryDao.update(data)
        }
        runOnUI {
            view?.onPageSelected(position)
        }
    }

    /**
     * 使用旧模板
     */
    private fun useOldTemplate(data: MyStoryData) {
        // Reads the draft's JSON config and parses it with Gson. Custom deserializers are
        // registered for the polymorphic background and key-frame curve types, which Gson cannot
        // build on its own.
        templateJob = runOnIO {
            val readConfigText = StoryDownloader.readConfigText(File(data.jsonFilePath))
            val gson = GsonBuilder()
                .registerTypeAdapter(
                    BaseBackgroundType::class.java,
                    BackgroundTypeJsonDeserializer()
                )
                .registerTypeAdapter(BaseKeyFrameCurve::class.java, KeyFrameCurveJsonDeserializer())
                .create()
            val configBean: StoryTemplate? =
                gson.fromJson(readConfigText, StoryTemplate::class.java)
            // A config that parses to null stops here, so the editor is never opened.
            configBean?.let { configBean ->
                configBean.transitions.forEach { ResourceHelper.decodeResource(it.type, 4L) }
                configBean.filters?.forEach { ResourceHelper.decodeResource(it.filter, 3L) }
                configBean.effects?.forEach { ResourceHelper.decodeResource(it.filter, 3L) }
                configBean.textStickers?.forEach { ResourceHelper.decodeResource(it.styleData.fontName, 2L) }
                configBean.clips.forEach {
                    ResourceHelper.decodeResource(it.filter, 3L)
                    ResourceHelper.decodeResource(it.effect, 3L)
                    ResourceHelper.decodeResource(it.userFilter, 3L)
                    it.maskData?.let { data -> ResourceHelper.decodeMaskResource(data.type) }
                    // 对于单个资源来说，只有一个特效
                    if (!it.introEffect.isNullOrEmpty() && it.introEffect != "OR") {
                        ResourceHelper.decodeResource(it.introEffect, 4L)
                    } else if (!it.outroEffect.isNullOrEmpty() && it.outroEffect != "OR") {
                        ResourceHelper.decodeResource(it.outroEffect, 4L)
                    } else if (!it.wholeEffect.isNullOrEmpty() && it.wholeEffect != "OR") {
                        ResourceHelper.decodeResource(it.wholeEffect, 4L)
                    }
                }
                // Overlay clips go through the same decoding as main clips, applied to their
                // nested clipInfo.
                configBean.overlayClips?.forEach {
                    val clipInfo = it.clipInfo
                    ResourceHelper.decodeResource(clipInfo.filter, 3L)
                    ResourceHelper.decodeResource(clipInfo.effect, 3L)
                    ResourceHelper.decodeResource(clipInfo.userFilter, 3L)
                    clipInfo.maskData?.let { data -> ResourceHelper.decodeMaskResource(data.type) }
                    if (!clipInfo.introEffect.isNullOrEmpty() && clipInfo.introEffect != "OR") {
                        ResourceHelper.decodeResource(clipInfo.introEffect, 4L)
                    } else if (!clipInfo.outroEffect.isNullOrEmpty() && clipInfo.outroEffect != "OR") {
                        ResourceHelper.decodeResource(clipInfo.outroEffect, 4L)
                    } else if (!clipInfo.wholeEffect.isNullOrEmpty() && clipInfo.wholeEffect != "OR") {
                        ResourceHelper.decodeResource(clipInfo.wholeEffect, 4L)
                    }
                }
                // If the view or its context is gone, the editor is not opened.
                val context = view?.getViewContext() ?: return@let
                dealWithMakeVideo(context, data, configBean)
            }
        }
    }

    /**
     * 跳转至编辑页
     */
    private suspend fun dealWithMakeVideo(
        context: Context,
        data: MyStoryData,
        configBean: StoryTemplate,
    ) {
        // Suspends the template job until gotoMakeVideo reports back through its callback, so
        // cancelling templateJob also abandons the wait.
        suspendCancellableCoroutine<Unit> { continuation ->
            loadJob = MakeStoryUtil.gotoMakeVideo(
                context,
                StoryContainer.getInstance() as StoryEditorBase,
                data,
                configBean
            ) { success, isResLoss ->
                isDebug().apply {
                    if (this) {
                        Log.d("my_story_draft", "dealWithMakeVideo isResLoss:${isResLoss}")
                        Log.d("my_story_draft", "dealWithMakeVideo isActive:${continuation.isActive}")
                        Log.d("my_story_draft", "dealWithMakeVideo isCancelled:${continuation.isCancelled}")
                        Log.d("my_story_draft", "dealWithMakeVideo isCompleted:${continuation.isCompleted}")
                        Log.d("my_story_draft", "dealWithMakeVideo currentThread:${Thread.currentThread()}")
                    }
                }
                // The activity start and the view update are posted on the main thread, because
                // the callback's thread is not fixed.
                MainScope().launch {
                    if (success) {
                        // The editor gets the draft id as filePath, and the resource-loss flag is
                        // passed as the "lose" or "no_lose" value of coverPath.
                        val ancestralBean = AncestralBean()
                        ancestralBean.label = "mystory"
                        ancestralBean.filePath = "${data.id}"
                        ancestralBean.coverPath = if (isResLoss) "lose" else "no_lose"
                        MakeStoryActivity.startActivity(
                            context,
                            EntryType.MY_STORY,
                            ancestralBean
                        )
                        isDebug().apply {
                            if (this) {
                                Log.d("my_story_draft", "dealWithMakeVideo--- currentThread:${Thread.currentThread()}")
                            }
                        }
                        // Runs after the editor activity has been started.
                        view?.onLoadStart()
                    } else {
                        isDebug().apply {
                            if (this) {
                                Log.d("my_story_draft", "dealWithMakeVideo success false----")
                            }
                        }
                    }
                }
                // Resuming a continuation twice, or after cancellation, throws, so resume is only
                // called while the continuation is still active.
                if (continuation.isActive) {
                    continuation.resume(Unit)
                }
            }
        }
    }

    /**
     * Cancels any template parsing and editor loading still running; call it when the view goes
     * away so that no callback later opens the editor.
     */
    fun release() {
        templateJob?.cancel()
        loadJob?.cancel()
        loadJob = null
        templateJob = null
    }

    /**
     * Moves drafts whose absolutePath lies under the old story directory into the new directory,
     * keeping the same folder name. If either directory path is null, nothing is done.
     */
    private fun handleOldData() {
        val myStoryDirectory = getMyNewStoryDirectory()
        if (myStoryDirectory == null) {
            return
        }
        val myOldStoryDirectory = getMyStoryDirectory()
        if (myOldStoryDirectory == null) {
            return
        }
        val myStoryDao = StoryDatabase.getDatabase(AppContext.getContext()).myStoryDao
        val arrayData = myStoryDao.all
        isDebug().apply {
            if (this) {
                Log.d("my_story_draft", "handleOld arrayData.size:${arrayData?.size}")
            }
        }
        arrayData?.forEach {
            // Records not under the old directory are taken as already migrated and are skipped,
            // so running this again does no harm.
            if (!it.absolutePath.contains(myOldStoryDirectory)) {
                isDebug().apply {
                    if (this) {
                        Log.d("my_story_draft", "handleOld 已经处理过升级")
                    }
                }
                return@forEach
            }
            isDebug().apply {
                if (this) {
                    Log.d("my_story_draft", "handleOld 说明是升级上来的用户")
                }
            }
            val oldFile = File(it.absolutePath)
            // A record whose old folder is gone is left unchanged in the database.
            if (!oldFile.exists()) {
                isDebug().apply {
                    if (this) {
                        Log.d("my_story_draft", "handleOld oldFile not exists()")
                    }
                }
                return@forEach
            }
            val name = oldFile.name
            // For example, an old folder ".../old/abc" becomes "<new dir>/abc", and the JSON and
            // thumbnail are copied in under their original file names.
            val myNewStoryDirectory = "$myStoryDirectory${File.separator}$name"
            val myNewStoryDir = File(myNewStoryDirectory)
            if (!myNewStoryDir.exists()) {
                myNewStoryDir.mkdirs()
            }
            val oldJsonFile = File(it.jsonFilePath)
            val oldJsonFileName = oldJsonFile.name
            val jsonFile = File(myNewStoryDirectory, oldJsonFileName)
            // Without the old JSON the record is not updated, though the new folder may already
            // have been created.
            if (oldJsonFile.exists()) {
                // Overwrite is enabled so a copy from an interrupted earlier run does not make
                // copyTo throw.
                oldJsonFile.copyTo(jsonFile, true)
                val oldThumbFile = File(it.thumb)
                val oldThumbFileName = oldThumbFile.name
                val thumbFile = File(myNewStoryDirectory, oldThumbFileName)
                if (oldThumbFile.exists()) {
                    oldThumbFile.copyTo(thumbFile, true)
                }
                // The record is rewritten to point at the new copies. linkOldDir keeps the old
                // folder so that deletion can remove it too, and exportVideoPath is cleared so no
                // stale export is reused.
                val update = myStoryDao.update(
                    MyStoryData(
                        id = it.id,
                        name = it.name,
                        thumb = thumbFile.absolutePath,
                        time = it.time,
                        absolutePath = myNewStoryDirectory,
                        jsonFilePath = jsonFile.absolutePath,
                        duration = it.duration,
                        ratio = it.ratio,
                        notCopyRes = it.notCopyRes,
                        linkOldDir = it.absolutePath,
                        exportVideoPath = null
                    )
                )
                isDebug().apply {
                    if (this) {
                        Log.d("my_story_draft", "handleOld update:${update}")
                    }
                }
            } else {
                isDebug().apply {
                    if (this) {
                        Log.d("my_story_draft", "handleOld oldJsonFile not exists()")
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Read once from the build config; every debug log in the presenter is gated on it.
         */
        private val debug = BuildConfig.DEBUG

        fun isDebug(): Boolean {
            return debug
        }
    }
}
