/*
 * Sets spacing for the cells of a two-column StaggeredGridLayoutManager list. Each column gets
 * edgeSpacing on its outer side and gapSpacing toward the other column, items after adapter
 * position 1 get edgeSpacing above them, and the last item gets bottomSpacing below it. Full-span
 * items and other layout managers get only what super set.
 */
package com.garrilia.story.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import story.presenter.ScreenUtil

class TemplateGridInset (
) : RecyclerView.ItemDecoration() {


    companion object {
        private val edgeSpacing = ScreenUtil.dpToPx(12F)
        private val bottomSpacing = ScreenUtil.dpToPx(80F)
        private val gapSpacing = ScreenUtil.dpToPx(6F)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val itemPosition = parent.getChildAdapterPosition(view)
        val adapter = parent.adapter ?: return
        val layoutManager = parent.layoutManager ?: return
        val spanCount: Int
        val spanIndex: Int
        var isFullSpan = false
        if (layoutManager is StaggeredGridLayoutManager) {
            spanCount = layoutManager.spanCount
            val lp = view.layoutParams as StaggeredGridLayoutManager.LayoutParams
            spanIndex = lp.spanIndex
            isFullSpan = (view.layoutParams as StaggeredGridLayoutManager.LayoutParams).isFullSpan
            // A full-span item covers both columns, so the left/right split does not apply and the
            // item keeps the offsets super set.
            if(isFullSpan) return
        } else {
            spanCount = 0
            spanIndex = 0
        }
        val totalItems = adapter.itemCount
        if (itemPosition >= totalItems) return
        if (spanCount == 2 && spanIndex != -1) {
            // An even span index is the left column, which gets the 12dp edge on its left; the
            // right column mirrors it, so the two 6dp gaps meet in the middle.
            if (spanIndex % 2 == 0) {
                outRect.left = edgeSpacing
                outRect.right = gapSpacing
            } else {
                outRect.left = gapSpacing
                outRect.right = edgeSpacing
            }
            // Positions 0 and 1 get no top spacing; every later cell gets 12dp above it.
            if(itemPosition > 1){
                outRect.top = edgeSpacing
            }

            // The last item's extra bottom spacing is set after its top spacing, so both apply
            // when it is also past position 1.
            if (itemPosition == totalItems - 1) {
                outRect.bottom = bottomSpacing
            }
        }

    }
}
