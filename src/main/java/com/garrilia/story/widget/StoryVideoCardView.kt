/*
 * Builds and drives one video card: it inflates the card layout, binds a Story to it, forwards the
 * card's button clicks to caller-supplied callbacks and reacts to the player's state changes.
 * Player callbacks switch between the loading view, the progress bar and, after playback
 * completes, a horizontal recommendation list. Alongside this it times each play and records
 * start, play duration, stalls, interruptions, failures and end through logContentPlay. The timing
 * fields are shared between playVideo, onVisibilityChanged and the player callbacks. statsEnabled
 * stays on from playVideo until the first detach, so detach reports the end only once per play.
 */
package com.garrilia.story.widget

import android.graphics.drawable.Drawable
import android.os.Environment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.prime.story.android.R
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.garrilia.story.adapter.StoryDetailRecommendAdapter
import com.garrilia.story.bean.Story
import com.garrilia.story.statistics.logClick
import com.garrilia.story.statistics.logContentPlay
import com.garrilia.story.statistics.logShow
import com.garrilia.story.utils.ImageLoader
import com.garrilia.story.utils.PauseStoryRecommendHelper
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import story.presenter.AppSettings
import story.presenter.BuildConfig
import story.presenter.ScreenUtil
import story.presenter.StoryRecommendHelper
import story.presenter.UrlUtils

/**
 * 单个视频卡片，负责布局、播放状态以及回调的绑定
 */
