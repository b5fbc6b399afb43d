/*
 * Checks that the resources named by a downloaded story template are present, installing any that
 * are missing, and rewrites the template's relative file paths into paths under the story's
 * directory. decodeTemplateResource and decodeAndroidTemplateConfigJson both go through
 * decodeResourceSuccess for each resource name. They stop at the first failure and report it as a
 * Pair of a success flag and an optional Throwable. loadStoryTemplate parses the template config
 * into a StoryTemplate. Several steps change their objects in place by prefixing a directory, so
 * running them twice on the same object prefixes the path twice.
 */
package story.presenter

import android.util.Log
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.veltatix.engine.bean.MeicamAudioClip
import com.veltatix.engine.bean.MeicamCaptionClip
import com.veltatix.engine.bean.MeicamStickerClip
import com.veltatix.engine.bean.MeicamVideoClip
import com.veltatix.engine.bean.TimelineData
import com.garrilia.story.bean.BackgroundTypeJsonDeserializer
import com.garrilia.story.bean.BaseBackgroundType
import com.garrilia.story.bean.BaseKeyFrameCurve
import com.garrilia.story.bean.KeyFrameCurveJsonDeserializer
import com.garrilia.story.bean.StickerTemplate
import com.garrilia.story.bean.Story
import com.garrilia.story.bean.StoryTemplate
import com.garrilia.story.utils.StoryDownloader
import java.io.File

/**
 * A null or empty name counts as success because there is nothing to install, and so does a name
 * that ResourceHelper already accepts for this type. Any other name is installed, and the call
 * succeeds only when a path comes back. For example, an unknown font name with type 2 reaches
 * installAndQueryPathByID; a null path gives (false, the error from the second slot).
 */
internal suspend fun decodeResourceSuccess(name: String?, type: Long): Pair<Boolean, Throwable?> {
    if (BuildConfig.DEBUG) Log.d("StoryDownLoadPresenter", "decodeResourceSuccess type:$type, name:$name")
    if (name.isNullOrEmpty() || ResourceHelper.isValidResourceName(type, name)) {
        return Pair(true, null)
    }
    // The second element may carry the install error even though this function itself never throws
    // it.
    val pathId = ResourceHelper.installAndQueryPathByID(name, type)
    return Pair(pathId.first != null, pathId.second)
}

