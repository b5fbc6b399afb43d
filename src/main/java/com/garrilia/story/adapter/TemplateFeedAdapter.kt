/*
 * Builds one mixed list for a RecyclerView feed: stories, promotion entries, ad placeholder
 * objects, a recommendation card and a horizontal topic row. Each entry is bound to its own view
 * holder through a numeric view type. Stories enter through the constructor and addStory, both of
 * which go through insertStory. insertStory drops duplicate ids and places promotions and ads from
 * the index where the last one landed, so clearAll must reset those counters. A feedback row, not
 * stored in items, is counted after the list when both showFeedback and feedbackEnabled are true.
 * Story cells are also Toro players that loop a muted clip once half visible.
 */
package com.garrilia.story.adapter

import android.content.Context
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import android.graphics.Color
import android.graphics.Outline
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import cn.prime.story.android.R
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.DataSource
import com.google.android.exoplayer2.ui.PlayerView
import im.ene.toro.ToroPlayer
import com.garrilia.story.BaseApplication
import com.garrilia.story.ad.NativeAdManager
import com.garrilia.story.ad.NativeAdUnitIds
import com.garrilia.story.base.adapter.BaseAdapter
import com.garrilia.story.bean.ForYouRecommend
import com.garrilia.story.bean.PromotionInfo
import com.garrilia.story.bean.Story
import com.garrilia.story.bean.StorySubject
import com.garrilia.story.bean.TopicPartRecommend
import com.garrilia.story.billing.bill.SubHelper
import com.garrilia.story.RemoteSwitch
import com.garrilia.story.statistics.debugEnabled
import com.garrilia.story.statistics.logClick
import com.garrilia.story.statistics.logShow
import com.garrilia.story.vieka.util.StoryUtil
import com.garrilia.story.widget.HorizontalContainer
import im.ene.toro.media.PlaybackInfo
import im.ene.toro.widget.Container
import java.lang.ref.WeakReference
import kotlin.math.max
import kotlin.math.min
import story.presenter.AppContext
import story.presenter.AppSettings
import story.presenter.BuildConfig
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import story.presenter.PreloadManager
import story.presenter.ScreenUtil
import story.presenter.StoryRecommendHelper
import story.presenter.UrlUtils

/**
 * storyList is consumed once by init, and later stories come only through addStory. promotions is
 * kept as the same list object cast to mutable, and entries are removed from its front as they are
 * placed, so the caller's list shrinks. title and subtitle are applied only to the recommendation
 * card when its holder is created. subjects feeds the topic row, and subjectClickAction receives a
 * tapped subject.
 */
