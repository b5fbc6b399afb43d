/*
 * Shows stories as cards 360dp tall whose width follows each story's aspect ratio. updateStories
 * either replaces or appends to the stories list, which alone drives itemCount. Binding sizes the
 * cover and player views and sets the play count. It loads the cover through Glide, hides the hint
 * view once the cover arrives, then hands the story to the holder. Clicks, long clicks and touches
 * are forwarded to the optional StoryItemListener with the bound position, and all holders share
 * one player config built on first use.
 */
package com.garrilia.story.adapter

import android.graphics.drawable.Drawable
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.prime.story.android.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.garrilia.story.bean.Story
import com.garrilia.story.billing.bill.SubHelper
import com.garrilia.story.vieka.util.StoryUtil
import story.presenter.AppContext
import story.presenter.BuildConfig
import story.presenter.DensityUtils
import com.bumptech.glide.load.engine.GlideException
import story.presenter.PreloadManager
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import story.presenter.UrlUtils

class ForYouRecommendAdapter(
    private val listener: StoryItemListener?,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Public and mutable, but changes made outside updateStories are not announced to
     * RecyclerView.
     */
    val stories: ArrayList<Story> = ArrayList()

    /**
     * Built on the first holder creation and then shared by every holder: looping sources backed
     * by PreloadManager's cache for the app context.
     */
    private val playerConfigLazy = lazy {
        im.ene.toro.exoplayer.Config.Builder(AppContext.getContext())
            .setMediaSourceBuilder(im.ene.toro.exoplayer.MediaSourceBuilder.LOOPING)
            .setCache(
                PreloadManager.getCache(
                    AppContext.getContext()
                )
            )
            .build()
    }

    private val playerConfig by playerConfigLazy



    fun updateStories(data: List<Story>, loadMore: Boolean = false) {
        // Read before addAll, because itemCount follows stories. With 10 stories and 5 new ones,
        // this notifies an insertion at positions 10 through 14.
        val positionStart = itemCount
        if (loadMore) {
            stories.addAll(data)
            notifyItemRangeInserted(positionStart, data.size)
        } else {
            stories.clear()
            stories.addAll(data)
            notifyDataSetChanged()
        }
    }

    /**
     * Sets a provisional size before binding: 360dp tall and 0.56 of that wide. Where 360dp is
     * 1080px, the cell starts 604px wide (1080 × 0.56 = 604.8, truncated).
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.ao, parent, false)
        val aspectRatio = 360f
        val height = DensityUtils.dpToPx(aspectRatio, parent.context).toInt()
        val width = (height * 0.56f).toInt()
        val params = view.layoutParams as? RecyclerView.LayoutParams
        if (params != null) {
            params.width = width
            params.height = height
            view.layoutParams = params
        }
        return TemplateViewHolder(view, playerConfig)
    }

    override fun onBindViewHolder(vh: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = vh as? TemplateViewHolder ?: return
        val story = stories.getOrNull(position) ?: return
        val context = viewHolder.itemView.context

        val aspectRatio = 360f
        // A story with no positive ratio falls back to the same 0.56 used at creation; a ratio of
        // 0.75 at a height of 1080px gives a width of 810px.
        val ratio = if (story.ratio > 0) story.ratio else 0.56F
        val height = DensityUtils.dpToPx(aspectRatio, context).toInt()
        val width = (height * ratio).toInt()

        // update imageView layout param
        viewHolder.coverView.layoutParams.apply {
            this.width = width
            this.height = height
            viewHolder.coverView.layoutParams = this
        }

        viewHolder.exoPlayerView.layoutParams.apply {
            this.width = width
            this.height = height
            viewHolder.exoPlayerView.layoutParams = this
        }

        if (BuildConfig.DEBUG) {
            //添加调试输出
            Log.d(
                "TemplateFeedAdapter",
                "${story.name}, isPayed: ${story.isPayed == 1}, payType: ${story.payType}"
            )
        }


        viewHolder.run {
            // Views are reset before being filled because the holder may still show the previous
            // story; the play count appears only when formatPlayCount returns text.
            seeView.visibility = View.GONE
            val d = StoryUtil.formatPlayCount(story.executeCount)
            if (d != null) {
                seeView.visibility = View.VISIBLE
                seeView.text = d
            }
            titleView.visibility = View.GONE

            StoryBadgeBinder.bind(viewHolder, story)

            hintView.visibility = View.VISIBLE
            coverView.setImageResource(R.drawable.m9)
            itemView.setOnClickListener {
                onItemClick(position, story, viewHolder, it)
            }
            itemView.setOnLongClickListener {
                onItemLongClick(position, story, viewHolder, it)
            }
            itemView.setOnTouchListener { v, event ->
                onItemTouch(position, story, viewHolder, v, event)
            }
            // update default image
            coverView.visibility = View.VISIBLE
            val newCoverUrl = story.staticUrl?.let { UrlUtils.appendResizeParams(it, width, height) }

            if (BuildConfig.DEBUG) {
                Log.d(
                    "TemplateFeedAdapter",
                    "${story.name} newCoverUrl:$newCoverUrl"
                )
            }

            // The hint view made visible above stays up until CoverLoadListener reports a ready
            // resource, so a failed load leaves it showing.
            Glide.with(context).load(newCoverUrl).placeholder(R.drawable.m9)
                .listener(CoverLoadListener(viewHolder))
                .into(coverView)
        }

        // Cleared on every bind so a reused holder carries no views from an earlier item.
        viewHolder.adContainer.removeAllViews()

        // VIP and non-VIP users both get bindStory; only the non-VIP path goes on to set the 12dp
        // start margin on the first card.
        if (SubHelper.isVip()) {
            viewHolder.bindStory(story)
            return
        }

        viewHolder.bindStory(story)
        if (position == 0) {
            val context = viewHolder.itemView.context
            (viewHolder.cardView.layoutParams as ViewGroup.MarginLayoutParams).marginStart =
                DensityUtils.dpToPx(12f, context).toInt()
        }

    }

    /**
     * Both callbacks return false, so Glide still delivers the result or error to the target
     * itself.
     */
    class CoverLoadListener(val holder: TemplateViewHolder) : RequestListener<Drawable> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>?,
            isFirstResource: Boolean
        ): Boolean {
            return false
        }

        override fun onResourceReady(
            resource: Drawable?,
            model: Any?,
            target: Target<Drawable>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            holder.hintView.visibility = View.GONE
            return false
        }
    }

    private fun onItemClick(
        position: Int,
        story: Story,
        holder: TemplateViewHolder,
        v: View
    ) {
        if (listener != null) {
            listener.onItemClick(position, story, holder.itemView)
        }
    }

    /**
     * Returns true even without a listener, so a long press never also fires the click listener.
     */
    private fun onItemLongClick(
        position: Int,
        story: Story,
        holder: TemplateViewHolder,
        v: View
    ): Boolean {
        listener?.onItemLongClick(position, story, holder.itemView)
        return true
    }

    /**
     * Returning false leaves the event unconsumed, so normal click and long-click detection still
     * runs.
     */
    private fun onItemTouch(
        position: Int,
        story: Story,
        holder: TemplateViewHolder,
        v: View?,
        event: MotionEvent
    ): Boolean {
        listener?.onItemTouch(event, position, story, holder.itemView)
        return false
    }

    override fun getItemCount(): Int {
        return stories.size
    }

}
