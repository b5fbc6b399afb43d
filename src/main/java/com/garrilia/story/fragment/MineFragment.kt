/*
 * Builds the Mine tab's two-column grid of the user's stories and wires the settings and VIP taps.
 * Each onResume logs the page, rewrites the VIP title from SubHelper.isVip() and reloads the
 * stories. The query runs on the IO dispatcher inside scope; the list and the empty hint are then
 * updated on the main thread. A tapped story opens VideoShareActivity, and refreshAd is called
 * from outside with the tab's visibility.
 */
package com.garrilia.story.fragment

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.prime.story.android.R
import com.garrilia.story.ad.NativeAdUnitIds
import com.garrilia.story.ad.showNativeAd
import com.garrilia.story.adapter.MyStoryAdapter
import com.garrilia.story.base.fragment.BaseFragment
import com.garrilia.story.bean.MyStoryData
import com.garrilia.story.billing.bill.SubHelper
import com.garrilia.story.database.StoryDatabase
import com.garrilia.story.share.VideoShareActivity
import com.garrilia.story.statistics.logClick
import com.garrilia.story.statistics.logShow
import defPackage.SettingsActivity
import defPackage.SubscriptionActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import story.presenter.ClickGuard
import story.presenter.EntryType

/**
 * The "Mine" tab: the settings and VIP entries, the stories the user has exported (newest first)
 * and a native ad at the bottom while the tab can be seen.
 */
class MineFragment : BaseFragment() {

    /**
     * Runs on the main thread; onDestroyView cancels its running loads and onDestroy cancels the
     * scope itself.
     */
    private val scope = MainScope()
    private var storyAdapter: MyStoryAdapter? = null
    /**
     * True once the native ad's first callback has run for the current view; onDestroyView and the
     * ad's last callback set it back to false so the next refreshAd(true) requests a fresh ad.
     */
    private var adShown = false

    override fun getLayoutId() = R.layout.fragment_mine

    override fun initView() {
        val root = rootView ?: return
        val adapter = MyStoryAdapter(root.context)
        adapter.setShowMore(false)
        adapter.setItemClickListener { _, data -> openStory(data) }
        storyAdapter = adapter
        root.findViewById<RecyclerView>(R.id.rv_my_story)?.apply {
            layoutManager = GridLayoutManager(context, 2)
            this.adapter = adapter
        }
    }

    override fun bindListeners() {
        val root = rootView ?: return
        root.findViewById<View>(R.id.iv_mine_settings)?.setOnClickListener {
            // When ClickGuard.allowClick() returns false the tap is dropped before it is logged or
            // opens anything.
            if (!ClickGuard.allowClick()) return@setOnClickListener
            logClick("pg_mine", text = "settings")
            SettingsActivity.startActivity(it.context)
        }
        root.findViewById<View>(R.id.ll_mine_vip)?.setOnClickListener {
            if (!ClickGuard.allowClick()) return@setOnClickListener
            logClick("pg_mine", text = "vip")
            SubscriptionActivity.companion.startActivity(it.context, "mine", "", false)
        }
    }

    override fun onResume() {
        super.onResume()
        logShow("pg_mine")
        // The VIP title and the story list are both re-read on each resume, so a purchase or an
        // export made on another screen shows when the user comes back.
        updateVipState()
        loadStories()
    }

    private fun updateVipState() {
        val vip = SubHelper.isVip()
        rootView?.findViewById<TextView>(R.id.tv_mine_vip_title)
            ?.setText(if (vip) R.string.mine_vip_member else R.string.mine_vip_join)
    }

    private fun loadStories() {
        val context = context ?: return
        scope.launch {
            val stories = withContext(Dispatchers.IO) {
                // getAll holds the works (newest first); getAllSorted the drafts
                StoryDatabase.getDatabase(context).myStoryDao.all?.toList().orEmpty()
            }
            storyAdapter?.updateData(stories)
            rootView?.findViewById<View>(R.id.tv_my_story_empty)?.visibility =
                if (stories.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    private fun openStory(data: MyStoryData) {
        val activity = activity ?: return
        // exportVideoPath is used when it has at least one character; when it is null or empty the
        // story's absolutePath is opened instead.
        val path = data.exportVideoPath?.takeIf { it.isNotEmpty() } ?: data.absolutePath
        logClick("pg_mine", text = "story")
        VideoShareActivity.startActivity(
            activity, path, data.templateId.toString(), data.name, data.thumb, data.ratio, EntryType.NONE, null
        )
    }

    /**
     * Shows the bottom native ad while the tab can be seen and hides it otherwise. Users who paid
     * to remove ads never see it.
     */
    fun refreshAd(show: Boolean) {
        val container = rootView?.findViewById<FrameLayout>(R.id.fl_mine_ad) ?: return
        // Hiding here leaves adShown as it is, so an ad that already loaded can be shown again by
        // a later refreshAd(true).
        if (!show || SubHelper.isRemoveAdVip()) {
            container.visibility = View.GONE
            return
        }
        if (adShown) {
            container.visibility = View.VISIBLE
            return
        }
        // The first callback marks the ad as shown and reveals it, the third only hides the
        // container, and the last also clears adShown so a later call asks for a new ad.
        showNativeAd(
            "id_native_ad_my_story_bottom",
            NativeAdUnitIds.holder.nativeMyStoryBottomId,
            container,
            {
                adShown = true
                container.visibility = View.VISIBLE
            },
            null,
            { container.visibility = View.GONE },
            {
                adShown = false
                container.visibility = View.GONE
            }
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        adShown = false
        // Only the children are cancelled, so scope stays usable when the view is recreated, while
        // a pending load can no longer write into the old view.
        scope.coroutineContext.cancelChildren()
    }

    override fun onDestroy() {
        super.onDestroy()
        scope.cancel()
    }

    companion object {
        @JvmStatic
        fun newInstance() = MineFragment()
    }
}
