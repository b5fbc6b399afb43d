/*
 * Binds each StorySubject to a topic card with its title, a banner loaded through Glide with a
 * placeholder, and a count badge. Animated webp banners get a center-crop transformation that also
 * covers their frames; other banners load unchanged. Taps on the click view go to itemBindListener
 * with the bound position, and only the card at position 0 gets a leading start margin.
 */
package com.garrilia.story.adapter

import android.content.Context
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.prime.story.android.R
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.garrilia.story.base.adapter.BaseAdapter
import com.garrilia.story.bean.StorySubject
import story.presenter.DensityUtils
import story.presenter.UrlUtils

class HomeTopicAdapter(context: Context): BaseAdapter<StorySubject, RecyclerView.ViewHolder>(context) {

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = inflater.inflate(R.layout.ey, parent, false)
        return TopicHolder(itemView)
    }

    override fun bindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because createItemViewHolder only creates TopicHolder; any other holder
        // type would throw ClassCastException here.
        holder as TopicHolder

        val topic = getItems()[position] as StorySubject
        holder.title.text = topic.subjectName
        val builder = Glide.with(holder.itemView.context).load(topic.bannerUrl)
            .placeholder(R.drawable.am)
        // Animated webp banners need the transformation applied to their frames as well
        if (UrlUtils.isWebpGif(topic.bannerUrl)) {
            builder.optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
                    .into(holder.cover)
        } else {
            builder.into(holder.cover)
        }
        if (topic.numberOfChanges == 0){
            holder.badge.visibility = View.GONE
        }else{
            holder.badge.visibility = View.VISIBLE
            // Counts up to 99 show as they are and larger ones are capped, so 42 shows "42" and
            // 150 shows "99+".
            holder.badge.text = if (topic.numberOfChanges <=99)  topic.numberOfChanges.toString() else "99+"
        }
        // A new listener is set on every bind and keeps the position from that bind; with a null
        // itemBindListener the tap does nothing.
        holder.clickView.setOnClickListener {
            itemBindListener?.onItemBind(holder, position)
        }
        // Both branches set the margin because holders are recycled, so a view first bound at
        // position 0 would otherwise keep its 165dp offset when reused elsewhere.
        if (position ==0){
            (holder.clickView.layoutParams as ViewGroup.MarginLayoutParams).marginStart = DensityUtils.dpToPx(165f,context).toInt()
        }else{
            (holder.clickView.layoutParams as ViewGroup.MarginLayoutParams).marginStart = DensityUtils.dpToPx(0f,context).toInt()
        }
    }

    inner class TopicHolder(viewGroup: View) : RecyclerView.ViewHolder(viewGroup) {
        val cover: ImageView = viewGroup.findViewById(R.id.tm)
        val title: TextView = viewGroup.findViewById(com.vieka.dialog.R.id.tv_title)
        val clickView: View = viewGroup.findViewById(R.id.a65)
        val badge: TextView = viewGroup.findViewById(R.id.ad9)
    }
}
