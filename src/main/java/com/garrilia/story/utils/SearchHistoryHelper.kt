package com.garrilia.story.utils

object SearchHistoryHelper {
    /**
     * The action of the search history list: clears the history.
     */
    fun handleAction() = SearchHistory2.INSTANCE.clearHistory()
}
