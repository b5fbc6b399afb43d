/*
 * Gives each cell of a two-column StaggeredGridLayoutManager list its spacing. The outer side of
 * each column gets edgeSpacing, the side facing the other column gets gapSpacing, and the last
 * adapter item gets bottomSpacing below it. Any other layout manager or span count leaves the
 * offsets as super set them.
 */
package com.garrilia.story.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import story.presenter.ScreenUtil

class MyStoryGridInset(
) : RecyclerView.ItemDecoration() {



    companion object {
        /**
         * These are computed once, when the companion is first loaded, and the same pixel values
         * are used for every item afterwards.
         */
        private val edgeSpacing = ScreenUtil.dpToPx(12F)
        private val gapSpacing = ScreenUtil.dpToPx(6F)
        private val bottomSpacing = ScreenUtil.dpToPx(80F)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val itemPosition = parent.getChildAdapterPosition(view)
        val adapter = parent.adapter ?: return
        val layoutManager = parent.layoutManager ?: return
        val spanCount: Int
        val spanIndex: Int
        if (layoutManager is StaggeredGridLayoutManager) {
            spanCount = layoutManager.spanCount
            val lp = view.layoutParams as StaggeredGridLayoutManager.LayoutParams
            spanIndex = lp.spanIndex
        } else {
            spanCount = 0
            spanIndex = 0
        }
        val totalItems = adapter.itemCount
        if (itemPosition >= totalItems) return
        if (spanCount == 2 && spanIndex != -1) {
            // An even span index is the left column. With 12dp edges and 6dp gaps, the left cell
            // gets 12 outside and 6 inside, and the right cell gets the mirror, so the two 6dp
            // sides meet as a 12dp gutter that matches the outer margins.
            if (spanIndex % 2 == 0) {
                outRect.left = edgeSpacing
                outRect.right = gapSpacing
                outRect.top = gapSpacing
                outRect.bottom = gapSpacing
            } else {
                outRect.left = gapSpacing
                outRect.right = edgeSpacing
                outRect.top = gapSpacing
                outRect.bottom = gapSpacing
            }
            // Only the bottom is replaced, so the last item keeps its side spacing and its top
            // gap.
            if (itemPosition == totalItems - 1) {
                outRect.bottom = bottomSpacing
            }
        }

    }
}