class TemplateFeedAdapter(private val mContext: Context,
                          storyList: List<Story>,
                          promotions: List<PromotionInfo>?,
                          private val rowIndex: Int,
                          var showFeedback: Boolean = false,
                          private var topicId: Long = 0,
                          private var recommendStories: List<Story>? = null,
                          private var recommendFlag: Boolean = false,
                          private var adsAllowed: Boolean = true,
                          private var feedbackEnabled: Boolean = false,
                          private var title: String = BaseApplication.context.getResources().getString(R.string.fg),
                          private var subtitle: String = BaseApplication.context.getResources().getString(R.string.fh),
                          private var subjects: List<StorySubject>? = null,
                          private var subjectClickAction:((StorySubject) -> Unit)?=null) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val TAG = "TemplateFeedAdapter"
    }

    /**
     * Holds the attached RecyclerView weakly, so the adapter does not keep it alive; it is set in
     * onAttachedToRecyclerView.
     */
    private var recyclerViewRef: WeakReference<RecyclerView>? = null
    private var recommendCallback: StoryItemListener? = null
    /**
     * Points to the most recently created recommendation-card holder, which is set in
     * onCreateViewHolder for view type 5.
     */
    var recommendHolder: StorySelectionHost? = null
        private set
    private var itemClickListener: ItemClickListener? = null
    /**
     * Set by highlightStory and cleared when the story cell bind meets that same story again.
     */
    private var highlightedStory: Story? = null
    /**
     * Both lateinit fields are assigned only when a topic row is bound and then refer to the most
     * recently bound one. Reading them earlier, as trackVisibleSubjects does, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mTopicRecyclerView: RecyclerView
    lateinit var mTopicAdapter: HomeTopicAdapter
    // 是否插入过专题楼层
    private var insertTopicPart: Boolean = false
    /**
     * Built lazily on the first player creation and shared by every story holder: a looping media
     * source with the cache from PreloadManager.
     */
    val config: im.ene.toro.exoplayer.Config by lazy {
        im.ene.toro.exoplayer.Config.Builder(mContext)
            .setMediaSourceBuilder(im.ene.toro.exoplayer.MediaSourceBuilder.LOOPING)
            .setCache(PreloadManager.getCache(mContext))
            .build()
    }
    /**
     * Ids of every story accepted so far, which insertStory uses to skip duplicates across calls
     * until clearAll.
     */
    private val storyIds = HashSet<Long>()
    /**
     * Fixed at construction: insertStory picks its promotion-aware branch from this flag even
     * after the promotions list runs empty.
     */
    private val hasPromotion = !promotions.isNullOrEmpty()
    /**
     * Only the accepted stories, in order, without the promotions, ads or cards that items also
     * holds.
     */
    val storyList = ArrayList<Story>()
    /**
     * Cast without copying, so placed promotions are removed from the list the caller passed in,
     * and clearAll empties that list too.
     */
    private val promotions = promotions as MutableList<PromotionInfo>?
    val items: MutableList<Any> = ArrayList()
    /**
     * The slot settings are read once here. Example: first position 4 and interval 5 put the first
     * promotion at index 4 and the next at 4 + 5 + 1 = 10, which leaves five other entries between
     * them.
     */
    private val firstPromotionPosition = AppSettings.promotionFirstPosition()
    private val promotionInterval = AppSettings.promotionInterval()
    /**
     * -1 means no promotion has been placed yet; otherwise this is the items index of the last one
     * placed.
     */
    private var lastPromotionPosition = -1
    private val enableInterstitial = AppSettings.isFeedAdEnabled()
    private val firstAdsPosition = AppSettings.feedAdFirstPosition()
    private val interstitialAdInterval = AppSettings.feedAdInterval()
    /**
     * -1 means no ad placeholder has been placed yet; otherwise this is the items index of the
     * last placeholder.
     */
    private var lastAdsPosition = -1
    private val cornerRadius = AppContext.context.resources.getDimensionPixelSize(R.dimen.aen).toFloat()
    /**
     * One outline provider is shared by all holders; it clips covers and players to a rounded
     * rectangle with cornerRadius.
     */
    private val roundCornerOutline = object : ViewOutlineProvider() {

        override fun getOutline(view: View, outline: Outline) {
            outline.setRoundRect(0, 0, view.width, view.height, cornerRadius)
        }
    }
    /**
     * Screen width less 36 dp converted by ScreenUtil, then halved. With a 1080 px screen and a
     * converted margin of 108 px, each cover is 486 px wide.
     */
    private val coverWidth = (ScreenUtil.getScreenWidth() - ScreenUtil.dpToPx(36F)) / 2

    /**
     * Runs after every property initializer above it, so storyIds, items and the slot settings are
     * ready when insertStory first reads them.
     */
    init {
        insertStory(newStories = storyList, isStart = true)
    }

    /**
     * Appends the new stories to items in order and may put a promotion, then an ad placeholder,
     * in front of each one. The ad conditions are checked again for every story, so a change to
     * VIP or the remote switch takes effect partway through a batch. Example without promotions,
     * with first ad 3 and interval 4: stories fill 0–2, the placeholder goes to 3 and the next
     * story to 4. The next slot is 3 + 4 + 1 = 8, so stories fill 5–7 and a placeholder goes to 8.
     */
    private fun insertStory(newStories: List<Story>, isStart: Boolean) {
        if (hasPromotion) {
            for (story in newStories) {
                // A repeated id is skipped silently, so it never takes a slot and never triggers a
                // promotion or ad check.
                if (storyIds.contains(story.id)) {
                    continue
                }
                storyIds.add(story.id)
                this.storyList.add(story)
                //如果需要插入广告位
                val promotionPosition = nextPromotionPosition()
                // Using >= means a slot that the list grew past, for example after an ad in the
                // previous step, is filled at the first chance. If promotions have run out, this
                // stays true and places nothing, and lastPromotionPosition stays the same.
                if (items.size >= promotionPosition) {
                    if (!this.promotions.isNullOrEmpty()) {
                        // The head of the list is placed and removed, so each slot takes the next
                        // unused promotion. The debug error log marks the case where the slot
                        // index was passed.
                        this.promotions?.let {
                            if (debugEnabled) {
                                if (items.size > promotionPosition) {
                                    Log.e(TAG, "insert promotion after ads, position=${items.size}")
                                } else {
                                    Log.d(TAG, "insert promotion, position=${items.size}")
                                }
                            }
                            //记录上一次插入广告运位的位置,后面重复利用
                            lastPromotionPosition = items.size
                            //将广告位加入列表
                            items.add(it[0])
                            //从广告列表中删除已经插入的广告位
                            it.removeAt(0)
                        }
                    }
                }

                //如果需要插入广告
                val pos = nextAdPosition()
                // Uses >= here, so an ad pushed back by a promotion inserted in the same step
                // still goes in right after it, at the current end.
                if (enableInterstitial && !SubHelper.isRemoveAdVip() && RemoteSwitch.isAdEnabled() && items.size >= pos && adsAllowed) {
                    if (debugEnabled) {
                        if (items.size > pos) {
                            Log.e(TAG, "insert ads after promotion, position=${items.size}")
                        } else {
                            Log.d(TAG, "insert ads, position=${items.size}")
                        }
                    }
                    // The placeholder's index is recorded as the base from which nextAdPosition
                    // counts the next slot.
                    lastAdsPosition = items.size
                    // Each placeholder is a new plain object, and its equality is identity, so
                    // bindAd can find this exact entry with indexOf even if it has moved.
                    items.add(Any())
                }
                //把正常数据加入列表
                items.add(story)
            }
        } else {
            for (story in newStories) {
                if (storyIds.contains(story.id)) {
                    continue
                }
                storyIds.add(story.id)
                storyList.add(story)
                val pos = nextAdPosition()
                //如果需要插入广告,则先插入广告，再插入正常数据
                if (enableInterstitial && !SubHelper.isRemoveAdVip() && RemoteSwitch.isAdEnabled() && items.size == pos && adsAllowed) {
                    lastAdsPosition = items.size
                    items.add(Any())
                }
                //把正常数据加入列表
                items.add(story)
            }
        }
        // 插入推荐卡片数据
        if (isStart && recommendStories != null) {
            // Only on the constructor call, and only when recommendStories is non-null. With 4
            // items the card goes to index 4, at the end; with 10 items it goes to index 6. Slot
            // positions recorded before this insert are not shifted.
            val recPosition = if (items.size > 6) 6 else items.size
            items.add(
                recPosition,
                ForYouRecommend()
            )
        }
        // 插入专题楼层
        if(subjects.isNullOrEmpty()) return
        // Runs on every insertStory call until one succeeds, so a short first page can place the
        // row during a later addStory.
        if(!insertTopicPart) {
            // The setting is doubled to get the index. Row 2 gives 4, which needs more than 4
            // items. Row 3 gives 6, and the pre-increment below raises it to 7. That needs at
            // least 8 items and puts the row just past the card the block above places at index 6.
            var insertPosition = AppSettings.topicPartRow() * 2
            insertPosition = when {
                items.size <= insertPosition -> -1
                // The ++ changes insertPosition even when this condition fails, so the else branch
                // then returns 7. With exactly 7 items, this returns -1.
                insertPosition == 6 && items.size <= ++insertPosition -> -1
                else -> insertPosition
            }
            // A topicPartRow of 0 gives index 0 and is never inserted. Once inserted, later
            // addStory calls add no second one until clearAll; until then each call tries again.
            if (insertPosition > 0) {
                insertTopicPart = true
                items.add(insertPosition, TopicPartRecommend())
            }
        }
    }

    /**
     * Gives the items index at which the next promotion may go: the configured first position
     * before any is placed, then the interval after the last one.
     */
    private fun nextPromotionPosition(): Int {
        return when (lastPromotionPosition) {
            -1 -> {
                firstPromotionPosition
            }
            else -> {
                lastPromotionPosition + promotionInterval + 1
            }
        }
    }

    /**
     * The same rule as nextPromotionPosition, applied to ad placeholders, with its own first
     * position and interval.
     */
    private fun nextAdPosition(): Int {
        return when (lastAdsPosition) {
            -1 -> {
                firstAdsPosition
            }
            else -> {
                lastAdsPosition + interstitialAdInterval + 1
            }
        }
    }

    /**
     * Appends a page of stories through insertStory with isStart false, so the recommendation card
     * is never added here.
     */
    fun addStory(newStories: List<Story>) {
        val start = items.size
        insertStory(newStories = newStories, isStart = false)
        val count = items.size - start
        if (count > 0) {
            // The insertion starts after the previous last item; count comes from the items just
            // added.
            notifyItemRangeInserted(start, count)
        } else {
            // When every story was a duplicate, the last two positions are rebound instead. At
            // itemCount 10 this is range (8, 2); at 1 it is (0, 1); at 0 it is (0, 0). The count
            // includes the feedback row when it is shown.
            notifyItemRangeChanged(max(0, itemCount - 2), min(2, itemCount))
        }
    }

    /**
     * Empties every list and counter and redraws everything. Because promotions itself is cleared
     * and addStory never adds the card, later pages get neither promotions nor the recommendation
     * card.
     */
    fun clearAll() {
        storyList.clear()
        promotions?.clear()
        items.clear()
        storyIds.clear()
        // The slots and the topic row are placed afresh in the emptied list.
        lastPromotionPosition = -1
        lastAdsPosition = -1
        insertTopicPart = false
        notifyDataSetChanged()
    }

    /**
     * Types: 1 story, 2 promotion, 3 feedback, 4 ad placeholder (any other object), 5
     * recommendation card, 6 topic row. Feedback is checked first because its position equals
     * items.size, one past the stored entries.
     */
    override fun getItemViewType(position: Int): Int {
        if (showFeedback && itemCount - 1 == position && feedbackEnabled) {
            return 3
        }
        if (position < 0 || position >= items.size) {
            return 1
        }
        return when (items[position]) {
            is Story -> 1
            is PromotionInfo -> 2
            is ForYouRecommend -> 5
            is TopicPartRecommend -> 6
            else -> 4
        }
    }

    /**
     * Type 1 and any unknown type get a TemplateViewHolder. For type 5, the title and subtitle are
     * set once at creation, and recommendHolder is updated to the new holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            2 -> PromotionViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.am,
                    parent,
                    false))
            3 -> FeedbackViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.ap,
                    parent,
                    false))
            4 -> AdsViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.ak,
                    parent,
                    false))
            5 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.al,
                    parent,
                    false)
                view.findViewById<TextView>(com.garrilia.story.android.R.id.tv_summary).text = subtitle
                view.findViewById<TextView>(com.garrilia.story.android.R.id.tv_title).text = title
                RecommendHolder(
                    view,
                    recommendStories ?: emptyList(),
                    recommendFlag,
                    recommendCallback).apply { recommendHolder = this}
            }
            6 ->{
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.ev, parent, false)
                TopicViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.ao, parent, false)
                TemplateViewHolder(view)
            }
        }
    }

    /**
     * One more than items when the feedback row is enabled by both flags; getItemViewType then
     * maps that last position to type 3.
     */
    override fun getItemCount(): Int {
        return if (showFeedback && feedbackEnabled) items.size + 1 else items.size
    }

    /**
     * Each branch resets every view it touches, because holders are recycled between entries.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TemplateViewHolder) {
            if (position < 0 || position >= items.size) {
                return
            }
            val story = items[position] as? Story ?: return
            // A missing or non-positive ratio defaults to 0.56. At width 486 that gives 486 / 0.56
            // = 867 px tall; a ratio of 1 gives a square.
            val scale = if (story.ratio > 0) story.ratio else 0.56F
            val imageWidth: Int = coverWidth
            val imageHeight = (imageWidth / scale).toInt()

            var params = holder.coverView.layoutParams
            params.width = imageWidth
            params.height = imageHeight
            holder.coverView.layoutParams = params

            // The player gets the same size as the cover, so a clip plays exactly over the cover
            // image.
            params = holder.playerView.layoutParams
            params.width = imageWidth
            params.height = imageHeight
            holder.playerView.layoutParams = params
            if (BuildConfig.DEBUG) {
                Log.d(TAG, story.name + ", isPayed: " + (story.isPayed == 1)+", payType: "+story.payType)
            }
            // Hidden first, and shown only when formatPlayCount returns a string, so a recycled
            // cell keeps no stale count.
            holder.seeView.visibility = View.GONE
            val numberStr = StoryUtil.formatPlayCount(story.executeCount)
            if (numberStr!=null) {
                holder.seeView.visibility = View.VISIBLE
                holder.seeView.text = numberStr
            }
            bindStoryTag(holder, story)
            //显示封面
            holder.hintView.visibility = View.VISIBLE
            // The placeholder is set before loading, so the previous entry's cover does not show
            // while the new one loads.
            holder.coverView.setImageResource(R.drawable.m9)
            // The listeners capture the position and story of this bind; the long press returns
            // true, which consumes the event, while touch returns false and lets the click
            // through.
            holder.itemView.setOnClickListener { onRecommendItemClick(position, story, holder, it) }
            holder.itemView.setOnLongClickListener { itemClickListener?.onItemLongClick(position, story, it); true }
            holder.itemView.setOnTouchListener { v, event -> itemClickListener?.onItemTouch(event, position, story, v); false }
            holder.coverView.visibility = View.VISIBLE
            val newCoverUrl: String? =
                story.staticUrl?.let { UrlUtils.appendResizeParams(it, imageWidth, imageHeight) }
            if (BuildConfig.DEBUG) {
                Log.d(TAG, story.name + " newCoverUrl:" + newCoverUrl)
            }
            // Returning false from both callbacks lets Glide place the result or error on the view
            // as usual. hintView is hidden only once an image is ready, so after a failure it
            // stays visible.
            Glide.with(mContext)
                .load(newCoverUrl)
                .placeholder(R.drawable.m9)
                .listener(object : RequestListener<Drawable> {
                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable?>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        (holder as TemplateViewHolder).hintView.visibility = View.GONE
                        return false
                    }

                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable?>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        return false
                    }
                })
                .into(holder.coverView)

            // Views left in adContainer by an earlier bind are removed.
            holder.adContainer.removeAllViews()
            // Every path ends in bindGif; the highlight check only clears highlightedStory once
            // the highlighted story is bound.
            if (SubHelper.isVip()) {
                holder.bindGif(story)
                return
            }
            if (highlightedStory != null && highlightedStory == story) {
                highlightedStory = null
                holder.bindGif(story)
            } else {
                holder.bindGif(story)
            }
        } else if (holder is FeedbackViewHolder) {
            // Based on the parity of rowIndex: rowIndex 1 gives (1 + 1) % 2 == 0, which is true,
            // and rowIndex 0 gives false. The choice selects the strings and is passed to the
            // listener on each bind and each tap.
            val removeAdVip = (rowIndex + 1) % 2 == 0
            if (removeAdVip) {
                holder.titleView.setText(R.string.ja)
                holder.feedbackView.setText(R.string.j9)
            } else {
                holder.titleView.setText(R.string.zn)
                holder.feedbackView.setText(R.string.zl)
            }
            itemClickListener?.onFeedbackChanged(removeAdVip)
            holder.feedbackView.setOnClickListener { onFeedbackClick(removeAdVip, it) }
            holder.adContainer.removeAllViews()
            SubHelper.isRemoveAdVip()
        } else if (holder is PromotionViewHolder) {
            // An entry that is not a PromotionInfo leaves the holder as it was.
            val promotion = items[position] as? PromotionInfo ?: return
            // The ratio is floored at 0.5, so height is at most twice the width. A ratio of 0.3 at
            // width 486 gives 972 px, not 1620.
            val scale: Float = max(0.5F, promotion.ratio)
            val imageWidth: Int = coverWidth
            val imageHeight = (imageWidth / scale).toInt()
            val params = holder.coverView.layoutParams
            params.width = imageWidth
            params.height = imageHeight
            holder.coverView.layoutParams = params

            holder.hintView.visibility = View.VISIBLE
            holder.coverView.setImageResource(R.drawable.m9)
            // The cover and the title send the same onItemClick with the promotion, through two
            // different private handlers.
            holder.coverView.setOnClickListener { onPromotionClick(position, promotion, holder, it) }

            holder.flagView.text = promotion.title
            holder.flagView.setOnClickListener { onPromotionTitleClick(position, promotion, holder, it) }

            holder.coverView.visibility = View.VISIBLE
            //如果是广告运位
            val newCoverUrl =
                promotion.bannerUrl?.let { UrlUtils.appendResizeParams(it, imageWidth, imageHeight) }
            if (BuildConfig.DEBUG) {
                Log.d(TAG, promotion.title + " newCoverUrl:" + newCoverUrl)
            }
            val requestBuilder = Glide.with(mContext)
                .load(newCoverUrl)
                .placeholder(R.drawable.m9)
                .listener(object : RequestListener<Drawable> {
                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable?>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        (holder as PromotionViewHolder).hintView.visibility = View.GONE
                        return false
                    }

                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable?>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        return false
                    }
                })
            // Animated WebP covers get the center-crop applied to their frames too; other URLs use
            // the plain request.
            if (UrlUtils.isWebpGif(newCoverUrl)) {
                requestBuilder
                    .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
                    .into(holder.coverView)
            } else {
                requestBuilder.into(holder.coverView)
            }
        } else if (holder is AdsViewHolder) {
            holder.bindAd(position)
        }else if (holder is TopicViewHolder){
            // Each bind creates a fresh horizontal layout manager and HomeTopicAdapter and fills
            // it from subjects. The adapter fields then follow the last bound topic row.
            mTopicRecyclerView = holder.recyclerView
            // Asks the parent views not to intercept touches, so horizontal swipes reach this
            // list.
            mTopicRecyclerView.requestDisallowInterceptTouchEvent(true)//父容器是否拦截
            mTopicRecyclerView.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
            mTopicAdapter = HomeTopicAdapter(mContext)
            mTopicRecyclerView.adapter = mTopicAdapter
            //item点击事件
            mTopicAdapter.itemBindListener = object : BaseAdapter.ItemBindListener {
                // Used as the tap hook: it logs the subject id, sets its numberOfChanges to 0,
                // redraws that cell, then hands the subject to subjectClickAction.
                override fun onItemBind(viewHolder: RecyclerView.ViewHolder?, position: Int) {
                    val item = mTopicAdapter.getItems()[position] as StorySubject
                    logClick("cl_special", item.id.toString())
                    val info  = mTopicAdapter.getItems()[position] as StorySubject
                    info.numberOfChanges = 0
                    mTopicAdapter.notifyItemChanged(position)
                    subjectClickAction?.invoke(item)
                }
            }
            //滑动事件
            mTopicRecyclerView.addOnScrollListener(object :RecyclerView.OnScrollListener(){
                // Scroll state kept for this listener: the summed horizontal offset, the title
                // width taken at the last state change, and the parallax factor.
                private var onScrolledX = 0
                private var titleWidth = 0
                private val parallax = 0.4f
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // The width is read on each state change, because it is known only after
                    // layout and onScrolled needs it.
                    titleWidth = holder.titleLayout.width
                    // 0 is the idle state, so exposure is logged once the list stops.
                    if (newState == 0){
                        trackVisibleSubjects()
                    }
                }

                // Example: with titleWidth 300 and 150 px scrolled, translationX is -60 and alpha
                // is (300 - 150) / 300 = 0.5; at 300 px, alpha reaches 0.
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    onScrolledX += dx
                    val scrolledMax = titleWidth - onScrolledX
                    holder.titleLayout.translationX = (-onScrolledX * parallax)
                    val alphaMax = scrolledMax.toFloat() / titleWidth
                    holder.titleLayout.alpha = alphaMax
                }
            })
            subjects?.let { mTopicAdapter.replaceAll(it) }
        }
    }

    /**
     * All four private handlers only forward to itemClickListener; when it is null, taps do
     * nothing.
     */
    private fun onRecommendItemClick(
        position: Int,
        story: Story,
        holder: RecyclerView.ViewHolder,
        view: View
    ) {
        itemClickListener?.onItemClick(position, story, holder.itemView)
    }

    private fun onFeedbackClick(b: Boolean, view: View) {
        itemClickListener?.onFeedbackClick(b)
    }

    private fun onPromotionClick(
        position: Int,
        promotion: PromotionInfo,
        holder: RecyclerView.ViewHolder,
        view: View
    ) {
        itemClickListener?.onItemClick(position, promotion, holder.itemView)
    }

    private fun onPromotionTitleClick(
        position: Int,
        promotion: PromotionInfo,
        holder: RecyclerView.ViewHolder,
        view: View
    ) {
        itemClickListener?.onItemClick(position, promotion, holder.itemView)
    }
    //x区域曝光
    fun trackVisibleSubjects(){
        // Logs a show event for each visible subject with a positive id.
        // findFirstVisibleItemPosition gives -1 when nothing is visible, so the i >= 0 check skips
        // it.
        val layoutManager = mTopicRecyclerView.layoutManager as LinearLayoutManager
        val firstVisible = layoutManager.findFirstVisibleItemPosition()
        val lastVisible = layoutManager.findLastVisibleItemPosition()
        if (firstVisible <= lastVisible){
            for (i in firstVisible..lastVisible) {
                if (i >= 0 && i < mTopicAdapter.getItems().size && (mTopicAdapter.getItems()[i] as StorySubject).id > 0) {
                    logShow(
                        "pg_special",
                        null,
                        (mTopicAdapter.getItems()[i] as StorySubject).id.toString()
                    )
                }
            }
        }
    }
    /**
     * A paid story shows TRY whatever its iconStatus is; otherwise iconStatus 1 shows HOT, 2 shows
     * NEW, and any other value hides the tag. RTL layouts get the mirrored background drawables.
     */
    private fun bindStoryTag(holder: TemplateViewHolder, story: Story) {
        val configuration = mContext.resources.configuration
        val systemIsRtl = configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
        //显示TRY、HOT或者NEW标签
        holder.proMarkView.visibility = View.VISIBLE
        //如果是付费的story
        if (story.isPayed == 1) {
            holder.proMarkView.text = "TRY"
            holder.proMarkView.setTextColor(Color.WHITE)
            holder.proMarkView.setBackgroundResource(if (systemIsRtl) R.drawable.cd else R.drawable.cc)
        } else {
            when (story.iconStatus) {
                1 -> {
                    holder.proMarkView.text = "HOT"
                    holder.proMarkView.setTextColor(Color.WHITE)
                    holder.proMarkView.setBackgroundResource(if (systemIsRtl) R.drawable.c_ else R.drawable.c9)
                }
                2 -> {
                    holder.proMarkView.text = "NEW"
                    holder.proMarkView.setTextColor(Color.BLACK)
                    holder.proMarkView.setBackgroundResource(if (systemIsRtl) R.drawable.cb else R.drawable.ca)
                }
                else -> {
                    holder.proMarkView.visibility = View.GONE
                }
            }
        }
    }

    /**
     * In a staggered grid, only feedback, the recommendation card and the topic row span all
     * columns; every other entry takes one column.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        val layoutParams = holder.itemView.layoutParams
        if (layoutParams != null && layoutParams is StaggeredGridLayoutManager.LayoutParams) {
            val position = holder.layoutPosition
            val viewType = getItemViewType(position)
            layoutParams.isFullSpan =
                viewType == 3 || viewType == 5 || viewType == 6
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        recyclerViewRef = WeakReference(recyclerView)
    }

    /**
     * Marks the story and rebinds its cell so onBindViewHolder sees the mark; the result is always
     * true.
     */
    fun highlightStory(story: Story): Boolean {
        val index = items.indexOf(story)
        highlightedStory = story
        //让这个item重新绑定数据
        notifyItemChanged(index)
        return true
    }

    fun isEnabled(): Boolean {
        return true
    }

    fun onReset() {}

    fun setItemClickListener(listener: ItemClickListener) {
        itemClickListener = listener
    }

    fun setRecommendCallback(callback: StoryItemListener) {
        recommendCallback = callback
    }

    /**
     * The collapsed flag receives the parity choice computed in the feedback bind.
     */
    interface ItemClickListener  {

        fun onItemClick(position: Int, item: Any, view: View)

        fun onItemLongClick(position: Int, item: Any, view: View)

        fun onItemTouch(event: MotionEvent, position: Int, item: Any, view: View)

        fun onFeedbackClick(collapsed: Boolean)

        fun onFeedbackChanged(collapsed: Boolean)
    }

    /**
     * Toro's Container drives this cell: wantsToPlay and getPlayerOrder let it choose, initialize
     * builds the player from the mediaUri set by bindGif, then play, pause and release follow. A
     * cell without a clip has no player, so those calls do nothing.
     */
    inner class TemplateViewHolder(view: View) : RecyclerView.ViewHolder(view), ToroPlayer {

        val coverView: ImageView = view.findViewById(R.id.x7)
        val hintView: TextView = view.findViewById(R.id.xn)
        val proMarkView: TextView = view.findViewById(R.id.x3)
        @JvmField val playerView: PlayerView = view.findViewById(R.id.a1u)
        val adContainer: FrameLayout = view.findViewById(R.id.mt)
        val seeView: TextView = view.findViewById(R.id.xv)
        val titleView: TextView = view.findViewById(R.id.xz)
        /**
         * Created once per holder and reused on later initialize calls.
         */
        private var playbackListener: im.ene.toro.ToroPlayer.EventListener? = null
        var player: im.ene.toro.exoplayer.ExoPlayerViewHelper? = null
            private set
        var mediaUri: Uri? = null
        private var story: Story? = null

        /**
         * Cover and player are both clipped to the shared rounded outline, so the clip shows the
         * same corners as the image.
         */
        init {
            coverView.outlineProvider = roundCornerOutline
            coverView.clipToOutline = true
            playerView.outlineProvider = roundCornerOutline
            playerView.clipToOutline = true
        }

        override fun getPlayerView(): PlayerView {
            return playerView
        }

        /**
         * A story without gifUrl clears mediaUri and hides playerView. The player view
         * starts transparent and only the playback listener sets alpha back to 1.
         */
        fun bindGif(story: Story?) {
            // The story is kept so that play can record its id.
            this.story = story
            mediaUri = null
            playerView.visibility = View.GONE
            this.story?.gifUrl?.let { url ->
                mediaUri = Uri.parse(url)
                playerView.visibility = View.VISIBLE
                playerView.alpha = 0F
            }
        }

        override fun isPlaying(): Boolean {
            return player?.isPlaying() ?: false
        }

        override fun getCurrentPlaybackInfo(): PlaybackInfo {
            return player?.getLatestPlaybackInfo() ?: PlaybackInfo()
        }

        override fun pause() {
            player?.pause()
        }

        /**
         * Only when topicId is -1001 is the story id passed to StoryRecommendHelper, and this
         * happens every time play is called.
         */
        override fun play() {
            player?.play()
            if (topicId == -1001L) {
                story?.let { StoryRecommendHelper.recordStoryScan(it.id) }
            }
        }

        override fun release() {
            player?.release()
            // With the player dropped, initialize() builds a new one from mediaUri next time, and
            // the view goes transparent again.
            player = null
            playerView.alpha = 0F
        }

        /**
         * The cell asks to play only when at least half of it is visible within its parent.
         */
        override fun wantsToPlay(): Boolean {
            return im.ene.toro.ToroUtil.visibleAreaOffset(this, itemView.parent) >= 0.5
        }

        /**
         * The adapter position is the ordering key, so Container ranks players by their place in
         * the feed.
         */
        override fun getPlayerOrder(): Int {
            return adapterPosition
        }

        /**
         * A new helper is built only when none exists and mediaUri is set, using the shared
         * config. On the first rendered frame the clip is muted and the view made opaque, so the
         * cover shows until video actually appears.
         */
        override fun initialize(container: Container, playbackInfo: PlaybackInfo) {
            if (player == null) {
                player = mediaUri?.let { im.ene.toro.exoplayer.ExoPlayerViewHelper(this, it, null, this@TemplateFeedAdapter.config) }
            }
            player?.initialize(container, playbackInfo)
            if (playbackListener == null) {
                playbackListener = object : im.ene.toro.ToroPlayer.EventListener {
                    override fun onFirstFrameRendered() {
                        player?.setVolume(0F)
                        playerView.alpha = 1F
                    }

                    override fun onBuffering() {
                    }

                    override fun onPlaying() {
                    }

                    override fun onPaused() {
                    }

                    override fun onCompleted() {
                    }
                }
            }
            playbackListener?.let { player?.addPlayerEventListener(it) }
        }
    }

    /**
     * Holds only the cover, hint and title views of a promotion, with the cover clipped to the
     * rounded outline.
     */
    inner class PromotionViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val coverView: ImageView = view.findViewById(R.id.x7)
        val hintView: TextView = view.findViewById(R.id.xn)
        val flagView: TextView = view.findViewById(R.id.afa)

        init {
            coverView.outlineProvider = roundCornerOutline
            coverView.clipToOutline = true
        }
    }

    /**
     * Holds the feedback title, action text and an ad container; the bind only empties the
     * container.
     */
    inner class FeedbackViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val titleView: TextView = view.findViewById(R.id.xp)
        val feedbackView: TextView = view.findViewById(R.id.xm)
        val adContainer: FrameLayout = view.findViewById(R.id.mv)
    }

    /**
     * Each holder owns its own NativeAdManager; the ad layout may be absent and is passed on as
     * null.
     */
    inner class AdsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val adLayout: ViewGroup? = view.findViewById(org.brilaria.module.R.id.layout_ad)
        private val adWrapper = NativeAdManager()

        /**
         * The placeholder is read at bind time so the failure callback can find it by identity
         * even after items shift.
         */
        fun bindAd(position: Int){
            if (debugEnabled) {
                Log.d("ad_wrapper","AdsViewHolder position:"+position)
            }
            val placeholder = items[position]
            adWrapper.showAd("id_native_ad_feed", NativeAdUnitIds.holder.getNativeFeedId(),
                adLayout, null,
                {
                    try {
                        // On load failure the placeholder bound here is removed from where it is
                        // now; any exception from the removal is ignored.
                        val index = items.indexOf(placeholder)
                        // After a failed load, the placeholder is removed from items and the
                        // removal is notified, so the cell disappears from the feed.
                        items.removeAt(index)
                        notifyItemRemoved(index)
                    } catch (e: Exception) {
                    }
                }, null, null
            )
        }
    }

    /**
     * Holds the horizontal list and the title block that the scroll listener slides and fades.
     */
    inner class TopicViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val recyclerView: HorizontalContainer = view.findViewById(R.id.a4n)
        val titleLayout: View = view.findViewById(R.id.g4)
    }
}
