/*
 * Runs a three-page onboarding pager and hands off to the main page when the user finishes or
 * skips it. initView wires the next and skip buttons, gives the pager a fresh set of page
 * fragments, and fills the sliding title and description views. A page-change callback then keeps
 * the indicator, the button text and the sliding texts in step with the pager. It also leaves the
 * guide when the user drags past the last page. Show events are logged on loadData and onResume,
 * and onStop logs how long the guide was on screen.
 */
package com.garrilia.story.guide

import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import defPackage.SplashActivity
import cn.prime.story.android.R
import com.garrilia.story.adapter.ViewPager2FragmentPagerAdapter
import com.garrilia.story.base.fragment.BaseFragment
import com.garrilia.story.bean.GuideInfoBean
import com.garrilia.story.statistics.logClick
import com.garrilia.story.statistics.logShow
import com.garrilia.story.widget.DynamicHorizontalView
import com.garrilia.story.widget.GuideBtn
import com.garrilia.story.widget.VideoShareIndicator

class GuideMainFragment : BaseFragment() {


    companion object {

        /**
         * Takes no arguments, so every instance starts on page 0.
         */
        fun newInstance(): GuideMainFragment {
            val fragment = GuideMainFragment()
            return fragment
        }

        /**
         * Built anew on each read, so that no two guides share a page fragment. Order must match
         * the title and description lists in populateTitles, since both are indexed by page
         * position.
         */
        val pages
                : MutableList<Pair<Int, GuideSubFragment>> get() =
            mutableListOf(
                Pair(
                    0, GuideSubFragment.newInstance(
                        GuideInfoBean(
                            R.string.kb,
                            R.string.k9,
                            R.raw.b
                        )
                    )
                ),
                Pair(
                    1, GuideSubFragment.newInstance(
                        GuideInfoBean(
                            R.string.kc,
                            R.string.k_,
                            R.raw.c
                        )
                    )
                ),
                Pair(
                    2, GuideSubFragment.newInstance(
                        GuideInfoBean(
                            R.string.kd,
                            R.string.ka,
                            R.raw.d
                        )
                    )
                )
            )

        /**
         * Stays false, so the debug logs in the page callback never run.
         */
        val LOG_ENABLE = false

    }

    /**
     * onPageSelected sets this value, and the drag-past-the-end check in onPageScrolled reads it.
     */
    private var currentPage = 0

    override fun loadData() {
        super.loadData()
        logShow("guide_show")
    }

    override fun getLayoutId(): Int {
        return R.layout.cz
    }

    override fun initView() {
        super.initView()
        // The `!!` throws if the root view or the button is absent, so this must run after the
        // layout is inflated.
        view?.findViewById<GuideBtn>(com.garrilia.story.android.R.id.guide_btn)!!.setOnClickListener {
            onNextClicked(it)
        }
        view?.findViewById<TextView>(com.garrilia.story.android.R.id.mBtnSkip)!!.setOnClickListener {
            onSkipClicked(it)
        }
        val vp = view?.findViewById<ViewPager2>(com.garrilia.story.android.R.id.mViewPager)!!
        // With only three pages, a limit of 3 keeps every page fragment alive while swiping.
        vp.offscreenPageLimit = 3
        // Each read of pages builds new fragments, so this adapter owns its own set.
        vp.adapter = ViewPager2FragmentPagerAdapter(pages, this)
        // The count is fixed at 3 to match the three entries in pages.
        view?.findViewById<VideoShareIndicator>(com.garrilia.story.android.R.id.mIndicatorLayout)!!.setItemCount(3)
        populateTitles()

        // The starting label is the same one onPageSelected uses for pages 0 and 1.
        view?.findViewById<GuideBtn>(com.garrilia.story.android.R.id.guide_btn)?.setText(resources.getString(R.string.a0c))

        vp.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                if (LOG_ENABLE) {
                    Log.d("GuideMainFragment", "onPageSelected position:${position}")
                }
                currentPage = position
                view?.findViewById<VideoShareIndicator>(com.garrilia.story.android.R.id.mIndicatorLayout)
                    ?.setCurrentIndex(position)
                // Pages 0 and 1 get one label, and any later position, here only page 2, gets the
                // other.
                var btnText = when (position) {
                    0, 1 -> {
                        resources.getString(R.string.a0c)
                    }
                    else -> resources.getString(R.string.x5)
                }
                view?.findViewById<GuideBtn>(com.garrilia.story.android.R.id.guide_btn)?.setText(btnText)
            }