suspend fun decodeTemplateResource(
    story: Story,
    template: StoryTemplate
): Pair<Boolean, Throwable?> {
    return try {
        // Without a template URL there is no directory to resolve against, so the function reports
        // failure with no Throwable.
        val templateUrl = story.templateUrl ?: return Pair(false, null)

        val storyDir = getTemplateDirectory(templateUrl)
        if (BuildConfig.DEBUG) Log.d("StoryDownLoadPresenter", "decodeTemplateResource")
        //获取transition
        val transList = template.transitions
        // Transitions are checked with type 4. The loop returns as soon as one resource fails, so
        // later categories are not examined.
        for (item in transList) {
            val state = decodeResourceSuccess(item.type, 4L)
            if (!state.first) return state
        }
        //filter
        val filterList = template.filters
        if (filterList != null) {
            for (item in filterList) {
                val state = decodeResourceSuccess(
                    item.filter,
                    3L
                )
                if (!state.first) return state
            }
        }
        //effects
        val effectList = template.effects
        if (effectList != null) {
            for (item in effectList) {
                val state = decodeResourceSuccess(
                    item.filter,
                    3L
                )
                if (!state.first) return state
            }
        }
        //字体包
        val textStickList = template.textStickers
        if (textStickList != null) {
            for (item in textStickList) {
                val state = decodeResourceSuccess(
                    item.styleData.fontName,
                    2L
                )
                if (!state.first) return state
            }
        }
        val animTextStickList = template.animTextStickers
        if (animTextStickList != null) {
            for (item in animTextStickList) {
                val state = decodeResourceSuccess(
                    item.data.textData.style.fontName,
                    2L
                )
                if (!state.first) return state
            }
        }
        //timeline资源
        val timelineList = template.clips
        for (item in timelineList) {
            // This is one else-if chain, so each clip passes at most one of its intro, outro or
            // whole effect. A value equal to "OR" is treated like an absent one.
            if (!item.introEffect.isNullOrEmpty() && item.introEffect != "OR") {
                decodeResourceSuccess(
                    item.introEffect,
                    4L
                )
            } else if (!item.outroEffect.isNullOrEmpty() && item.outroEffect != "OR") {
                decodeResourceSuccess(
                    item.outroEffect,
                    4L
                )
            } else if (!item.wholeEffect.isNullOrEmpty() && item.wholeEffect != "OR") {
                decodeResourceSuccess(
                    item.wholeEffect,
                    4L
                )
            }
            // The clip's filter and effect are checked with type 3, the same type used for the
            // template-level filters and effects.
            item.maskData?.let { ResourceHelper.decodeMaskResource(it.type) }
            val filterState =
                decodeResourceSuccess(item.filter, 3L)
            if (!filterState.first) return filterState
            val effectState =
                decodeResourceSuccess(item.effect, 3L)
            if (!effectState.first) return effectState
        }
        //bgm
        template.music?.let { music ->
            music.name = storyDir + File.separator + music.name
        }

        val stickList = template.imageStickers
        if (stickList != null) {
            for (item in stickList) {
                val stickerTempJson =
                    StoryDownloader.readConfigText(File(getScnAssetsConfigPath(storyDir, item.contentID)))
                var stickerTemplate: StickerTemplate? = null
                try {
                    stickerTemplate = GsonProvider2.INSTANCE.gson.fromJson(
                        stickerTempJson,
                        StickerTemplate::class.java
                    )
                } catch (e: JsonSyntaxException) {
                    // If the JSON is malformed, stickerTemplate stays null and neither path
                    // rewrite below applies.
                    e.printStackTrace()
                }
                item.stickerTemplate = stickerTemplate
                val introAnimation = item.stickerTemplate?.introAnimation
                if (!introAnimation.isNullOrEmpty()) {
                    // 模板资源路径变化
                    for (i in introAnimation.indices) {
                        // Animation entries are replaced in the list itself, turning each name
                        // into a full path under the sticker's asset directory.
                        introAnimation[i] =
                            getScnAssetsPath(storyDir, item.contentID) + File.separator + introAnimation[i]
                    }
                } else if (item.stickerTemplate?.background != null) {
                    // contentID is used only when there is no intro animation. After this
                    // assignment it holds a file path, so it no longer works as the key for
                    // getScnAssetsConfigPath.
                    item.contentID =
                        getScnAssetsPath(storyDir, item.contentID) + File.separator + item.stickerTemplate?.background
                }
            }
        }

        // overlay clip
        val overlayList = template.overlayClips
        if (overlayList != null) {
            for (item in overlayList) {
                val clipInfo = item.clipInfo
                if (!clipInfo.introEffect.isNullOrEmpty() && clipInfo.introEffect != "OR") {
                    decodeResourceSuccess(
                        clipInfo.introEffect,
                        4L
                    )
                } else if (!clipInfo.outroEffect.isNullOrEmpty() && clipInfo.outroEffect != "OR") {
                    decodeResourceSuccess(
                        clipInfo.outroEffect,
                        4L
                    )
                } else if (!clipInfo.wholeEffect.isNullOrEmpty() && clipInfo.wholeEffect != "OR") {
                    decodeResourceSuccess(
                        clipInfo.wholeEffect,
                        4L
                    )
                }
                clipInfo.maskData?.let { ResourceHelper.decodeMaskResource(it.type) }
                // Unlike the effect chain above, the filter and effect of an overlay clip end the
                // whole check when they fail.
                clipInfo.filter.let {
                    val state = decodeResourceSuccess(
                        it,
                        3L
                    )
                    if (!state.first) return state
                }
                clipInfo.effect.let {
                    val state = decodeResourceSuccess(
                        it,
                        3L
                    )
                    if (!state.first) return state
                }
            }
        }
        Pair(true, null)
    } catch (thr: Throwable) {
        // Any exception from the steps above becomes a failed result carrying that Throwable. The
        // stack trace is printed only in debug builds.
        if (BuildConfig.DEBUG) {
            thr.printStackTrace()
        }
        Pair(false, thr)
    }
}

