/*
 * Drives a story detail pager that either reuses the stories cached by TemplateChildFragment or
 * asks the list presenter to query one template by id. Each page change runs a chain of one-shot
 * guides (remake, slide, download) backed by PrefsUtils flags. Near the end of the list it posts
 * an event asking for more stories. Back press finishes the activity, returning the current Story
 * as a result when there is one.
 */
package com.garrilia.story.fragment

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2
import com.airbnb.lottie.LottieAnimationView
import com.garrilia.story.album.loader.Item
import cn.prime.story.android.R
import com.garrilia.story.bean.Story
import com.garrilia.story.utils.GuideHelper
import com.garrilia.story.utils.LogUtil
import com.garrilia.story.utils.PauseStoryRecommendHelper
import com.garrilia.story.vieka.util.AncestralBean
import com.garrilia.story.widget.ExceptionLayout
import defPackage.MainActivity
import org.greenrobot.eventbus.EventBus
import story.presenter.AppContext
import story.presenter.AppSettings
import story.presenter.MessageEvent
import story.presenter.PrefsUtils

class NormalStoryDetailFragment : BaseStoryDetailFragment() {

    /**
     * Story id carried in the load-more MessageEvent; it stays 0 when the id extra is absent or
     * when the template-id path is taken.
     */
    private var storyId = 0L
    private var sourceTag2: String? = null
    private var remakeGuideShown = false
    private var deepLinkAction = -1

    override fun loadIntentData() {
        val intent = activity?.intent ?: run { activity?.finish(); return }
        var tmpId = intent.getLongExtra("templateId", -1L)
        // A templateId stored as a String makes getLongExtra return the default, so the string
        // form is parsed next; a non-numeric string also yields -1.
        if (tmpId == -1L) {
            tmpId = intent.getStringExtra("templateId")?.toLongOrNull() ?: -1L
        }
        // -1 means there is no template id, so the cached list is reused; any other value queries
        // that single template.
        if (tmpId == -1L) {
            loadFromIntent(intent)
        } else {
            loadByTemplateId(tmpId, intent)
        }
    }

    private fun loadFromIntent(intent: Intent?) {
        storyId = intent?.getLongExtra("id", 0) ?: 0
        ancestralBean = intent?.getParcelableExtra<AncestralBean>("ancestral")
        targetPosition = intent?.getIntExtra("feed_index", -1) ?: -1
        targetStoryId = intent?.getLongExtra("content_id", -1) ?: -1
        sourceTag2 = intent?.getStringExtra("tag")

        val cached = TemplateChildFragment.cachedStories
        // With nothing cached there are no pages to show, so the activity closes instead of
        // showing an empty pager.
        if (cached.isNullOrEmpty()) {
            activity?.finish()
            return
        }
        initDataAndViews(cached)
    }

    private fun loadByTemplateId(tmpId: Long, intent: Intent?) {
        refreshStoryId = tmpId
        sourceTag = intent?.getStringExtra("funnel_from")
        sourceExtra = intent?.getStringExtra("flag")
        deepLinkAction = intent?.getIntExtra("deepLink_action", -1) ?: -1
        // forcePayType changes only when the extra is present; a non-numeric value becomes -1.
        intent?.getStringExtra("forcePayType")?.let { forcePayType = it.toIntOrNull() ?: -1 }
        view?.findViewById<ExceptionLayout>(R.id.exception_layout)?.visibility = View.VISIBLE
        activity?.let { listPresenter?.queryTemplate(it, refreshStoryId) }
    }

    override fun createAdapter(): BaseStoryDetailFragment = this

    override fun onFinishCallback(callback: (Boolean) -> Unit) {
        callback.invoke(true)
    }

    override fun onStoryPositionChanged(currentPosition: Int, totalCount: Int) {
        if (BaseStoryDetailFragment.isDebug()) {
            Log.d("StoryDetailFragment", "judgeAutoLoadMore currentPosition:$currentPosition  totalCount:$totalCount")
        }
        // Counts the pages left after the current one. With 20 stories, position 10 leaves 9 and
        // posts the load-more event, while position 9 leaves 10 and does not.
        if ((totalCount - currentPosition) - 1 < 10) {
            EventBus.getDefault().post(MessageEvent(storyId, 6))
        }
    }

    override fun onPageChangedHook(currentPosition: Int) {
        // Guides run in priority order: a shown remake guide stops the chain, then the slide guide
        // is tried, then the download guide.
        if (onPageSelectedInner(currentPosition)) return
        // A page other than lastSelectedPosition means the user has swiped, so the slide guide is
        // marked as used.
        if (currentPosition != lastSelectedPosition) {
            PrefsUtils.put("for_you_slide_guide", true)
            return
        }
        if (bindAdapterListeners()) return
        preloadStories(currentPosition)
    }

