/*
 * Tracks which media items a picker has selected, their 0-based selection order, whether the
 * selection holds images only, videos only or both, and the selection limit, and saves and
 * restores all of it through a Bundle. restoreState must run first because it creates
 * selectedItems and selectedIndexMap, which addItem and getSelectedCount dereference with !!.
 * addItem and removeItem keep the set, the index map and collectionType in step. isSelected and
 * indexOf answer lookups against them, and checkIncapableCause decides whether an item may be
 * picked.
 */
package com.garrilia.story.album.loader

import android.content.Context
import android.os.Bundle
import cn.prime.story.android.R
import story.presenter.MediaPathResolver
import story.presenter.SelectionFilter
import java.io.File
import kotlin.math.max

/**
 * 媒体选择管理器
 * 负责管理媒体选择的状态和逻辑
 */
class SelectionManager(private val mContext: Context) {

    /**
     * Selection in insertion order; a duplicate add returns false and changes nothing else. Null
     * until restoreState runs.
     */
    private var selectedItems: LinkedHashSet<Item>? = null
    /**
     * Maps each selected item to its 0-based position; indexOf adds 1, so the first pick reports 1
     * and an unselected item -1, and a path-matched item uses the entry of the id -3 item with
     * that path.
     */
    private var selectedIndexMap: HashMap<Item, Int>? = null
    private var collectionType = 0 // 收藏类型：0-未选择，1-仅图片，2-仅视频，3-混合
    /**
     * Separate list saved and restored under EXTRA_SELECTED_ITEM; getItems, getTypeCounts,
     * getItemCount and isFull read this list, not selectedItems.
     */
    private val selectedData = ArrayList<Item>()
    private var mMaxSelectable = 1

    fun getItems() = selectedData

    /**
     * 恢复选择状态
     */
    fun restoreState(savedInstanceState: Bundle?) {
        // With no saved state only the set and map are created; collectionType and selectedData
        // keep their current values.
        if (savedInstanceState == null) {
            selectedItems = LinkedHashSet()
            selectedIndexMap = HashMap()
        } else {
            val saved = savedInstanceState.getParcelableArrayList<Item>(STATE_SELECTION)
            val mSelectedIndexMap =
                savedInstanceState.getSerializable(STATE_SELECTION_INDEX)
            // The serialized map is cast back unchecked; a missing entry yields an empty map.
            selectedIndexMap =
                if (mSelectedIndexMap != null) mSelectedIndexMap as HashMap<Item, Int>? else HashMap()
            selectedItems = LinkedHashSet(saved)
            // Falls back to COLLECTION_UNDEFINED when the bundle lacks the key.
            collectionType = savedInstanceState.getInt(STATE_COLLECTION_TYPE, COLLECTION_UNDEFINED)
            val list = savedInstanceState.getParcelableArrayList<Item>(EXTRA_SELECTED_ITEM)
            // Appends to what selectedData already holds instead of replacing it.
            if (list != null) {
                selectedData.addAll(list)
            }
        }
    }

    /**
     * 保存选择状态
     */
    fun saveState(outState: Bundle) {
        // Copied into an ArrayList for the bundle, which keeps selection order; nothing is written
        // if restoreState never ran.
        selectedItems?.let {
            outState.putParcelableArrayList(STATE_SELECTION, ArrayList(it))
        }
        selectedIndexMap?.let { outState.putSerializable(STATE_SELECTION_INDEX, it) }
        outState.putParcelableArrayList(EXTRA_SELECTED_ITEM, selectedData)
        outState.putInt(STATE_COLLECTION_TYPE, collectionType)
    }

    /**
     * 添加选择项
     */
    fun addItem(item: Item): Boolean {
        require(!isExcluded(item)) { "Can't select images and videos at the same time." }
        return selectedItems!!.add(item).also { added ->
            if (added) {
                // The new item is last, so its index is size - 1, e.g. the third item gets 2.
                selectedIndexMap?.set(item, selectedItems!!.size - 1)
                // The type only widens here: UNDEFINED plus an image gives IMAGE, and a later
                // video gives MIXED; an item that is neither image nor video leaves it unchanged.
                when (collectionType) {
                    COLLECTION_UNDEFINED -> {
                        if (item.isImage()) {
                            collectionType = COLLECTION_IMAGE
                        } else if (item.isVideo()) {
                            collectionType = COLLECTION_VIDEO
                        }
                    }
                    COLLECTION_IMAGE -> if (item.isVideo()) {
                        collectionType = COLLECTION_MIXED
                    }

                    COLLECTION_VIDEO -> if (item.isImage()) {
                        collectionType = COLLECTION_MIXED
                    }
                }
            }
        }
    }