class StoryVideoCardView(
    private val layoutInflater: LayoutInflater,
    private val container: ViewGroup?
) {

    /**
     * Gates only the Log.d output; statistics are sent in every build type.
     */
    private val debugEnabled = BuildConfig.DEBUG
    private val logTag = "StoryVideoCardView"
    /**
     * Set by playVideo and cleared after the first onDetached; while false, markStallStart,
     * logPlayStats and every report method return without logging.
     */
    private var statsEnabled = true
    private val scope = MainScope()

    /**
     * Assigned by initViews, which runs from init, so it is set before any public method can be
     * called.
     */
    lateinit var rootView: View

    private var videoLayout: VideoRatioFrameLayout? = null
    private var progressBar: ProgressBar? = null
    private var loadingView: LoadingView? = null
    private var recommendContainer: View? = null
    private var resultPanel: View? = null
    private var recommendList: RecyclerView? = null
    private var shareButton: View? = null
    private var downloadButton: View? = null
    private var moreButton: View? = null
    private var favoriteAnimation: LottieAnimationView? = null
    private var bottomLayout: VideoCardBottomLayout? = null

    private var coverLoadListener: RequestListener<Drawable>? = null

    /**
     * The progress bar and loading view get a top margin of headHeight - offset; with headHeight
     * 120 and offset 0 the margin is 120.
     */
    private var headHeight = 0
    private var offset = 0

    /**
     * Timing fields use System.currentTimeMillis, and 0 means not set. playStartTime and
     * stallStartTime are cleared once logPlayStats reports them.
     */
    private var playStartTime = 0L
    private var stallStartTime = 0L
    private var pauseStartTime = 0L
    private var pausedDuration = 0L
    /**
     * Last value seen by onProgress; a lower new value counts as the previous run having finished.
     */
    private var lastProgress = 0

    private var recommendAdapter: StoryDetailRecommendAdapter? = null


    /**
     * Left null until the owner sets it; the click handlers invoke it through ?. so an unset
     * callback is skipped.
     */
    var itemUseCallback: (() -> Unit)? = null
    var shareCallback: ((View, Int) -> Unit)? = null
    var moreCallback: ((View, Int) -> Unit)? = null
    var downloadCallback: ((View, Int) -> Unit)? = null

    private var story: Story? = null
    /**
     * Read by the click handlers when a click happens, so a card rebound by bindStory reports its
     * new position.
     */
    private var position: Int = 0

    init {
        // Order matters: both bind functions below read the view fields, and run before initViews
        // they would find them null and skip every binding.
        initViews()
        bindPlayListener()
        bindClickListeners()
    }

    private fun initViews() {
        rootView = layoutInflater.inflate(R.layout.mf, container, false)
        videoLayout = rootView.findViewById(R.id.ud)
        progressBar = rootView.findViewById(com.garrilia.story.widget.R.id.progress_horizontal)
        loadingView = rootView.findViewById(R.id.wj)
        recommendContainer = rootView.findViewById(R.id.vw)
        resultPanel = rootView.findViewById(R.id.vz)
        recommendList = rootView.findViewById(R.id.a6h)
        shareButton = rootView.findViewById(R.id.vf)
        downloadButton = rootView.findViewById(org.brilaria.module.R.id.ll_download)
        favoriteAnimation = rootView.findViewById(R.id.rm)
        moreButton = rootView.findViewById(R.id.w3)
        bottomLayout = rootView.findViewById(R.id.ub)
    }

    private fun bindClickListeners() {
        // Every handler looks up its callback when clicked, so callbacks set after construction
        // are still used.
        bottomLayout?.itemUseClickListener = {
            itemUseCallback?.invoke()
        }

        shareButton?.setOnClickListener { view ->
            shareCallback?.invoke(view, position)
        }

        downloadButton?.setOnClickListener { view ->
            downloadCallback?.invoke(view, position)
        }

        moreButton?.setOnClickListener { view ->
            moreCallback?.invoke(view, position)
        }
    }

    private fun bindPlayListener() {
        // The flag says whether the tap plays or pauses, and it is logged as "play" or "pause"
        // with the story id.
        videoLayout?.playVideoView?.onPlayAreaClickListener = { isPlayAction ->
            val playState = if (isPlayAction) "play" else "pause"
            logClick(
                pageId = "cl_play_video",
                playState = playState,
                contentId = story?.id?.toString()
            )
        }

        videoLayout?.playVideoView?.playStateListener = object : PlayStateListener {
            override fun onPlayStart() = Unit

            override fun onPause() {
                reportInterrupt()
            }

            override fun onError(code: String?) {
                if (debugEnabled) {
                    Log.d(logTag, "playError:$code")
                }
                reportFail()
            }

            override fun onLoadingEnd() {
                loadingView?.stop()
                // The visibility check only avoids assigning a value the bar already has.
                if (progressBar?.visibility != View.VISIBLE) {
                    progressBar?.visibility = View.VISIBLE
                }
            }

            override fun onPlayComplete() {
                // MainScope runs on the main thread, so updateRecommend can touch views after the
                // suspending query returns.
                scope.launch {
                    val recommendData = PauseStoryRecommendHelper.queryRecommendData(100, story)
                    updateRecommend(recommendData)
                }
            }

            override fun onPlaying() {
                if (progressBar?.visibility != View.VISIBLE){
                    progressBar?.visibility =View.VISIBLE
                }

                // Hides any recommendation panel left open once playback is running again.
                showVideoOnly()
                val layoutParams = progressBar?.layoutParams as? ViewGroup.MarginLayoutParams
                // Layout is requested only when the margin actually changes, so repeated onPlaying
                // calls cost nothing.
                layoutParams?.takeIf { it.topMargin != headHeight - offset }?.apply {
                    topMargin = headHeight - offset
                    progressBar?.requestLayout()
                }
                // Closes both the pending play-duration timing and any stall timing opened by
                // onLoading.
                logPlayStats()
            }


            override fun onLoading() {
                loadingView?.start()
                (loadingView?.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                    if (topMargin != headHeight - offset) {
                        topMargin = headHeight - offset
                        loadingView?.requestLayout()
                    }
                }
                //在缓冲的时候需要将进度条隐藏掉
                if (progressBar?.visibility== View.VISIBLE){
                    progressBar?.visibility = View.GONE
                }
                // Stall timing starts here and is closed by logPlayStats on the next onPlaying
                // callback.
                markStallStart()
                showVideoOnly()
            }

            override fun onRelease() {
                super.onRelease()
                // Hidden unconditionally; onLoadingEnd or onPlaying show it again.
                progressBar?.visibility = View.GONE
            }

            override fun onProgress(current: Int) {
                // A drop in progress means the previous run reached its end, so a full view of 100
                // is recorded before the new value.
                if (current < lastProgress) {
                    StoryRecommendHelper.recordStoryView(story, 100)
                }
                lastProgress = current
                progressBar?.setProgress(current)

                StoryRecommendHelper.recordStoryView(story,current)


            }

            override fun onDetached() {
                // Reports the end once, then turns statistics off so later callbacks for this card
                // log nothing until playVideo runs again.
                if (statsEnabled) {
                    reportEnd()
                    statsEnabled = false
                }
            }
        }
    }

    /**
     * 播放结束，更新推荐
     */
    private fun updateRecommend(arrayList: ArrayList<Story>?) {
        // A null or empty result keeps the video view; anything else is passed on as non-null
        // through the smart cast.
        when{
            arrayList.isNullOrEmpty() ->{
                showVideoOnly()
            }
            else ->{
                showRecommendList(arrayList)
            }
        }

    }


    /**
     * 显示推荐的数据
     */
    private fun showRecommendList(arrayList: ArrayList<Story>) {
        recommendContainer?.visibility = View.VISIBLE
        bottomLayout?.setViewByRecommend(true)
        // The list container is shown before its animation starts.
        recommendContainer?.startAnimation(AnimationUtils.loadAnimation(rootView.context, R.anim.d))

        // The slide animation is picked by layout direction so the result panel leaves toward the
        // correct side in RTL layouts.
        val animationRes = if (ScreenUtil.isRtl()) R.anim.av else R.anim.aw
        val slideOut = AnimationUtils.loadAnimation(rootView.context, animationRes)
        slideOut.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) = Unit

            override fun onAnimationEnd(animation: Animation?) {
                // INVISIBLE rather than GONE keeps the panel's space in the layout once the slide
                // ends.
                resultPanel?.visibility = View.INVISIBLE
            }

            override fun onAnimationRepeat(animation: Animation?) = Unit
        })
        resultPanel?.startAnimation(slideOut)

        val adapter = recommendAdapter
        // The adapter, layout manager and scroll listener are set up only on the first call; later
        // calls only replace the adapter's data.
        if (adapter == null) {
            recommendAdapter = StoryDetailRecommendAdapter(arrayList, 1).also { createdAdapter ->
                recommendList?.apply {
                    this.adapter = createdAdapter
                    layoutManager =
                        LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false)
                    addOnScrollListener(object : RecyclerView.OnScrollListener() {
                        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                            super.onScrollStateChanged(recyclerView, newState)
                            // Logs once each time a scroll comes to rest, not for every scroll
                            // event.
                            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                logClick(pageId = "cl_slide_recommend")
                            }
                        }
                    })
                }
            }
        } else {
            adapter.datas = arrayList
        }

        // The 200 ms delay gives the list time to lay out its items before reportRecommendExposure
        // reads the visible positions.
        recommendContainer?.postDelayed({
            reportRecommendExposure()
        }, 200)
    }

    /**
     * 单独显示视频区域
     */
    private fun showVideoOnly() {
        // Reverses showRecommendList: the result panel comes back and the recommendation container
        // is removed from layout.
        resultPanel?.visibility = View.VISIBLE
        bottomLayout?.setViewByRecommend(false)
        recommendContainer?.visibility = View.GONE
    }

    fun onVisibilityChanged(visible: Boolean) {
        // While recommendations are shown, changes in visibility neither pause nor resume the
        // player, and pause timing is not touched.
        if (recommendContainer?.visibility == View.VISIBLE) return
        if (visible) {
            // Pause length feeds logPlayStats: started at 10,000, hidden at 12,000 and visible
            // again at 15,000 gives 3,000 ms paused.
            pausedDuration = if (pauseStartTime > 0L) {
                System.currentTimeMillis() - pauseStartTime
            } else {
                0L
            }
            videoLayout?.playVideoView?.onPageResume()
        } else {
            pauseStartTime = System.currentTimeMillis()
            videoLayout?.playVideoView?.onPageStop()
        }
    }

    fun setHeadHeight(height: Int) {
        headHeight = height
        videoLayout?.setHeadHeight(headHeight)
    }

    /**
     * 将数据和布局进行绑定
     */
    fun bindStory(story: Story, position: Int) {
        this.position = position
        this.story = story
        // Reset so onProgress for the new story does not read a drop from the old one as a
        // finished run.
        lastProgress = 0
        // A zero dimension falls back to story.ratio; otherwise 1080 × 1920 gives 0.5625, and the
        // 1f factor avoids integer division, which would give 0.
        if (story.width == 0 || story.height == 0) {
            videoLayout?.setRatio(story.ratio)
        } else {
            videoLayout?.setRatio(1f * story.width / story.height)
        }
        progressBar?.setProgress(0)
        // A null static URL is passed on as an empty string.
        loadCover(story.staticUrl ?: "")
        updateFavoriteIcon(story, animate = false)
        updateDownloadVisibility()
        bottomLayout?.run {
            // The bottom layout's old children are cleared before the new story is bound.
            removeAllViews()
            bindStory(story)
        }
    }

    private fun updateDownloadVisibility() {
        downloadButton?.visibility = if (AppSettings.isDownloadEnabled()) View.VISIBLE else View.GONE
    }

    fun updateBottomInfo(story: Story) {
        bottomLayout?.bindUseButton(story)
    }

    fun updateFavoriteIcon(story: Story, animate: Boolean) {
        // Clearing the image first keeps the previous icon from showing under the animation.
        favoriteAnimation?.setImageResource(0)
        if (animate) {
            // Only a collectStatus of 1 picks the add animation; any other value picks the cancel
            // animation.
            val lottieName = if (story.collectStatus == 1) {
                "lottie_add_favorite.zip"
            } else {
                "lottie_cancel_favorite.zip"
            }
            favoriteAnimation?.setAnimation(lottieName)
            favoriteAnimation?.imageAssetsFolder = "images"
            favoriteAnimation?.playAnimation()
            // The speed is applied right after playAnimation, so this run also plays at 1.7×.
            favoriteAnimation?.speed = 1.7f
        } else {
            // Without animation, the same collectStatus rule picks a static drawable instead.
            if (story.collectStatus == 1) {
                favoriteAnimation?.setImageResource(R.drawable.s0)
            } else {
                favoriteAnimation?.setImageResource(R.drawable.wy)
            }
        }
    }

    private fun loadCover(url: String) {
        // The listener is created on the first load and kept in coverLoadListener, so later loads
        // reuse the same instance.
        val listener = coverLoadListener ?: object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>?,
                isFirstResource: Boolean
            ): Boolean = false

            override fun onResourceReady(
                resource: Drawable?,
                model: Any?,
                target: Target<Drawable>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                // The cover is stretched with FIT_XY while loading and switched to CENTER_CROP
                // once an image arrives; returning false lets Glide still set the image on the
                // target.
                videoLayout?.coverView?.scaleType = ImageView.ScaleType.CENTER_CROP
                return false
            }
        }.also { coverLoadListener = it }

        videoLayout?.coverView?.let { coverImage ->
            coverImage.scaleType = ImageView.ScaleType.FIT_XY
            ImageLoader.loadImage(
                url,
                coverImage,
                RequestOptions().placeholder(R.drawable.common_vieka_bg),
                null,
                listener,
                1.0
            )
        }
    }

    fun playVideo(url: String) {
        // A new play turns statistics back on and clears pause time left from an earlier play
        // before the start time is taken.
        statsEnabled = true
        pausedDuration = 0L
        videoLayout?.playVideoView?.playVideo(url)
        reportPlayStart()
    }

    private fun reportPlayStart() {
        playStartTime = System.currentTimeMillis()
        logContentPlay("display_video_rate", contentId = story?.id.toString(), action = "startplay")
    }

    private fun logPlayStats() {
        if (!statsEnabled) return
        if (playStartTime > 0L) {
            if (debugEnabled) {
                Log.d(logTag, "logPlay passWhenResumeDifferenceTime:$pausedDuration")
            }
            // Elapsed time minus paused time: started at 10,000, paused for 3,000 and playing at
            // 16,000 gives 3,000 ms. Clearing playStartTime means it is logged once per playVideo.
            val duration = System.currentTimeMillis() - playStartTime - pausedDuration
            logContentPlay("display_video_rate", duration = duration, contentId = story?.id.toString(), action = "play")
            playStartTime = 0L
            pauseStartTime = 0L
        }
        if (stallStartTime > 0L) {
            val stallTime = System.currentTimeMillis() - stallStartTime
            // Only stalls over 1,000 ms are logged. The action carries free external storage in
            // MB, so 1,572,864,000 bytes is logged as "1500Mb".
            if (stallTime > 1000) {
                val storagePath = Environment.getExternalStorageDirectory()?.path
                val availableSize = android.os.StatFs(storagePath).availableBytes / 1024 / 1024
                logContentPlay(
                    "display_caton_rate",
                    costTime = stallTime,
                    contentId = story?.id.toString(),
                    action = "${availableSize}Mb"
                )
            }
            // Cleared whether or not it was logged, so the next onLoading starts a new stall
            // timing.
            stallStartTime = 0L
        }
    }

    private fun markStallStart() {
        if (!statsEnabled) return
        stallStartTime = System.currentTimeMillis()
    }

    private fun reportFail() {
        if (!statsEnabled) return
        // If the player has no progress or duration, nothing is logged.
        val playProgress = videoLayout?.playVideoView?.currentProgress ?: return
        val videoDuration = videoLayout?.playVideoView?.duration ?: return
        // A duration of zero or less gives a rate of 0.0 and avoids dividing by zero. Otherwise
        // progress 4,500 over 9,000 gives 0.5, which goes to UrlUtils.roundDouble with 2.
        val rate = if (videoDuration <= 0L) {
            0.0
        } else {
            UrlUtils.roundDouble(playProgress * 1.0 / videoDuration, 2)
        }
        logContentPlay("display_video_rate", contentId = story?.id.toString(), action = "fail", playRate = rate)
    }

    private fun reportEnd() {
        if (!statsEnabled) return
        logContentPlay("display_video_rate", contentId = story?.id.toString(), action = "end")
    }

    private fun reportInterrupt() {
        if (!statsEnabled) return
        // Same rate logic as reportFail, logged with action "interrupt" when the player pauses.
        val playProgress = videoLayout?.playVideoView?.currentProgress ?: return
        val videoDuration = videoLayout?.playVideoView?.duration ?: return
        val rate = if (videoDuration <= 0L) {
            0.0
        } else {
            UrlUtils.roundDouble(playProgress * 1.0 / videoDuration, 2)
        }
        logContentPlay("display_video_rate", contentId = story?.id.toString(), action = "interrupt", playRate = rate)
    }

    private fun reportRecommendExposure() {
        // Does nothing until showRecommendList has created the adapter.
        val data = recommendAdapter?.datas ?: return
        val itemCount = data.size
        val layoutManager = recommendList?.layoutManager as LinearLayoutManager
        var firstVisible = layoutManager.findFirstCompletelyVisibleItemPosition()
        val lastVisible = layoutManager.findLastCompletelyVisibleItemPosition()
        // A result of -1 (nothing completely visible) or a range beyond the data ends the method
        // without logging.
        if (firstVisible < 0 || firstVisible > lastVisible || lastVisible >= itemCount) return
        // Logs one show event for each completely visible item, so visible positions 0 to 2 log
        // three events.
        for (index in firstVisible..lastVisible) {
            if (index < itemCount) {
                logShow(pageId = "pg_detail_recommend")
            }
        }
    }
}
