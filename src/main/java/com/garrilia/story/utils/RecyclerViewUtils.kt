package com.garrilia.story.utils

import androidx.recyclerview.widget.RecyclerView

object RecyclerViewUtils {
    /**
     * A position that lets the clicked item sit in the middle of the list, or -1 (see
     * ViekaUtil.findRightChildPosition).
     */
    fun findRightChildPosition(recyclerView: RecyclerView, clickPosition: Int): Int =
        ViekaUtil.findRightChildPosition(recyclerView, clickPosition)
}