    /**
     * 移除选择项
     */
    fun removeItem(item: Item) =
        selectedItems?.remove(item)?.also { removed ->
            if (removed) {
                // Remaining items are renumbered from 0 so indices stay contiguous, e.g. removing
                // B from A, B, C moves C from 2 to 1 and indexOf(C) from 3 to 2.
                selectedIndexMap?.let { indexMap ->
                    indexMap.remove(item)
                    selectedItems!!.forEachIndexed { index, item -> indexMap[item] = index }
                }
                // An empty selection resets the type; only MIXED is recomputed, and IMAGE or VIDEO
                // is kept as is.
                if (selectedItems!!.isEmpty()) {
                    collectionType = COLLECTION_UNDEFINED
                } else if (collectionType == COLLECTION_MIXED) {
                    updateCollectionType()
                }
            }
        } ?: false


    /**
     * 检查项目是否被选中
     */
    fun isSelected(item: Item?): Boolean {
        // Exact membership is checked first; failing that, an item also counts as selected if a
        // selected item with id -3 has the same path.
        if (item == null || selectedItems == null) return false
        if (selectedItems!!.contains(item)) return true

        // id 为 -3 的已选项按 path 比较
        for (selectedItem in selectedItems!!) {
            if (selectedItem.id == -3L && selectedItem.path == item.path) {
                return true
            }
        }
        return false
    }

    /**
     * 获取选择项的索引
     */
    fun indexOf(item: Item): Int =
        if (isSelected(item)) (selectedIndexMap?.get(item)
            ?: selectedIndexMap?.get(selectedItems!!.first { it.id == -3L && it.path == item.path }))!! + 1 else -1

    /**
     * Rescans the whole selection; if no item is an image or a video, the previous type is kept.
     */
    private fun updateCollectionType() {
        var hasImage = false
        var hasVideo = false
        selectedItems!!.forEach {
            if (it.isImage() && !hasImage) {
                hasImage = true
            }
            if (it.isVideo() && !hasVideo) {
                hasVideo = true
            }
        }

        collectionType = when {
            hasImage && hasVideo -> COLLECTION_MIXED
            hasImage -> COLLECTION_IMAGE
            hasVideo -> COLLECTION_VIDEO
            else -> collectionType
        }
    }

    /**
     * 检查文件是否有效
     */
    fun isFileValid(item: Item) =
        MediaPathResolver.getPath(mContext, item.getContentUri()).let { !it.isNullOrEmpty() && File(it).exists() }

    /**
     * 获取已选中的媒体项目数量
     */
    fun getSelectedCount() = selectedItems!!.size

    /**
     * 检查不能选择的原因
     */
    fun checkIncapableCause(item: Item): IncapableTip? = when {
        // Checks run in this order and the first hit wins, so a full selection reports the limit
        // message, formatted with mMaxSelectable, even for a missing file.
        isFull() -> IncapableTip(mContext.getString(R.string.sn, mMaxSelectable))
        isExcluded(item) -> IncapableTip(mContext.getString(R.string.h1))
        !isFileValid(item) -> IncapableTip(mContext.getString(R.string.a1k))
        else -> SelectionFilter.check(mContext, item)
    }

    /**
     * 检查是否因同时选择图片和视频而不可选
     */
    fun isExcluded(item: Item) = 1 == COLLECTION_MIXED && item.isImage() || 1 == COLLECTION_VIDEO && item.isVideo()

    /**
     * 获取图片和视频的选择数量
     */
    fun getTypeCounts(): Pair<Int,Int>{
        // Any item that is not an image counts as a video, e.g. two images and one other item give
        // (2, 1).
        var imageCount = 0
        var videoCount = 0
        selectedData.forEach {
            if (it.isImage()) imageCount++ else videoCount++
        }
        return Pair(imageCount,videoCount)
    }

    fun getItemCount() = selectedData.size

    /**
     * True only when the selectedData count equals the limit exactly; with the default limit of 1,
     * one item makes it full.
     */
    fun isFull() = getItemCount() == getMaxSelectable()

    fun getMaxSelectable() = mMaxSelectable

    fun setMaxSelectable(maxSelectable: Int) {
        // Clamps to at least 1, so 0 or -5 becomes 1.
        this.mMaxSelectable = max(1, maxSelectable)
    }

    /**
     * Bundle keys used by saveState and restoreState, and the codes stored in collectionType.
     */
    companion object {
        private const val STATE_SELECTION = "state_selection"
        private const val STATE_SELECTION_INDEX = "state_selection_index"
        private const val STATE_COLLECTION_TYPE = "state_collection_type"
        private const val EXTRA_SELECTED_ITEM = "state_selected_data"

        private const val COLLECTION_UNDEFINED = 0
        private const val COLLECTION_IMAGE = 1
        private const val COLLECTION_VIDEO = 2
        private const val COLLECTION_MIXED = 3
    }
}
