/*
 * Fills a story template with user-picked media on a background coroutine and hands the filled
 * editor to the view. Later it copies that filled state into the shared StoryContainer singleton
 * before the story is shown. fillDataToTemplate assigns media to albums in a repeating cycle. It
 * then pushes each album's paths into the clips, extra clip infos and overlays that share its
 * hashCodeToClip, and runs cartoon filtering last. fillJob is the shared state: each new fill and
 * cancelFillData cancel the previous job. The copy step matches items by index, so both editors
 * must hold equal clip, extra clip and album counts.
 */
package story.presenter

import android.app.Activity
import android.content.Context
import android.util.Log
import com.google.gson.GsonBuilder
import com.garrilia.story.bean.AlbumEditBean
import com.garrilia.story.bean.BackgroundTypeJsonDeserializer
import com.garrilia.story.bean.BackgroundTypeJsonSerializer
import com.garrilia.story.bean.BaseBackgroundType
import com.garrilia.story.bean.BaseKeyFrameCurve
import com.garrilia.story.bean.KeyFrameCurveJsonDeserializer
import com.garrilia.story.bean.KeyFrameCurveJsonSerializer
import com.garrilia.story.bean.MediaResource
import com.garrilia.story.bean.SourceType
import com.garrilia.story.bean.Story
import com.garrilia.story.bean.StoryTemplate
import com.garrilia.story.utils.CartoonFilter
import com.garrilia.story.vieka.util.StoryContainer
import com.garrilia.story.vieka.util.StoryContainer2
import com.garrilia.story.vieka.util.StoryEditorBase
import com.garrilia.story.vieka.util.VideoClipUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive

/**

 * 智能Presenter

 */

