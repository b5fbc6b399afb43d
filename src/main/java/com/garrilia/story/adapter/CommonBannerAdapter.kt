/*
 * Turns a list of promotions into banner pages of three kinds: a Glide image, a muted looping
 * ExoPlayer video, or a Lottie animation. getItemViewType picks the kind from the extension of the
 * item's banner URL. createHolder inflates the matching layout, and bindHolder loads the content,
 * then applies the mask visibility and corner radius given to the constructor, which are the same
 * for every page. Each video holder owns its player, which it builds when created, reuses across
 * binds, and releases when the adapter recycles it; a bind after that builds a fresh one.
 */
package com.garrilia.story.adapter

import android.content.Context
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import cn.prime.story.android.R
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MediaSourceEventListener
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.ui.PlayerView
import com.garrilia.story.BaseApplication
import com.garrilia.story.bean.PromotionInfo
import com.garrilia.story.promotion.PromotionManager
import com.youth.banner.adapter.BannerAdapter
import story.presenter.AppContext
import story.presenter.ScreenUtil
import story.presenter.UrlUtils
import java.io.IOException

/**
 * visibility is applied to every page's mask view, and rounded chooses between an 8dp and a square
 * corner radius on each page's card.
 */
class CommonBannerAdapter(
    imageUrls: List<PromotionInfo>,
    val context: Context,
    private val visibility: Int = View.VISIBLE,
    private val rounded: Boolean = false
) : BannerAdapter<PromotionInfo, RecyclerView.ViewHolder>(imageUrls) {

    companion object {
        private const val TYPE_IMAGE = 0
        private const val TYPE_VIDEO = 1
        private const val TYPE_LOTTIE = 2
        private const val TAG = "CommonBannerAdapter"
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(parent, viewType)
    }

    override fun onBindView(
        holder: RecyclerView.ViewHolder,
        data: PromotionInfo,
        position: Int,
        size: Int
    ) {
        bindHolder(holder, data, position, size)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        // A recycled holder may be dropped from the pool or discarded with this adapter, so its
        // player is released here; a later bind of the holder makes a new one.
        if (holder is VideoHolder) holder.release()
    }

    /**
     * Maps the banner position to a data index with getRealPosition before reading the item, so
     * the type matches the item that onBindView later receives. An item with no banner URL is
     * shown as an image.
     */
    override fun getItemViewType(position: Int): Int {
        val info = getData(getRealPosition(position))
        val bannerUrl = info.bannerUrl
        return if (bannerUrl.isNullOrEmpty()) {
            TYPE_IMAGE
        } else {
            resolveMediaType(bannerUrl)
        }
    }

    /**
     * Compares the extension after the last dot: "http://a.b/clip.mp4" gives ".mp4" and becomes
     * video.
     */
    private fun resolveMediaType(path: String): Int {
        val index = path.lastIndexOf(".")
        val leftPath = path.substring(index)
        // The match is exact and case-sensitive, so ".MP4", or "clip.mp4?x=1" (which gives
        // ".mp4?x=1"), falls through to image.
        return when (leftPath) {
            ".mp4" -> TYPE_VIDEO
            ".json" -> TYPE_LOTTIE
            else -> TYPE_IMAGE
        }
    }


    /**
     * Any type other than image or video, including an unknown value, gets a Lottie holder.
     */
    fun createHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_IMAGE -> {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.ec, group, false)
                ImageHolder(view)
            }

            TYPE_VIDEO -> {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.ee, group, false)
                VideoHolder(view)
            }

            else -> LottieHolder(
                LayoutInflater.from(context)
                    .inflate(R.layout.ed, group, false)
            )
        }
    }

    /**
     * The three branches differ only in how content is loaded; mask visibility and radius are set
     * on every bind because a holder is reused across items.
     */
    fun bindHolder(holder: RecyclerView.ViewHolder, info: PromotionInfo?, position: Int, size: Int) {
        if (holder is ImageHolder) {
            val screenWidth = ScreenUtil.getScreenWidth()
            val url = info?.bannerUrl

            val req = Glide.with(holder.itemView.context)
                .load(url)
                .placeholder(R.drawable.k4)
            // For animated WebP, CenterCrop is wrapped in WebpDrawableTransformation so it also
            // applies to WebpDrawable frames; other URLs load with Glide's defaults.
            if (UrlUtils.isWebpGif(url)) {
                (req.optionalTransform(
                    WebpDrawable::class.java,
                    WebpDrawableTransformation(CenterCrop())
                )).into(holder.bannerImage)
            } else {
                req.into(holder.bannerImage)
            }
            holder.maskView.visibility = visibility
            if (rounded) {
                holder.cardView.radius = ScreenUtil.dpToPx(8f).toFloat()
            } else {
                holder.cardView.radius = ScreenUtil.dpToPx(0f).toFloat()
            }
        } else if (holder is VideoHolder) {
            holder.bind(info)
            holder.maskView.visibility = visibility
            if (rounded) {
                holder.cardView.radius = ScreenUtil.dpToPx(8f).toFloat()
            } else {
                holder.cardView.radius = ScreenUtil.dpToPx(0f).toFloat()
            }
        } else if (holder is LottieHolder) {
            holder.bind(info)
            holder.maskView.visibility = visibility
            if (rounded) {
                holder.cardView.radius = ScreenUtil.dpToPx(8f).toFloat()
            } else {
                holder.cardView.radius = ScreenUtil.dpToPx(0f).toFloat()
            }
        }
    }

    inner class VideoHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val playerView: PlayerView = view.findViewById(R.id.y1)
        /**
         * One player per holder, created with the holder and reused on every bind of that holder
         * until the holder is recycled.
         */
        private var player: SimpleExoPlayer? = ExoPlayerFactory.newSimpleInstance(context)
        /**
         * Last resolved source; it outlives binds, so an item without a URL replays the previous
         * video.
         */
        private var mediaUri: Uri? = null
        /**
         * Keeps rebinds from attaching a second analytics listener to the same player; release
         * clears it so a replacement player gets its own listener.
         */
        private var listenerAdded = false
        val maskView: View = view.findViewById(R.id.y8)
        val cardView: CardView = view.findViewById(R.id.ez)

        /**
         * Autoplays, repeats the single item forever and mutes, the same setup that bind repeats
         * for a replacement player.
         */
        init {
            player?.setPlayWhenReady(true)
            player?.setRepeatMode(Player.REPEAT_MODE_ONE)
            playerView.setResizeMode(2)
            player?.setVolume(0f)


            if (BaseApplication.isDebug()) {
                Log.d(TAG, "VideoHolder init")
            }
        }

        fun bind(info: PromotionInfo?) {
            if (info != null) {
                val bannerUrl = info.bannerUrl
                if (bannerUrl != null) {
                    if (BaseApplication.isDebug()) {
                        Log.d(TAG, "banner url:$bannerUrl")
                    }

                    // A locally cached copy of the banner is preferred; without one, the remote
                    // URL is streamed.
                    val cachedFile = PromotionManager.getCachedBannerFile(bannerUrl, info.bannerType)
                    mediaUri = cachedFile?.let { Uri.fromFile(it) } ?: Uri.parse(bannerUrl)
                }
            }

            if (BaseApplication.isDebug()) {
                Log.d(TAG, "mediaUri:$mediaUri")
            }

            // Keeps the last known uri when the new item has none
            val uri = mediaUri ?: return
            val videoSource = createMediaSource(uri)
            // A holder recycled since its last bind gets a new player, set up as in init.
            if (player == null) {
                player = ExoPlayerFactory.newSimpleInstance(context)
                player?.setPlayWhenReady(true)
                player?.setRepeatMode(Player.REPEAT_MODE_ONE)
                player?.setVolume(0f)
            }
            // prepare replaces whatever source the reused player had, so playback starts from the
            // new item's media.
            player?.prepare(videoSource)

            playerView.setPlayer(player)
            playerView.setResizeMode(3)


            // Everything below runs once per player; the listener only logs in debug builds and
            // otherwise defers to the default callbacks.
            if (listenerAdded) return
            listenerAdded = true
            player?.addAnalyticsListener(object : AnalyticsListener {
                override fun onPlayerStateChanged(
                    eventTime: AnalyticsListener.EventTime,
                    playWhenReady: Boolean,
                    playbackState: Int
                ) {
                    if (BaseApplication.isDebug()) {
                        Log.i(TAG,"onPlayerStateChanged ->$playbackState")
                    }
                    super.onPlayerStateChanged(eventTime, playWhenReady, playbackState)
                }

                override fun onLoadError(
                    eventTime: AnalyticsListener.EventTime,
                    loadEventInfo: MediaSourceEventListener.LoadEventInfo,
                    mediaLoadData: MediaSourceEventListener.MediaLoadData,
                    error: IOException,
                    wasCanceled: Boolean
                ) {
                    if (BaseApplication.isDebug()) {
                        Log.e(TAG,"onLoadError -> $error")
                    }
                    super.onLoadError(eventTime, loadEventInfo, mediaLoadData, error, wasCanceled)
                }
            })
        }

        /**
         * Called from onViewRecycled; after it, the holder has no player until bind creates one.
         */
        fun release() {
            player?.release()
            player = null
            listenerAdded = false
        }

        /**
         * Builds a progressive single-file source whose data source sends the app's user agent and
         * reads both file and network URIs.
         */
        private fun createMediaSource(uri: Uri): MediaSource {
            val dataSourceFactory = DefaultDataSourceFactory(
                context,
                AppContext.getUserAgent()
            )
            return ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri)
        }
    }

    inner class LottieHolder(view: View) : RecyclerView.ViewHolder(view) {
        val lottieView: LottieAnimationView = view.findViewById(R.id.wo)
        val maskView: View = view.findViewById(R.id.y8)
        val cardView: CardView = view.findViewById(R.id.ez)
        /**
         * An item without a URL returns early and leaves the view as it was.
         */
        fun bind(info: PromotionInfo?) {
            val bannerUrl = info?.bannerUrl ?: return
            lottieView.setAnimationFromUrl(bannerUrl)
            lottieView.playAnimation()
        }
    }

    /**
     * Holds only views; all image loading happens in bindHolder.
     */
    inner class ImageHolder(view: View) : RecyclerView.ViewHolder(view) {
        val bannerImage: ImageView = view.findViewById(com.vieka.dialog.R.id.iv_banner)
        val maskView: View = view.findViewById(R.id.y8)
        val cardView: CardView = view.findViewById(R.id.ez)
    }
}
