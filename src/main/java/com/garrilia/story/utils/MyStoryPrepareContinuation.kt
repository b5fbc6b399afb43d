/*
 * Fills a story template with the user's album media. Each album is matched to template entries
 * (cover beans, overlay clips, normal clips) by its hashCodeToClip marker. The album's media path
 * is written into those entries, cutout or face processing runs for overlays of those source
 * types, and crop handling is applied. The chosen path is then mirrored into the editor's clip and
 * overlay lists, and the editor is finally handed to the CartoonFilter copy steps. If the
 * coroutine is cancelled, the loop stops between albums: earlier albums stay applied and the final
 * copy steps are skipped.
 */
package com.garrilia.story.utils

import android.content.Context
import android.util.Log
import com.garrilia.story.bean.AlbumEditBean
import com.garrilia.story.bean.SourceType
import com.garrilia.story.vieka.util.StoryAssetManager
import com.garrilia.story.vieka.util.StoryEditorBase
import com.garrilia.story.vieka.util.StoryUtil
import com.garrilia.story.vieka.util.VideoClipUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import story.presenter.CutoutHelper

internal suspend fun CoroutineScope.prepareMyStory(
    storyEditorSource: StoryEditorBase,
    context: Context,
    albums: List<AlbumEditBean>,
    useCutoutMask: Boolean
) {
    // The cutout and face temp directories are cleared only when the editor holds no string values
    // or no font names, respectively; otherwise their contents are kept.
    CartoonFilter.clearCache()
    if (storyEditorSource.getStringValues().isEmpty()) {
        CutoutHelper.clearCutoutDir()
    }
    if (storyEditorSource.getFontNames().isEmpty()) {
        ChangeFaceHelper.clearTempDir()
    }
    val startTime = System.currentTimeMillis()

    StoryAssetManager.getInstance().initAllAssets(context)
    // These are new lists that hold the same element references the getters returned, so
    // setFilePath and the crop calls below act on those objects.
    val clips = ArrayList(storyEditorSource.getClipInfos())
    val overlays = ArrayList(storyEditorSource.getExtraClipInfos())
    val covenrs = ArrayList(storyEditorSource.getAlbumEditBeans())
    // The base value is resolved once, outside the loop, and serves as the crop base for every
    // normal clip.
    val storyBaseValue = storyEditorSource.getBaseValue()
        ?: StoryUtil.getRatioValue(storyEditorSource.getRatioType())

    val handleStartTime = System.currentTimeMillis()

    for (album in albums) {
        if (MakeStoryUtil.isDebug()) {
            Log.d("MakeStoryUtil", "MyStory for album isActive:" + isActive)
        }

        // Cancellation is checked once per album, so an album already being processed finishes
        // before the function returns.
        if (!isActive) {
            return
        }

        val mediaResource = album.mediaResource
        // Albums with no media resource are skipped, and their matching template entries keep
        // whatever values they already had.
        if (mediaResource == null) {
            continue
        }

        val markerId = album.hashCodeToClip
        // Only the first entry with a matching marker is updated; any later duplicates are left
        // untouched.
        val coverEditBean = covenrs.firstOrNull { it.hashCodeToClip == markerId }
        coverEditBean?.mediaResource = mediaResource
        coverEditBean?.isLostUsePlaceHold = album.isLostUsePlaceHold

        val overlayClip = overlays.firstOrNull { it.getHashCodeToClip() == markerId }
        val clipInfo = overlayClip?.getOverlayClip()?.clipInfo
        val sctType = clipInfo?.sourceType
        // Placeholder albums skip cutout and face processing but still have their path and crop
        // applied below.
        if (!album.isLostUsePlaceHold) {
            if (sctType?.key == SourceType.CUTOUT) {
                MakeStoryUtil.handleCutoutMaterial(
                    useCutoutMask,
                    overlayClip,
                    album,
                    storyEditorSource.getStringValues()
                )
            } else if (sctType?.key == SourceType.FACE_CARTOON || sctType?.key == SourceType.FACE_AGE) {
                // The processed face image replaces the media path when available
                val originalPath = mediaResource.originalPath
                val resultPath = MakeStoryUtil.handleChangeFaceMaterial(
                    originalPath,
                    sctType,
                    storyEditorSource
                )

                // When the face step returns null, mediaPath keeps its existing value.
                if (resultPath != null) {
                    mediaResource.mediaPath = resultPath
                }
            }
        }

        // This runs after face processing, so the overlay receives the processed path when there
        // is one.
        overlayClip?.setFilePath(mediaResource.mediaPath)
        overlayClip?.apply {
            VideoClipUtils.handlePicCut(this, album, storyEditorSource.getColorValues())
        }

        val findClip = clips.firstOrNull { it.getHashCodeToClip() == markerId }
        findClip?.setFilePath(mediaResource.mediaPath)
        findClip?.apply {
            val baseValue = storyBaseValue as Number?
            VideoClipUtils.handleNormalClipCrop(this, album, baseValue!!.toFloat())
        }

        if (MakeStoryUtil.isDebug()) {
            Log.d(
                "MakeStoryUtil",
                "MyStory findAlbum:" + coverEditBean + ",findOverlayClip:" + overlayClip + ",findClip:" + findClip
            )
        }

        val instance = storyEditorSource.getClips()
        if (instance != null) {
            val foundClip = instance.firstOrNull { findClip?.getClip() == it }
            if (MakeStoryUtil.isDebug()) {
                Log.d("MakeStoryUtil", "MyStory instance.getClips() find clip:" + foundClip)
            }
            foundClip?.contentName = mediaResource.mediaPath
        }

        val clipsOverlays = storyEditorSource.getOverlayClips()
        if (clipsOverlays != null) {
            val foundOverlay = clipsOverlays.firstOrNull { overlayClip?.getOverlayClip() == it }
            if (MakeStoryUtil.isDebug()) {
                Log.d("MakeStoryUtil", "MyStory instance.getOverlayClips() find clip:" + foundOverlay)
            }

            foundOverlay?.clipInfo?.contentName = mediaResource.mediaPath
            // For these processed source types, contentName is overwritten with originalPath. For
            // example, a FACE_AGE overlay keeps the processed mediaPath as its file path but
            // records the unprocessed source as its content name.
            if (sctType?.key == SourceType.CUTOUT ||
                sctType?.key == SourceType.FACE_CARTOON ||
                sctType?.key == SourceType.FACE_AGE
            ) {
                foundOverlay?.clipInfo?.contentName = mediaResource.originalPath
            }
        }
    }

    if (MakeStoryUtil.isDebug()) {
        Log.d(
            "MakeStoryUtil",
            "MyStory handle data end time:" + (System.currentTimeMillis() - handleStartTime)
        )
    }

    // Reached only after every album has been handled; a cancelled run returns earlier and never
    // gets here.
    CartoonFilter.copyAndFilterClips(storyEditorSource)
    CartoonFilter.copyAndFilterOverlays(storyEditorSource)

    if (MakeStoryUtil.isDebug()) {
        Log.d("MakeStoryUtil", "MyStory endTime:" + (System.currentTimeMillis() - startTime))
    }
}