class MakeStoryIntellectPresenter(context: Context) :
    BasePresenterImpl<StoryShareView>(context), StoryDetailListener<StoryShareView> {
    /**
     * The only tracked fill job; it is replaced on every fillDataToTemplate call.
     */
    private var fillJob: Job? = null
    /**
     * Time in milliseconds of the last accepted jump, used as a 1000 ms debounce. It is stored
     * before the resource check, so a call with no resources still starts a new window.
     */
    private var lastGotoTime = 0L

    /**
     * 填充数据到模板中
     */
    override fun fillDataToTemplate(storyTemplate: StoryTemplate, story: Story, mediaList: List<MediaResource>) {
        // Cancels any earlier fill so that an older job cannot bind its container to the view
        // after a newer one does.
        fillJob?.cancel()
        fillJob = runOnIO {
            val container = StoryContainer2(storyTemplate, story)
            val albumList = container.initClipsAndEditAlbumsAndSelectAlbums(false)
            bindMediaToAlbum(albumList, mediaList)
            handleClipAndOverlay(this, container, albumList)
            if (IntellectLogConfig.debug) {
                Log.d(IntellectLogConfig.TAG, "fillDataToTemplate handleClipAndOverlay finish")
            }
            // handleClipAndOverlay returns early when cancelled, so this check keeps a partly
            // filled container away from the view.
            if (!isActive) return@runOnIO
            runOnUI {
                view?.bindEvent(container)
            }
        }
    }

    /**
     * Matches album entries to clip and overlay data through hashCodeToClip, and takes the first
     * match in each list.
     */
    private suspend fun handleClipAndOverlay(scope: CoroutineScope, container: StoryEditorBase, albumList: ArrayList<AlbumEditBean>) {
        val t = System.currentTimeMillis()
        CartoonFilter.clearCache()
        val clipInfo = container.clipInfos
        val extraClipInfo = container.extraClipInfos
        val albumEditBeans = container.albumEditBeans
        for (album in albumList) {
            // Cancellation is checked once per album. After a break, the cartoon filtering below
            // is skipped.
            if (!scope.isActive) break
            if (IntellectLogConfig.debug) {
                Log.d(IntellectLogConfig.TAG, "handleClipAndOverlay album:${album.mediaResource?.mediaPath}")
            }
            // Albums with no media are skipped, which is the case for all of them when
            // bindMediaToAlbum got an empty list.
            val source = album.mediaResource ?: continue
            val albumHashCode = album.hashCodeToClip
            // The matching bean receives the same MediaResource instance as the album, not a copy.
            albumEditBeans.firstOrNull {
                it.hashCodeToClip == albumHashCode
            }?.mediaResource = source
            val extraInfo = extraClipInfo.firstOrNull {
                it.hashCodeToClip == albumHashCode
            }
            extraInfo?.filePath = source.mediaPath
            //handle pic
            VideoClipUtils.handlePicCut(extraInfo, album, container.colorValues)

            val clip = clipInfo.firstOrNull {
                it.hashCodeToClip == albumHashCode
            }
            clip?.filePath = source.mediaPath
            // If clip is null, every comparison is against null, so no content name is set.
            container.clips?.firstOrNull {
                clip?.clip == it
            }?.contentName = source.mediaPath
            val overlayClip = container.overlayClips?.firstOrNull {
                extraInfo?.overlayClip == it
            }
            overlayClip?.clipInfo?.contentName = source.mediaPath
            // A cutout overlay takes originalPath instead. This must come after the mediaPath
            // assignment above so that it overrides it.
            overlayClip?.clipInfo?.takeIf {
                it.sourceType?.key == SourceType.CUTOUT
            }?.contentName = source.originalPath
        }
        if (!scope.isActive) return
        if (IntellectLogConfig.debug) {
            Log.d(IntellectLogConfig.TAG, "handleClipAndOverlay time:${System.currentTimeMillis() - t}")
        }
        val startTime = System.currentTimeMillis()
        // Clips are filtered before overlays, and neither runs if the job was cancelled during the
        // album loop.
        CartoonFilter.copyAndFilterClips(container)
        CartoonFilter.copyAndFilterOverlays(container)
        if (IntellectLogConfig.debug) {
            Log.d(IntellectLogConfig.TAG, "handleClipAndOverlay cartoon time:${System.currentTimeMillis() - startTime}")
        }
    }

    /**
     * 绑定素材到模板中的每个可编辑资源
     */
    private fun bindMediaToAlbum(albumList: ArrayList<AlbumEditBean>, resource: List<MediaResource>) {
        val resourceSize = resource.size
        // With an empty media list, no album gets a resource.
        if (resourceSize <= 0) return
        for ((index, album) in albumList.withIndex()) {
            // Media repeat in a cycle. For example, 5 albums and 2 media get indices 0, 1, 0, 1,
            // 0.
            val media = resource.getOrNull(index % resourceSize) ?: break
            // The path resolved from the Uri is preferred. A null or empty result falls back to
            // mediaPath, and a null there becomes an empty string.
            var path = MediaPathResolver.getPath(getContext(), media.mediaUri)
            if (path.isNullOrEmpty()) {
                path = media.mediaPath
            }
            album.mediaResource = MediaResource(
                media.mediaUri,
                path ?: ""
                , media.item,
                path ?: ""
            )
        }
    }

    override fun fillDataBeforeJumpToMakeStoryActivity(
        context: Activity,
        container: StoryEditorBase?,
        story: Story, resource: List<MediaResource>?,
        fromType: EntryType
    ) {
        val t = System.currentTimeMillis()
        // For example, a call at 5000 is accepted, one at 5800 is ignored, and one at 6000 passes
        // because 6000 − 5000 is not below 1000.
        if ((t - lastGotoTime) < 1000) {
            if (IntellectLogConfig.debug) {
                Log.d(IntellectLogConfig.TAG, "gotoMakeStoryActivity return")
            }
            return
        }
        lastGotoTime = t
        if (resource.isNullOrEmpty()) {
            return
        }

        // When container is null, the job does nothing and the story is not shown.
        runOnIO {
            //深拷贝模板
            container?.let { cont ->
                val serializingGson = GsonBuilder()
                    .registerTypeAdapter(
                        BaseBackgroundType::class.java,
                        BackgroundTypeJsonSerializer()
                    )
                    .registerTypeAdapter(
                        BaseKeyFrameCurve::class.java,
                        KeyFrameCurveJsonSerializer()
                    )
                    .create()
                // The JSON round trip builds new template objects, so the singleton does not share
                // the template instance held by cont. The registered adapters handle the
                // BaseBackgroundType and BaseKeyFrameCurve fields.
                val templateJson = serializingGson.toJson(cont.storyTemplate)
                val deserializingGson = GsonBuilder()
                    .registerTypeAdapter(
                        BaseBackgroundType::class.java,
                        BackgroundTypeJsonDeserializer()
                    )
                    .registerTypeAdapter(
                        BaseKeyFrameCurve::class.java,
                        KeyFrameCurveJsonDeserializer()
                    )
                    .create()
                val template = deserializingGson.fromJson(templateJson, StoryTemplate::class.java)
                // The template is applied and the settings copied before
                // initClipsAndEditAlbumsAndSelectAlbums, so the singleton's lists exist when
                // handleMakeStoryData reads them.
                StoryContainer.getInstance().applyTemplate(template, story)
                StoryContainer.getInstance().setMaxDuration(story.payType)
                StoryContainer.getInstance().outputMode = cont.outputMode
                StoryContainer.getInstance().isLoaded = cont.isLoaded
                StoryContainer.getInstance().initClipsAndEditAlbumsAndSelectAlbums(false)
                // A false result means a mismatch, and the view is not asked to show the story.
                if (!handleMakeStoryData(cont, StoryContainer.getInstance())) return@runOnIO

                runOnUI {
                    view?.showStory(story)
                }
            }

        }

    }

    /**
     * Copies paths and media from cont into make by position. This relies on both editors having
     * built their lists from equivalent templates in the same order.
     */
    private fun handleMakeStoryData(cont: StoryEditorBase, make: StoryEditorBase): Boolean {
        val t = System.currentTimeMillis()
        //handle clip source
        val makeClips = make.clipInfos
        val copyMakeClips = cont.clipInfos
        val makeExtraClips = make.extraClipInfos
        val copyMakeExtraClips = cont.extraClipInfos
        val makeAlbums = make.albumEditBeans
        val copyMakeAlbums = cont.albumEditBeans
        // Returns false on an empty or mismatched clip list before anything is written, so make is
        // never partly updated.
        if (makeClips.isNullOrEmpty() || makeClips.size != copyMakeClips.size) return false
        if (makeExtraClips.size != copyMakeExtraClips.size) return false
        if (makeAlbums.size != copyMakeAlbums.size) return false
        copyMakeClips.forEachIndexed { index, clipInfo ->
            val makeClipInfo = makeClips[index]
            makeClipInfo.filePath = clipInfo.filePath
            // A null source clip or content name is written as an empty string.
            makeClipInfo.clip?.contentName = clipInfo.clip?.contentName ?: ""
        }
        copyMakeExtraClips.forEachIndexed { index, clipInfo ->
            val makeClipInfo = makeExtraClips[index]
            makeClipInfo.filePath = clipInfo.filePath
            makeClipInfo.overlayClip?.clipInfo?.contentName = clipInfo.overlayClip?.clipInfo?.contentName ?: ""
        }
        copyMakeAlbums.forEachIndexed { index, album ->
            val makeAlbum = makeAlbums[index]
            // Albums without media leave the target album unchanged. The others receive a new
            // MediaResource rather than the same instance.
            album.mediaResource?.let {
                makeAlbum.mediaResource = MediaResource(
                    it.mediaUri,
                    it.mediaPath,
                    it.item,
                    it.originalPath
                )
            }
        }
        if (IntellectLogConfig.debug) {
            Log.d(IntellectLogConfig.TAG, "handleMakeStoryData time:${System.currentTimeMillis() - t}")
        }
        return true
    }

    override fun cancelFillData() {
        if (IntellectLogConfig.debug) {
            Log.d(IntellectLogConfig.TAG, "cancelFillData")
        }
        // The running job stops at its next isActive check, either per album or after the loop.
        fillJob?.cancel()
    }
}
