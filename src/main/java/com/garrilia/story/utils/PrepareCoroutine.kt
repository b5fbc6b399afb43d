/*
 * Prepares a story editor for rendering by writing each album item's chosen media path into the
 * editor's matching main and overlay clips, all under a 65-second timeout. Album items are matched
 * to editor entries by hashCodeToClip in copies of the editor's clip-info lists, then by equality
 * in the editor's live clip and overlay lists. Cutout, face cartoon and face age overlays get
 * their media processed first. If face processing gives no result, the stored scope is cancelled
 * and the work ends. After the loop, CartoonFilter copies and filters clips and overlays.
 */
package com.garrilia.story.utils

import android.content.Context
import android.util.Log
import com.garrilia.story.bean.AlbumEditBean
import com.garrilia.story.bean.SourceType
import com.garrilia.story.vieka.util.StoryAssetManager
import com.garrilia.story.vieka.util.StoryEditorBase
import com.garrilia.story.vieka.util.VideoClipUtils
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withTimeout
import story.presenter.CutoutHelper

/**
 * Holds the editor, the context, the album items to apply, the flag passed to cutout handling, and
 * the scope that is cancelled when face processing yields nothing.
 */
class PrepareCoroutine(
    var storyEditor: StoryEditorBase,
    var context: Context,
    var albums: List<AlbumEditBean>,
    var flag: Boolean,
    var scope: CoroutineScope
) {

    suspend fun invokeWithScope(coroutineScope: CoroutineScope){
        // If the block runs past 65,000 ms, withTimeout cancels it and throws
        // TimeoutCancellationException to the caller.
        withTimeout(65 *1000L){
            CartoonFilter.clearCache()

            // The cutout directory is cleared only when stringValues is empty, and the next check
            // applies the same rule to the face temp dir using fontNames.
            if(storyEditor.stringValues.isEmpty()){
                CutoutHelper.instance.clearCutoutDir()
            }

            if(storyEditor.fontNames.isEmpty()){
                ChangeFaceHelper.clearTempDir()
            }

            var startTime = System.currentTimeMillis()

            StoryAssetManager.getInstance().initAllAssets(context)

            // These are shallow copies: the lists are new but the clip-info objects are shared, so
            // setting filePath on a found item changes the editor's own entry.
            var clipInfos = ArrayList(storyEditor.clipInfos)
            var extraClipInfos = ArrayList(storyEditor.extraClipInfos)
            var albumEditBeans = ArrayList(storyEditor.albumEditBeans)

            var tt= System.currentTimeMillis()

            for (albumBean in albums) {
                if(MakeStoryUtil.instance.isDebug())
                {
                    Log.d("MakeStoryUtil", "for album isActive:" + isActive)
                }

                // Checked once per album item, so cancellation takes effect between items and
                // returns without running the CartoonFilter steps.
                if(!isActive){
                    return@withTimeout
                }

                var media = albumBean.mediaResource

                if(media != null){

                    // For example, an album item with hashCodeToClip 7 updates the first album
                    // bean, overlay info and clip info whose hashCodeToClip is also 7, and later
                    // duplicates are ignored.
                    var modifiedHash = albumBean.hashCodeToClip

                    albumEditBeans?.firstOrNull {
                        it.hashCodeToClip == modifiedHash
                    }?.run {
                        this.mediaResource = media
                    }


                    var findOverlayClip =extraClipInfos?.firstOrNull {
                        it.hashCodeToClip == modifiedHash
                    }

                    // type is null when no overlay matches, so neither processing branch runs and
                    // only the path copying below applies.
                    var type = findOverlayClip?.overlayClip?.clipInfo?.sourceType?.key

                    if(findOverlayClip != null && type == SourceType.CUTOUT){
                        MakeStoryUtil.instance.handleCutoutMaterial(
                            flag,
                            findOverlayClip,
                            albumBean,
                            storyEditor.stringValues)
                    }else if(type == SourceType.FACE_CARTOON  || type == SourceType.FACE_AGE) {
                        // Face processing starts from originalPath, and its returned path replaces
                        // mediaPath, which the following steps copy into the clips.
                        val result = MakeStoryUtil.instance.handleChangeFaceMaterial(
                            media.originalPath,
                            findOverlayClip?.overlayClip?.clipInfo?.sourceType,
                            storyEditor
                        )
                        // no face result: cancel the outer scope and stop preparing
                        if (result == null) {
                            // Cancels the constructor's scope and leaves the block, skipping
                            // CartoonFilter, while items already handled keep their new paths.
                            scope.cancel(CancellationException())
                            return@withTimeout
                        }
                        media.mediaPath = result

                    }

                    findOverlayClip?.filePath = media?.mediaPath
                    VideoClipUtils.handlePicCut(findOverlayClip,albumBean,storyEditor.colorValues)

                    var findClip  = clipInfos?.firstOrNull {
                        it.hashCodeToClip == modifiedHash
                    }

                    findClip?.filePath = media?.mediaPath

                    if(MakeStoryUtil.instance.isDebug())
                    {
                        Log.d("MakeStoryUtil", "findClip?.clip?.contentID:" + findClip?.clip?.contentID)
                        Log.d("MakeStoryUtil", "findOverlayClip?.overlayClip?.clipInfo?.contentID:" + findOverlayClip?.overlayClip?.clipInfo?.contentID)
                    }

                    // The live clip is found by equality with the clip held by the matched clip
                    // info, and if none matches, nothing is written.
                    storyEditor?.clips?.run {
                        var actualClip = this.firstOrNull {
                            findClip?.clip == it
                        }

                        if(MakeStoryUtil.instance.isDebug())
                        {
                            Log.d("MakeStoryUtil", "instance.getClips() find clip:" + actualClip)
                        }
                        media?.let { actualClip?.contentName = it.mediaPath }
                    }


                    storyEditor?.overlayClips?.run {
                        var overlayClip = this.firstOrNull {
                            findOverlayClip?.overlayClip == it
                        }

                        if(MakeStoryUtil.instance.isDebug())
                        {
                            Log.d("MakeStoryUtil", "instance.getOverlayClips() find clipInfo?.contentID:" + overlayClip?.clipInfo?.contentID)
                        }

                        // Sets the overlay's content name to the processed path, and for cutout
                        // and face types the next statement replaces it with originalPath.
                        media?.let { overlayClip?.clipInfo?.contentName = it.mediaPath }

                        // processed materials keep the original path as content name
                        if(type == SourceType.CUTOUT || type == SourceType.FACE_CARTOON || type == SourceType.FACE_AGE)
                            media?.let { overlayClip?.clipInfo?.contentName = it.originalPath }


                        if(MakeStoryUtil.instance.isDebug())
                        {
                            Log.d("MakeStoryUtil", "instance.getOverlayClips() overlayClip?.clipInfo?.contentName:" + overlayClip?.clipInfo?.contentName)
                        }
                    }
                }
            }

            if(MakeStoryUtil.instance.isDebug())
            {
                Log.d("MakeStoryUtil", "handle data end time:" + (System.currentTimeMillis() - tt))

            }

            // Reached only after every album item is handled without cancellation, so the filters
            // see the updated paths.
            CartoonFilter.copyAndFilterClips(storyEditor)
            CartoonFilter.copyAndFilterOverlays(storyEditor)

            if(MakeStoryUtil.instance.isDebug())
            {
                Log.d("MakeStoryUtil", "endTime:" + (System.currentTimeMillis() - startTime))
            }
        }
    }


}