suspend fun decodeAndroidTemplateConfigJson(
    configFile: File,
    storyDir: String,
    story: Story
): Pair<Boolean, Throwable?> {
    return try {
        val draftJson = StoryDownloader.readConfigText(configFile)
        // The draft is loaded into the object returned by TimelineData.getInstance(), so the path
        // rewrites below change that shared instance.
        val timelineData: TimelineData = TimelineData.getInstance()
        timelineData.fromDraftJson(draftJson)
        //锁定的视频文件路径补全目录
        timelineData.getMeicamVideoTrackList().forEach { videoTrack ->
            videoTrack.clipInfoList?.forEach { clipInfo ->
                if (clipInfo is MeicamVideoClip) {
                    // Only locked video clips whose type is not "holder" get the directory prefix.
                    // Every audio clip and every sticker image path is prefixed without a
                    // condition.
                    if (clipInfo.isLocked && clipInfo.getVideoType() != "holder") {
                        clipInfo.filePath = storyDir + File.separator + clipInfo.filePath
                    }
                }
            }
        }
        //原音文件路径补全目录
        timelineData.getMeicamAudioTrackList().forEach { audioTrack ->
            audioTrack.clipInfoList?.forEach { clipInfo ->
                if (clipInfo is MeicamAudioClip) {
                    clipInfo.filePath = storyDir + File.separator + clipInfo.filePath
                }
            }
        }
        timelineData.getMeicamStickerCaptionTrackList().forEach { videoTrack ->
            videoTrack.clipInfoList?.forEach { clipInfo ->
                if (clipInfo is MeicamStickerClip) {
                    clipInfo.customanimatedStickerImagePath =
                        storyDir + File.separator + clipInfo.customanimatedStickerImagePath
                }
            }
        }
        //字体资源
        timelineData.getMeicamStickerCaptionTrackList().forEach { videoTrack ->
            videoTrack.clipInfoList?.forEach { clipInfo ->
                if (clipInfo is MeicamCaptionClip) {
                    // This is the only resource check in this function. forEach is inline, so the
                    // return below leaves decodeAndroidTemplateConfigJson itself. Paths already
                    // rewritten stay rewritten after that early return.
                    val state = decodeResourceSuccess(
                        clipInfo.getFontFamily(),
                        2L
                    )
                    if (!state.first) return state
                }
            }
        }
        Pair(true, null)
    } catch (e: Throwable) {
        // Read or parse errors from the draft are returned as a failed result.
        Pair(false, e)
    }
}

fun loadStoryTemplate(configFile: File, templateDirPath: String, story: Story): StoryTemplate? {
    try {
        val draftJson = StoryDownloader.readConfigText(configFile)
        // Custom deserializers are registered for BaseBackgroundType and BaseKeyFrameCurve.
        // serializeSpecialFloatingPointValues lets this Gson write NaN and Infinity values.
        val gson = GsonBuilder()
            //背景类型
            .registerTypeAdapter(BaseBackgroundType::class.java, BackgroundTypeJsonDeserializer())
            //关键帧曲线
            .registerTypeAdapter(BaseKeyFrameCurve::class.java, KeyFrameCurveJsonDeserializer())
            .serializeSpecialFloatingPointValues()
            .create()
        val storyTemplate = gson.fromJson(draftJson, StoryTemplate::class.java)
        //更改标题
        story.name?.let { storyName ->
            storyTemplate.name = storyName
        }
        // The story's id replaces the id in the template, and a non-null story name replaces the
        // template title.
        storyTemplate.id = story.id
        //源文件目录替换
        storyTemplate.clips.forEach { clipInfo ->
            clipInfo.contentName = templateDirPath + File.separator + clipInfo.contentName
        }
        //源文件目录
        storyTemplate.overlayClips?.forEach { clipInfo ->
            clipInfo.clipInfo.contentName =
                templateDirPath + File.separator + clipInfo.clipInfo.contentName
        }
        return storyTemplate
    } catch (e: Exception) {
        // Any Exception during reading, parsing or rewriting makes the caller receive null instead
        // of a partial template.
        return null
    }
}
