/*
 * Keeps a private item list behind a RecyclerView adapter and sends the matching change
 * notifications whenever the list is mutated. Subclasses supply view-holder creation and binding,
 * which the overridden adapter callbacks forward to.
 */
package com.garrilia.story.base.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class BaseAdapter<T, VH : RecyclerView.ViewHolder?>(val context: Context) :
    RecyclerView.Adapter<VH>() {
    val inflater: LayoutInflater =
        context.applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    private val items = ArrayList<T>()

    interface ItemBindListener {
        fun onItemBind(holder: RecyclerView.ViewHolder?, position: Int)
    }

    var itemBindListener: ItemBindListener? = null

    abstract fun createItemViewHolder(parent: ViewGroup, viewType: Int): VH

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        return createItemViewHolder(parent, viewType)
    }

    abstract fun bindItemViewHolder(holder: VH, position: Int)

    override fun onBindViewHolder(holder: VH, position: Int) {
        bindItemViewHolder(holder, position)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Returns null for any index outside the list instead of throwing.
     */
    fun getItem(i: Int): T? {
        return if (i >= 0 && i < items.size) items[i] else null
    }

    fun replaceAll(datalist: List<T>) {
        items.clear()
        items.addAll(datalist)
        notifyDataSetChanged()
    }

    fun addItem(o: T?) {
        if (null != o) {
            items.add(o)
            // itemCount already includes the new item, so itemCount - 1 is its index: with 3
            // items, the add notifies position 3.
            notifyItemInserted(itemCount - 1)
            notifyItemRangeChanged(itemCount - 1, 1)
        }
    }

    fun removeItem(i: Int) {
        if (i >= 0 && i < items.size) {
            items.removeAt(i)
            notifyItemRemoved(i)
            // Rebinds every item that shifted up: with 5 items, removing index 1 leaves 4 and
            // refreshes positions 1 to 3.
            notifyItemRangeChanged(i, itemCount - i)
        }
    }

    /**
     * A null list just empties the adapter.
     */
    fun replaceItems(list: List<T>?) {
        items.clear()
        if (null != list) {
            items.addAll(list)
        }
        notifyDataSetChanged()
    }

    /**
     * Returns the backing list itself, not a copy.
     */
    fun getItems(): List<T> {
        return items
    }
}
