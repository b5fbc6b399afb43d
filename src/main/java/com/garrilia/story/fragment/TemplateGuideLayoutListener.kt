/*
 * Runs once after the container's next layout pass, so the template list has been laid out. The
 * listener removes itself first so that later layouts do not repeat the work. It optionally shows
 * the new-user fall guide over the list, then asks the fragment to report exposure and preload the
 * visible items.
 */
package com.garrilia.story.fragment

import android.util.Log
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView
import cn.prime.story.android.R
import com.garrilia.story.utils.GuideHelper
import com.garrilia.story.widget.VerticalContainer

class TemplateGuideLayoutListener(
    private val mContainer: VerticalContainer,
    private val showNewUerGuide: Boolean,
    private val fragment: TemplateChildFragment
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        mContainer.viewTreeObserver.removeOnGlobalLayoutListener(this)
        if (TemplateChildFragment.DEBUG) {
            Log.d("TemplateChildFragment", "post showNewUerGuide:$showNewUerGuide")
        }
        if (showNewUerGuide) {
            val mRvTemplate = fragment.view?.findViewById<RecyclerView>(R.id.mRvTemplate)
            GuideHelper.showFallGuide(mRvTemplate, fragment.activity)
        }
        fragment.reportExposureNow()
        fragment.itemVisibleToPreload(fragment.view?.findViewById<RecyclerView>(R.id.mRvTemplate))
    }
}
