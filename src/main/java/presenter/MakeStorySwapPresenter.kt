/*
 * Swaps album media in a story editor on an IO thread. Each original entry is paired by index with
 * its possibly changed replacement: changed entries lose the crop stored on their main-track and
 * overlay clips, and unchanged ones get mediaPath reset to originalPath. The list then goes to
 * MakeStoryUtil.gotoMakeVideoFromAlbum. The result reaches the view through setSelected on the UI
 * thread, and a size mismatch reports false at once.
 */
package presenter

import android.content.Context
import android.util.Log
import com.garrilia.story.bean.AlbumEditBean
import com.garrilia.story.bean.MediaResource
import com.garrilia.story.utils.MakeStoryUtil
import com.garrilia.story.vieka.util.StoryEditorBase
import kotlinx.coroutines.Job
import story.presenter.BasePresenterImpl
import story.presenter.BuildConfig
import story.presenter.StoryExportListener
import story.presenter.StorySwitchView
import kotlin.Triple as ParamTuple

class MakeStorySwapPresenter : BasePresenterImpl<StorySwitchView>(), StoryExportListener<StorySwitchView> {

    companion object {
        val LOG_TAG: String = "make_story_p"
        val DEBUG = BuildConfig.DEBUG
    }

    /**
     * Holds the job from the latest swap call; each call overwrites it, so cancelSwap reaches only
     * the most recent one.
     */
    private var swapJob: Job? = null

    override fun swapAlbumForOldVersion(
        context: Context,
        iDataContainer: StoryEditorBase,
        originalPathList: List<ParamTuple<Boolean, String, MediaResource>>,
        maybeChangeList: List<AlbumEditBean>
    ) {
        runOnIO {
            // Both lists must match one to one, otherwise nothing is swapped
            if (originalPathList.size != maybeChangeList.size) {
                runOnUI {
                    view?.setSelected(false)
                }
                return@runOnIO
            }
            // Clips are matched to album items by hashCodeToClip, and find touches only the first
            // match in each list.
            var recordClipInfoList = iDataContainer.getClipInfos()
            var recordOverlayClipList = iDataContainer.getExtraClipInfos()
            ArrayList(originalPathList).forEachIndexed { index, entry ->
                val item = maybeChangeList[index]
                // A null mediaResource yields a null path, which counts as changed, but the null
                // check below then skips it.
                if (item.mediaResource?.originalPath != entry.third!!.originalPath) {
                    if (item.mediaResource != null) {
                        item.run {
                            val hashCode = this.hashCodeToClip
                            if (DEBUG) {
                                Log.d(
                                    LOG_TAG,
                                    "swapAlbumForOldVersion 清理交换之前裁剪的记录信息"
                                )
                            }
                            //首先找出主轨道中的 对应的那个素材，
                            val clipInfo = recordClipInfoList.find { it.getHashCodeToClip() == hashCode }
                            // Dropping cropMedia discards the crop recorded for the media being
                            // replaced.
                            clipInfo?.clip?.cropMedia = null
                            //首先找出画中画轨道中的 对应的那个素材，
                            val extraClipClipInfo = recordOverlayClipList.find { it.getHashCodeToClip() == hashCode }
                            extraClipClipInfo?.overlayClip?.clipInfo?.cropMedia = null
                        }
                    }
                } else {
                    item.run {
                        // An unchanged entry gets mediaPath back to originalPath, or an empty
                        // string when originalPath is null.
                        item.mediaResource?.mediaPath = item.mediaResource?.originalPath ?: ""
                    }
                }
            }
            swapJob =
                MakeStoryUtil.gotoMakeVideoFromAlbum(context, iDataContainer, maybeChangeList) {
                    runOnUI {
                        view?.setSelected(it)
                    }
                }
        }
    }

    override fun cancelSwap() {
        // Does nothing if no swap has started yet.
        swapJob?.cancel()
    }

}
