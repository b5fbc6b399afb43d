/*
 * Drives a list of AlbumEditBean slots shown by CutoutSelectAdapter, where a slot in check mode
 * marks where the next picked media goes. Tapping an empty slot moves check mode to it. addItem
 * fills the checked slot, then moves check mode to the next empty slot, wrapping to the first
 * empty one. Each fill or clear is mirrored in the SelectionManager's item list and reported
 * through callback. A child click on R.id.rg clears a slot and updates MediaSelectionFragment.
 * reset fills empty editable slots by cycling through the media already placed.
 */
package story.presenter

import android.content.Context
import android.util.Log
import androidx.fragment.app.FragmentManager
import cn.prime.story.android.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garrilia.story.album.adapter.CutoutSelectAdapter
import com.garrilia.story.album.loader.Item
import com.garrilia.story.album.loader.SelectionManager
import com.garrilia.story.album.select.MediaSelectionFragment
import com.garrilia.story.bean.AlbumEditBean
import com.garrilia.story.bean.MediaResource
import java.io.File

class CutoutSelectCategory(
    private val context: Context,
    private val selectedCollection: SelectionManager,
    private val fragmentManager: FragmentManager
) : AlbumSelector() {


    companion object {
        private val debug = BuildConfig.DEBUG
    }

    private val adapter = CutoutSelectAdapter()

    init {
        if (debug) Log.d("CutoutSelectCategory", "init with adapterDataSize = [${adapter.data.size}]")
        adapter.addChildClickViewIds(R.id.rg)
        // Clearing only happens for AlbumEditBean rows and only when the clicked child is R.id.rg.
        adapter.setOnItemChildClickListener { _, view, position ->
            val item = adapter.data[position]
            if (debug) Log.d("CutoutSelectCategory", "setOnItemChildClickListener with position = [$position]")
            if (item is AlbumEditBean && view.id == R.id.rg) handleSelectedItemDelete(position)
        }
        adapter.setOnItemClickListener { _, _, pos ->
            val item = adapter.data[pos]
            if (debug) Log.d("CutoutSelectCategory", "setOnItemClickListener with position = [$pos]")
            when {
                // Only empty slots react to a tap; the when has no other branch, so taps on filled
                // slots do nothing here.
                item is AlbumEditBean && item.mediaResource == null -> {
                    // Stays -1 when no other slot was in check mode; otherwise it holds the last
                    // such index, whose row is redrawn below.
                    var lastCheckIndex = -1
                    adapter.data.forEachIndexed { index, _ ->
                        val slot = adapter.data[index]
                        if (slot is AlbumEditBean) {
                            if (pos == index) {
                                slot.isCheckMode = true
                            } else if (slot.isCheckMode) {
                                slot.isCheckMode = false
                                lastCheckIndex = index
                            }
                        }
                    }
                    adapter.notifyItemChanged(pos)
                    adapter.notifyItemChanged(lastCheckIndex)
                    // Tells the callback which clip type and position are now awaiting media after
                    // the user picked this slot.
                    callback?.onCutoutShowing(item.clipType, true, pos, false)
                }
            }
        }
    }

    override fun getAdapter(): BaseQuickAdapter<*, BaseViewHolder>? {
        return getCutoutAdapter()
    }


    /**
     * Returns false with no toast when MediaPathResolver gives null. Because also returns the
     * path, an empty path or missing file skips the ?: branch and falls through to the toast
     * below. Only a resolved, existing file returns true.
     */
    override fun addItem(item: Item): Boolean {
        MediaPathResolver.getPath(context, item.contentUri)?.also { path ->
            if (path.isNotEmpty() && File(path).exists()) {
                var update = false
                var lastCheckIndex = -1
                var nextCheckIndex = -1
                // 找到下一个待填充的编辑项后停止遍历
                run loop@{
                    adapter.data.forEachIndexed { index, data ->
                        if (data is AlbumEditBean) {
                            if (data.isCheckMode) {
                                //当前未选中的第一个编辑项
                                update = true
                                lastCheckIndex = index
                                data.mediaResource = MediaResource(item.contentUri, path, item, path)
                                data.isCheckMode = false
                            } else if (update && data.mediaResource == null) {
                                //当前未选中的下一个编辑项
                                data.isCheckMode = true
                                nextCheckIndex = index
                                return@loop
                            }
                        }
                    }
                }

                if (debug) Log.d("CutoutSelectCategory", "handleCollectionUpdate with nextCheckIndex = $nextCheckIndex, size = ${adapter.data.size}")
                // No empty slot followed the filled one, so the search restarts from the front.
                // Example: [empty, checked] fills slot 1, then this loop finds slot 0.
                if (nextCheckIndex == -1) {
                    run loop@{
                        adapter.data.forEachIndexed { index, data ->
                            if (data is AlbumEditBean) {
                                if (data.mediaResource == null) {
                                    nextCheckIndex = index
                                    return@loop
                                }
                            }
                        }
                    }
                    if (debug) Log.d("CutoutSelectCategory", "recalculate nextCheckIndex = $nextCheckIndex")
                }
                // nextCheckIndex is still -1 only when every slot holds media; the callback then
                // gets onSelectionStateChanged(false).
                if (nextCheckIndex in 0 until adapter.data.size) {
                    (adapter.data[nextCheckIndex] as AlbumEditBean).apply {
                        // A slot found by the wrap-around search is not yet in check mode, so it
                        // is set here. A slot found in the first loop is already checked.
                        isCheckMode = mediaResource == null
                    }
                    callback?.onItemInserted(nextCheckIndex)
                } else {
                    callback?.onSelectionStateChanged(false)
                }
                // If no slot was in check mode, lastCheckIndex is -1 and no slot receives the
                // media, yet the item is still added and true is returned.
                adapter.notifyItemChanged(lastCheckIndex)
                adapter.notifyItemChanged(nextCheckIndex)
                if (nextCheckIndex >= 0) {
                    callback?.onCutoutShowing((adapter.data[nextCheckIndex] as AlbumEditBean).clipType, false, nextCheckIndex, false)
                }
                // Keeps the selection manager's list in step with the slots;
                // handleSelectedItemDelete removes the entry again.
                selectedCollection.getItems().add(item)
                return true
            }
        } ?: return false
        // Reached only when the resolved path is empty or the file does not exist.
        ToastUtils.showToast(context, R.string.a1k, 0)
        return false
    }

    override fun getMaxCount(): Int {
        return selectedCollection.getMaxSelectable()
    }

    override fun getCountText(): String {
        return context.getString(R.string.ae, selectedCollection.getMaxSelectable())
    }

    override fun isSingleMode(): Boolean {
        return true
    }

    override fun isAllSelected(): Boolean {
        return selectedCollection.isFull()
    }

    /**
     * Returns every slot, filled or empty, straight from the adapter's data.
     */
    fun getSelectedItems(): List<AlbumEditBean> {
        return adapter.data
    }

    fun setNewData(list: ArrayList<AlbumEditBean>) {
        if (debug) Log.d("CutoutSelectCategory", "setNewData with listSize = [${list.size}]")
        adapter.setNewData(list)
    }

    override fun reset() {
        // Auto-fill runs only if at least one editable slot is still empty.
        var needCopy = false
        run loop@{
            adapter.data.forEach {
                if (it.isEditable && it.mediaResource == null) {
                    needCopy = true
                    return@loop
                }
            }
        }
        if (debug) Log.d("CutoutSelectCategory", "auto fill material if needed: needCopy = [$needCopy]")
        if (needCopy) {
            val selectList = ArrayList<MediaResource>()
            adapter.data.forEach {
                val mediaResource = it.mediaResource
                if (it.isEditable && mediaResource != null) {
                    selectList.add(mediaResource)
                }
            }
            // When no editable slot has media yet, there is nothing to copy and the slots stay as
            // they are.
            if (selectList.isNotEmpty()) {
                // loopIndex advances only for editable entries. With [a, empty, b], all editable,
                // the sources are [a, b] and the slots become [a, b, a]. Slot 2 changes from b to
                // a. Filled slots are overwritten as well.
                var loopIndex = 0
                adapter.data.forEachIndexed { index, data ->
                    val copyIndex = loopIndex % selectList.size
                    if (debug) Log.d("CutoutSelectCategory", "loop copy: isEditable = [${data.isEditable}], loopIndex = [$index], copyIndex = [$copyIndex]")
                    if (data.isEditable) {
                        data.mediaResource = selectList[copyIndex]
                        loopIndex++
                    }
                }
            }
        }
    }

    /**
     * Clears one slot and moves check mode onto it. selectedCount counts slots that hold the same
     * media before the slot is cleared. MediaSelectionFragment receives selectedCount == 1, which
     * is true only when the cleared slot was the only one using that media. Example: the same
     * media in slots 0 and 2 gives a count of 2 and passes false.
     */
    private fun handleSelectedItemDelete(position: Int) {
        if (debug) Log.d("CutoutSelectCategory", "handleSelectedItemDelete with position = [$position]")
        val item = (adapter.data[position] as AlbumEditBean).mediaResource?.item
        val selectedFragment = fragmentManager.findFragmentByTag(MediaSelectionFragment::class.java.simpleName)
        var selectedCount = 0
        adapter.data.forEach {
            if (it.mediaResource?.mediaUri == item?.contentUri) {
                selectedCount++
            }
        }
        var lastCheckIndex = -1
        var remainItemCount = 0
        adapter.data.forEachIndexed { index, data ->
            if (data is AlbumEditBean) {
                if (index == position) {
                    data.isCheckMode = true
                } else if (data.isCheckMode) {
                    data.isCheckMode = false
                    lastCheckIndex = index
                }
                // The slot is cleared before the filled check, so remainItemCount excludes it.
                // Example: three filled slots with one cleared give 2.
                if (index == position) data.mediaResource = null
                if (data.mediaResource != null) remainItemCount++
            }
        }
        adapter.notifyItemChanged(position)
        adapter.notifyItemChanged(lastCheckIndex)
        selectedCollection.getItems().remove(item)
        callback?.onItemRemoved(position, remainItemCount)
        if (item != null && selectedFragment != null && selectedFragment is MediaSelectionFragment) {
            selectedFragment.setItemSelected(item, selectedCount == 1)
        }
    }


    fun getCutoutAdapter() = adapter
}
