/*
 * Runs a video export screen. On the first resume it may save the draft on an IO thread, then asks
 * the presenter to compile; the presenter reports progress through showCount and the outcome
 * through showResult. On success it opens VideoShareActivity with the output path and aspect ratio
 * and finishes, either at once if resumed or at the next onResume. It also shows a native ad at
 * the top and, for editor sources, an interstitial ad, and toggles the ad container from EventBus
 * messages. EventBus registration in onCreate is paired with unregistration in onDestroy, which
 * also cancels the coroutine scope.
 */
package com.veltatix.myvideo.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import cn.prime.story.android.R
import com.veltatix.base.model.BaseMvpActivity
import com.veltatix.myvideo.activity.presenter.CompilePresenter
import com.garrilia.story.ad.AdUnitIds
import com.garrilia.story.ad.isEditorSourceType
import com.garrilia.story.ad.InterstitialAdManager
import com.garrilia.story.ad.NativeAdManager
import com.garrilia.story.ad.NativeAdUnitIds
import com.garrilia.story.share.VideoShareActivity
import com.garrilia.story.vieka.util.AncestralBean
import com.garrilia.story.vieka.util.StatisticsReporter
import com.garrilia.story.widget.squareprogress.SquareProgressBar
import story.presenter.DraftStore
import story.presenter.EntryType
import story.presenter.MessageEvent
import story.presenter.ResultView
import story.presenter.ScreenUtil
import story.presenter.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CompileActivity : BaseMvpActivity<CompilePresenter>(), View.OnClickListener, ResultView {
    private var progressBar: SquareProgressBar? = null
    private var closeBtn: ImageView? = null
    private var faultTag: TextView? = null
    private var ancestral: AncestralBean? = null
    private var videoPath: String? = null
    /**
     * Set by the lifecycle observer: true only when the latest event is ON_RESUME, and any later
     * event such as ON_PAUSE makes it false.
     */
    private var resumed = false
    private var interstitialAdManager: InterstitialAdManager? = null
    private var nativeAdManager: NativeAdManager? = null
    /**
     * Keeps the draft save and the compile start to a single run, even though onResume fires again
     * after every pause.
     */
    private var firstResume = true

    //来自于什么模式
    private var fromType: EntryType? = EntryType.NONE

    /**
     * Both null and false block navigation, because navigateToShare compares it with true.
     */
    private var exportSUccess: Boolean?=false

    /**
     * Runs on the main thread and is cancelled in onDestroy, so a pending draft save or compile
     * start stops with the screen.
     */
    private val scope = MainScope()

    override fun getLayoutId(): Int {
        return R.layout.h
    }

    override fun initData(bundle: Bundle?) {
        presenter?.initCompiler()
        val intent = intent
        intent?.also { it ->
            ancestral = it.getParcelableExtra("ancestral")
            val getResultType = intent.getSerializableExtra("from_type");
            if (null != getResultType) {
                // The extra is cast to EntryType; when it is absent, fromType keeps
                // EntryType.NONE.
                fromType = getResultType as EntryType
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        ancestral?.let {
            // Reports "doing" here; showResult later reports "done" or "fail" for the same
            // ancestral.
            StatisticsReporter.reportResourceEvent(this, R.string.xe, it, "doing",)
        }
        lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                resumed = event === Lifecycle.Event.ON_RESUME
            }
        })

        if (nativeAdManager == null) {
            nativeAdManager = NativeAdManager()
        }
        nativeAdManager?.showAd(
            "id_native_ad_export_page_top",
            NativeAdUnitIds.exportPageTopId(),
            findViewById<View>(com.garrilia.story.android.R.id.fl_ad_container) as ViewGroup
        )

        showInterstitialAd()
    }

    /**
     * 消息驱动器
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent<*>) {
        // Codes 4 and 22 hide the ad container and 26 shows it again; any other code is ignored.
        if (event.code == 4 || event.code == 22) {
            findViewById<View>(com.garrilia.story.android.R.id.fl_ad_container)?.visibility = View.GONE
        }
        if (event.code == 26) {
            findViewById<View>(com.garrilia.story.android.R.id.fl_ad_container)?.visibility = View.VISIBLE
        }

    }

    override fun onResume() {
        super.onResume()
        if (firstResume) {
            firstResume = false
            //如果是编辑预览模式和直接视频模式的话，不需要重新构造一次
            scope.launch{
                // For EDITOR_PIP, VIDEO_CLIP and RATIO_CROP the draft save is skipped; otherwise
                // the "draft_path" draft is saved and code 15 is posted on IO before startCompile,
                // so compiling begins only after the save returns.
                if (fromType != EntryType.EDITOR_PIP && fromType != EntryType.VIDEO_CLIP &&
                    fromType!=EntryType.RATIO_CROP
                ) {
                    withContext(Dispatchers.IO) {
                        DraftStore.getInstance().save(intent.getStringExtra("draft_path"))
                        EventBus.getDefault().post(MessageEvent("", 15))
                    }
                }
                presenter?.startCompile()
            }

        }
        // On the first resume exportSUccess is still false, so nothing happens; later resumes pick
        // up a successful result that arrived while the screen was paused.
        navigateToShare()
    }


    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        scope.cancel()
        EventBus.getDefault().unregister(this)
        interstitialAdManager?.destroyAd()
        nativeAdManager?.destroyAd()
    }

    override fun initView() {
        progressBar = findViewById(R.id.xa)
        closeBtn = findViewById(R.id.x0)
        faultTag = findViewById(R.id.xt)
        bindCloseListener()
    }

    private fun bindCloseListener() {
        closeBtn?.setOnClickListener(this)
    }

    /**
     * The ratio is width / height, so a 1920x1080 cover gives about 1.78; the method returns early
     * if the bar or the cover bitmap is missing.
     */
    override fun showCoverBitmap() {
        val pbProgress = progressBar ?: return
        val bitmap = presenter?.coverBitmap ?: return
        val dpiWidth = ScreenUtil.dpToPx(80f)
        val dpiHeight = ScreenUtil.dpToPx(60f)
        pbProgress.applyBitmap(
            bitmap,
            bitmap.width * 1.0f / bitmap.height,
            pbProgress.width,
            pbProgress.height,
            dpiWidth,
            dpiHeight
        )
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.x0 -> {
                // The compile is stopped before finishing so the presenter does not keep exporting
                // for a closed screen.
                presenter?.stopCompile()
                finish()
            }
        }
    }

    override fun showCount(count: Int) {
        progressBar?.setProgress(count)
        // The count is shown as a percentage, for example 42 becomes "42%".
        faultTag?.text = "$count%"
    }

    override fun showResult(success: Boolean, path: String) {
        ancestral?.let {
            StatisticsReporter.reportResourceEvent(this, R.string.xe, it, if (success) "done" else "fail")
        }
        exportSUccess = success
        videoPath = path
        // While paused, navigation waits for the next onResume, which calls navigateToShare again.
        if (resumed) {
            navigateToShare()
        }
    }

    private fun navigateToShare() {
        if(exportSUccess==true){
            // Falls back to 1.0f when the presenter or its ratio is null.
            val ratio = presenter?.aspectRatio ?: 1.0f
            VideoShareActivity.startActivity(this, videoPath, null, null, null, ratio, fromType ?: EntryType.NONE, ancestral)
            finish()
        }
    }

    override fun close() {

    }

    private fun showInterstitialAd() {
        // Only editor source types get an interstitial; the lambda passed to showAd shows the
        // R.string.ik toast, and when it runs is up to InterstitialAdManager.
        if (isEditorSourceType(fromType ?: EntryType.NONE)) {
            if (interstitialAdManager == null) {
                interstitialAdManager = InterstitialAdManager()
            }
            interstitialAdManager?.showAd(
                this,
                "id_interstitial_ad_export",
                AdUnitIds.exportInterstitialId()
            ) {
                ToastUtils.showToast(
                    this,
                    R.string.ik
                )
            }
        }
    }

}
