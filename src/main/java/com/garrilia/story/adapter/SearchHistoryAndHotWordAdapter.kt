/*
 * Drives a search-screen list whose rows are either one SearchHistory or one list of hot-word
 * strings, with any history row kept at position 0. setItems replaces everything, while
 * updateHistory and updateHotWords patch the history slot and the hot-word slot in place. Each row
 * hosts its own nested RecyclerView: history keywords scroll horizontally, and hot words wrap in a
 * flexbox capped to two lines by MaxLineFlexBoxManager. Taps in either nested list come back
 * through a per-row listener to dispatchKeyword, which forwards keyword and index to the single
 * TemplateActionListener given to setListener.
 */
package com.garrilia.story.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.prime.story.android.R
import com.google.android.flexbox.FlexLine
import com.google.android.flexbox.FlexboxLayoutManager
import com.garrilia.story.bean.SearchHistory
import com.garrilia.story.vieka.widget.GridItemDecoration
import story.presenter.DensityUtils

class SearchHistoryAndHotWordAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Rows of mixed type, a SearchHistory or a List of strings; getItemViewType chooses the holder
     * from the runtime type.
     */
    private val items = arrayListOf<Any>()
    private var listener: TemplateActionListener? = null


    fun setItems(dataList: List<Any>) {
        items.clear()
        items.addAll(dataList)
        notifyDataSetChanged()
    }

    /**
     * Acts only when a row already exists: a SearchHistory at 0 has its keywords replaced and is
     * rebound, and any other first row gets a new SearchHistory inserted in front of it. On an
     * empty list getItem(0) is null and nothing is added.
     */
    fun updateHistory(historyList: List<String>) {
        getItem(0)?.let {
            if (it is SearchHistory) {
                it.keywords = historyList
                notifyItemChanged(0)
            } else {
                items.add(0, SearchHistory(historyList))
                notifyItemInserted(0)
            }
        }
    }

    /**
     * Keeps a single hot-word row after any history row. E.g. [history, oldWords] loses index 1
     * and becomes [history, hotWords]; [oldWords] becomes [hotWords]; an empty list becomes
     * [hotWords].
     */
    fun updateHotWords(hotWords: List<String>) {
        val old = getItem(0)
        if (old == null){
            items.add(hotWords)
        }else{
            if (old is List<*>){
                items.remove(old)
                items.add(hotWords)
            }else{
                if (items.size >= 2){
                    items.removeAt(1)
                }
                items.add(hotWords)
            }
        }
        notifyDataSetChanged()
    }


    /**
     * Bounds-checked lookup that returns null instead of throwing, shared by the update methods,
     * view-type lookup and binding.
     */
    private fun getItem(index: Int) = if (index >= 0 && index < items.size) items[index] else null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.h2, parent, false)
            HistoryHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.h4, parent, false)
            HotWordHolder(view)
        }
    }

    override fun getItemCount() = items.size

    /**
     * Type 0 builds a HistoryHolder and type 1 a HotWordHolder in onCreateViewHolder, so both
     * places must agree on these values.
     */
    override fun getItemViewType(position: Int): Int {
        val any = getItem(position)
        return when {
            any is SearchHistory -> 0
            any is List<*> -> 1
            else -> super.getItemViewType(position)
        }
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position) ?: return
        if (holder is HistoryHolder) {
            holder.bind(item as SearchHistory)
        } else if (holder is HotWordHolder) {
            // The unchecked cast holds because updateHotWords only ever stores lists of strings.
            holder.bind(item as List<String>)
        }
    }

    fun setListener(listener: TemplateActionListener) {
        this.listener = listener
    }


    fun dispatchKeyword(keyword: String, index: Int) {
        listener?.onResult(keyword, index)
    }

    /**
     * Removes position 0 without checking its type; the delete button that calls this lives only
     * in the history row. The listener is then told through onCancel.
     */
    fun removeHistory() {
        items.removeAt(0)
        notifyItemRemoved(0)
        listener?.onCancel()
    }

    inner class HistoryHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val recyclerView: RecyclerView = itemView.findViewById(R.id.a4_)
        private val adapter: SearchHistoryAdapter

        init {
            recyclerView.layoutManager =
                LinearLayoutManager(recyclerView.context, LinearLayoutManager.HORIZONTAL, false)
            adapter = SearchHistoryAdapter()
            recyclerView.adapter = adapter
        }

        fun bind(history: SearchHistory) {
            // A fresh listener is set on every bind; it only forwards taps to the outer adapter's
            // dispatchKeyword.
            adapter.setListener(HistoryKeywordListener(this@SearchHistoryAndHotWordAdapter))
            itemView.findViewById<ImageView>(com.garrilia.story.android.R.id.iv_del).setOnClickListener {
                removeHistory()
            }
            // The delete icon is hidden for an empty keyword list, so the row offers removal only
            // when it has keywords.
            itemView.findViewById<ImageView>(com.garrilia.story.android.R.id.iv_del).visibility =
                if (history.keywords.isNotEmpty()) View.VISIBLE else View.GONE
            adapter.setKeywords(history.keywords)
        }

        inner class HistoryKeywordListener(private val adapter: SearchHistoryAndHotWordAdapter) :
            TemplateActionListener {
            override fun onResult(keyword: String, index: Int) {
                adapter.dispatchKeyword(keyword, index)
            }
        }
    }

    inner class HotWordHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val recyclerView: RecyclerView = itemView.findViewById(R.id.a4a)
        private val adapter: SearchHotWordAdapter

        init {
            val flexBoxManager = MaxLineFlexBoxManager(itemView.context)
            // setMaxLine is overridden below to only store the cap, so this keeps the hot words to
            // two flex lines.
            flexBoxManager.setFlexWrap(1)
            flexBoxManager.setMaxLine(2)
            recyclerView.layoutManager = flexBoxManager
            adapter = SearchHotWordAdapter()
            recyclerView.adapter = adapter
            recyclerView.addItemDecoration(
                GridItemDecoration(
                    recyclerView.context, ContextCompat.getColor(
                        recyclerView.context, com.vieka.dialog.R.color.transparent
                    ), DensityUtils.dpToPx(9F, recyclerView.context).toInt(),
                    DensityUtils.dpToPx(12F, recyclerView.context).toInt()
                )
            )
            // Runs once: the listener removes itself on the first global layout and then asks the
            // flexbox manager for one more layout pass.
            recyclerView.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    requestFlexLayout()
                }
            })
        }

        fun bind(list: List<String>) {
            adapter.setListener(HotWordKeywordListener(this@SearchHistoryAndHotWordAdapter))
            adapter.setHotWords(list)
        }

        private fun requestFlexLayout(){
            (recyclerView.layoutManager as FlexboxLayoutManager).requestLayout()
        }


        inner class HotWordKeywordListener(private val adapter: SearchHistoryAndHotWordAdapter) :
            TemplateActionListener {
            override fun onResult(keyword: String, index: Int) {
                adapter.dispatchKeyword(keyword, index)
            }
        }
    }


    /** Flexbox layout manager that drops every flex line beyond the configured maximum. */
    class MaxLineFlexBoxManager(context: Context) : FlexboxLayoutManager(context) {

        /**
         * Zero or below means no cap, because getFlexLinesInternal trims only when this is
         * positive.
         */
        private var maxLine = -1

        /**
         * The property initializer runs first, then the base getMaxLine() becomes the starting
         * cap. super.setMaxLine(-1) is the only call that reaches the base setMaxLine.
         */
        init {
            setMaxLine(super.getMaxLine())
            super.setMaxLine(-1)
        }

        override fun setMaxLine(maxLine: Int) {
            this.maxLine = maxLine
        }

        /**
         * Trims the list returned by super in place via subList().clear(). E.g. five computed
         * lines with maxLine 2 lose indices 2 to 4, leaving two; with maxLine -1 all five stay.
         */
        override fun getFlexLinesInternal(): MutableList<FlexLine> {

            val flexLines = super.getFlexLinesInternal()
            val size = flexLines.size
            if (maxLine > 0 && size > maxLine) {
                flexLines.subList(maxLine, size).clear()
            }
            return flexLines
        }
    }

}