    // Shows the slide guide once when more than one story can be swiped.
    private fun bindAdapterListeners(): Boolean {
        // Skipped when MainActivity reports its tab ready, when the pager is missing, or when it
        // has only one page to swipe.
        if ((activity as? MainActivity)?.isTabReady() == true) return false
        val pager = view?.findViewById<ViewPager2>(R.id.story_viewpager2) ?: return false
        val count = pager.adapter?.itemCount ?: 0
        if (count > 1) {
            val used = PrefsUtils.getBooleanOrDefault("for_you_slide_guide", false)
            if (used.not()) {
                val stub = view?.findViewById<ConstraintLayout>(R.id.cl_foryou_container)
                    ?.findViewById<ViewStub>(cn.prime.story.android.R.id.aji) ?: return false
                stub.visibility = View.VISIBLE
                view?.findViewById<ConstraintLayout>(R.id.cl_content_container)?.setOnClickListener {
                    hideSlideGuide(it)
                }
                // The flag is set as soon as the guide appears, so the guide is shown at most once
                // even if it is never dismissed.
                PrefsUtils.put("for_you_slide_guide", true)
                return true
            }
        }
        return false
    }

    private fun hideSlideGuide(view: View) {
        this.view?.findViewById<LottieAnimationView>(R.id.slide_guide)?.pauseAnimation()
        (this.view?.findViewById<ConstraintLayout>(R.id.cl_content_container)?.parent as? ViewGroup)?.let {
            it.removeView(this.view?.findViewById<ConstraintLayout>(R.id.cl_content_container))
        }
    }

    private fun onPageSelectedInner(currentPosition: Int): Boolean {
        // Shown to new users while the remake setting is on and the flag is unset; whenever these
        // conditions fail, the flag is written as true.
        if (AppSettings.isRemakeGuideEnabled() && AppContext.isNewUser() &&
            !PrefsUtils.getBooleanOrDefault("new_user_to_remake_guide", false)
        ) {
            val itemView = storyAdapter?.getItemViewAt(currentPosition) ?: return false
            val remakeView = itemView.findViewById<View>(cn.prime.story.android.R.id.a9l)
            GuideHelper.showRemakeGuide(remakeView, activity)
            remakeGuideShown = true
            return true
        }
        PrefsUtils.put("new_user_to_remake_guide", true)
        return false
    }

    private fun preloadStories(currentPosition: Int) {
        val isUserClickModelDownloadButton = PrefsUtils.getBooleanOrDefault("clicked_template_download_btn", false)
        val empty = PrefsUtils.getBooleanOrDefault("new_user_download_template_guide", false)
        // The download guide appears only if the user never tapped the download button, its own
        // flag is unset, and the setting enables it.
        if (!isUserClickModelDownloadButton && !empty && AppSettings.isDownloadGuideEnabled()) {
            val itemView = storyAdapter?.getItemViewAt(currentPosition) ?: return
            val downLl = itemView.findViewById<View>(org.brilaria.module.R.id.ll_download)
            GuideHelper.showDownloadTemplateGuide(downLl, activity)
        }
    }

    override fun onBackPressed() {
        // In back modes 1 and 2 the callback runs at once with true, telling MainActivity that the
        // user came back from the detail.
        if (AppSettings.getDetailBackMode() == 1 || AppSettings.getDetailBackMode() == 2) {
            onFinishCallback(GuideDismissCallback)
        }
        applyRtlMirror()
    }

    private fun applyRtlMirror(): Boolean {
        PauseStoryRecommendHelper.clearCache()
        // With no item at the current position there is nothing to return, so the activity just
        // finishes; the method returns true whenever no result is set.
        val item: Any = storyAdapter?.getItem(currentPosition) ?: run {
            activity?.finish()
            return true
        }
        if (sourceTag2 == "for_you_recommend") {
            activity?.finish()
            return true
        }
        if (item is Story) {
            val data = Intent()
            data.putExtra("data", item as Parcelable)
            // isLoadAd is true only for ratios from 0.55 to 0.57: a ratio of 0.56 gives true, and
            // 0.75 gives false.
            data.putExtra("isLoadAd", !(item.ratio > 0.57f || item.ratio < 0.55))
            activity?.let { act ->
                LogUtil.log("StoryDetailFragment", "")
                act.setResult(Activity.RESULT_OK, data)
                act.finish()
            }
            return false
        }
        activity?.finish()
        return true
    }

    override fun onItemLoaded(item: Item, mute: Boolean) {
    }

    private object GuideDismissCallback : (Boolean) -> Unit {
        override fun invoke(visible: Boolean) {
            MainActivity.setBackFromDetail(visible)
        }
    }
}
