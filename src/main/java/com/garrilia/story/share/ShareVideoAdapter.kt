/*
 * Binds each ShareVideoBean's drawable and string resources into an item_share_video tile and
 * passes the tapped bean to a single listener slot.
 */
package com.garrilia.story.share

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.prime.story.android.R
import story.presenter.ShareVideoBean

/**
 * The row of share channel tiles: an icon and the app's name; a tap hands the tile's bean on.
 */
class ShareVideoAdapter(private val items: List<ShareVideoBean>) : RecyclerView.Adapter<ShareVideoAdapter.TileHolder>() {

    private var onItemClick: ((ShareVideoBean) -> Unit)? = null

    fun setOnItemClick(listener: (ShareVideoBean) -> Unit) {
        onItemClick = listener
    }

    /**
     * Writes the same slot as setOnItemClick, so whichever of the two is called last is the
     * listener that runs.
     */
    fun setOnAppClickListener(listener: (ShareVideoBean) -> Unit) {
        onItemClick = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TileHolder =
        TileHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_share_video, parent, false))

    override fun onBindViewHolder(holder: TileHolder, position: Int) {
        val bean = items[position]
        holder.icon.setImageResource(bean.icon)
        holder.name.setText(bean.text)
        // The slot is read at tap time; with no listener set the tap does nothing.
        holder.itemView.setOnClickListener { onItemClick?.invoke(bean) }
    }

    override fun getItemCount(): Int = items.size

    class TileHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.img_icon)
        val name: TextView = view.findViewById(R.id.tv_title)
    }
}