            // Holds the last scroll state reported by onPageScrollStateChanged, and stays -1 until
            // the first report.
            private var state = -1

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                if (LOG_ENABLE) {
                    Log.d(
                        "GuideMainFragment",
                        "position:${position},positionOffset:${positionOffset},positionOffsetPixels:${positionOffsetPixels}"
                    )
                }

                view?.findViewById<GuideBtn>(com.garrilia.story.android.R.id.guide_btn)
                    ?.setAlignment(position, positionOffsetPixels)
                view?.findViewById<DynamicHorizontalView>(com.garrilia.story.android.R.id.dynamic_hor_title)?.changePos(
                    position,
                    positionOffset,
                    positionOffsetPixels
                )
                view?.findViewById<DynamicHorizontalView>(com.garrilia.story.android.R.id.dynamic_hor_desc)?.changePos(
                    position,
                    positionOffset,
                    positionOffsetPixels
                )
                // On the last page (index 2, since the size is 3) the pager cannot move further. A
                // drag there reports a zero offset, and that zero offset ends the guide.
                if (state == ViewPager2.SCROLL_STATE_DRAGGING && positionOffset == 0f && positionOffsetPixels == 0 && currentPage == pages.size - 1) {
                    finishHostActivity()
                }
            }

            override fun onPageScrollStateChanged(sta: Int) {
                if (LOG_ENABLE) {
                    Log.d("GuideMainFragment", "当前滑动状态：${sta}")
                }
                // Stored for the dragging test in onPageScrolled.
                state = sta
            }
        })
    }


    private fun onNextClicked(view: View) {
        val vp = this.view?.findViewById<ViewPager2>(com.garrilia.story.android.R.id.mViewPager)!!
        // currentItem ranges over 0..2, so next is always currentItem + 1. From page 2, next is 3,
        // which equals pages.size, so the guide ends instead of scrolling.
        val next = if (vp.currentItem < pages.size) {
            vp.currentItem + 1
        } else {
            0
        }
        if (next == pages.size) {
            logClick("next")
            finishHostActivity()
        } else {
            // Passing true animates the move to the next page.
            vp.setCurrentItem(next, true)
        }
    }

    private fun onSkipClicked(view: View) {
        logClick("skip")
        finishHostActivity()
    }

    private fun finishHostActivity() {
        // The main page opens only when the host is a SplashActivity; under any other host,
        // nothing happens.
        if (activity is SplashActivity) {
            (activity as SplashActivity).openMainPage()
        }
    }

    private fun populateTitles() {
        // The order must follow pages, because DynamicHorizontalView picks an entry by page
        // position.
        val chineseTitleString = arrayListOf(
            resources.getString(R.string.kb),
            resources.getString(R.string.kc),
            resources.getString(R.string.kd)
        )
        view?.findViewById<DynamicHorizontalView>(com.garrilia.story.android.R.id.dynamic_hor_title)
            ?.setTextList(chineseTitleString)

        val chineseDescString = arrayListOf(
            resources.getString(R.string.k9),
            resources.getString(R.string.k_),
            resources.getString(R.string.ka)
        )
        view?.findViewById<DynamicHorizontalView>(com.garrilia.story.android.R.id.dynamic_hor_desc)
            ?.setTextList(chineseDescString)
    }

    override fun onResume() {
        super.onResume()
        logShow("guide")
        // Records the start time for the duration logged in onStop.
        resumeTime = System.currentTimeMillis()

    }

    private var resumeTime: Long = 0

    override fun onStop() {
        super.onStop()
        // The duration is the milliseconds since the last onResume, e.g. resumed at 10000 and
        // stopped at 13500 gives 3500.
        logShow("guide", duration = System.currentTimeMillis() - resumeTime)
    }

}
