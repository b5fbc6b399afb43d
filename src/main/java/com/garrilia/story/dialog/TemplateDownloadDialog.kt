/*
 * Shows a full-screen, non-cancelable dialog whose state is driven from outside through
 * updateProgress: -1 shows failure with a retry button, 0..99 shows a percentage, and any other
 * value is treated as finished. On finish, unless the dialog was created for a live wallpaper, it
 * reveals either a horizontal list of recommended stories or a two-button function panel. The
 * recommended stories are loaded by a coroutine started from onViewCreated. The function panel is
 * built from a configuration string. The close button and the back key both run onDismissCallback
 * and log a click before dismissing, while the retry and function buttons forward to callbacks the
 * caller sets. Build instances with create so the live-wallpaper flag is in the arguments, then
 * call show or showIn.
 */
package com.garrilia.story.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.prime.story.android.R
import com.garrilia.story.adapter.StoryDetailRecommendAdapter
import com.garrilia.story.bean.Story
import com.garrilia.story.fragment.BaseStoryDetailFragment
import com.garrilia.story.fragment.RecommendStoryFragment
import com.garrilia.story.statistics.logClick
import com.garrilia.story.utils.PauseStoryRecommendHelper
import com.garrilia.story.widget.DownloadTemplateView
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import story.presenter.AppContext
import story.presenter.AppSettings
import story.presenter.ClickGuard

/**
 * 下载模板的对话框
 */
class TemplateDownloadDialog : DialogFragment(), DialogInterface.OnKeyListener {

    /**
     * Runs from closeDialog before dismissal, for both the close button and the back key. It does
     * not run when a recommendation item dismisses the dialog.
     */
    var onDismissCallback: (() -> Unit)? = null

    /**
     * Fires at most once per failure, because retrying blocks further calls until
     * updateProgress(-1) clears it.
     */
    var onRetryCallback: (() -> Unit)? = null
    /**
     * Receives the raw function key, e.g. "type_edit", taken from functionList.
     */
    var onTopFuncCallback: ((String) -> Unit)? = null
    var onBottomFuncCallback: ((String) -> Unit)? = null
    /**
     * Read once at construction and fixed for the dialog's lifetime. It chooses between the
     * recommendation list and the function panel.
     */
    private val recommendEnabled = AppSettings.isDownloadRecommendEnabled()
    var story: Story? = null
    var detailFragment: BaseStoryDetailFragment? = null
    /**
     * Filled by the coroutine in queryRecommendStory. If it is still null or empty when progress
     * completes, the recommendation section is hidden.
     */
    private var recommendStories: ArrayList<Story>? = null
    /**
     * Set on a retry click and cleared only by a -1 progress update.
     */
    private var retrying = false
    private var recommendJob: Job? = null
    /**
     * Stays null when recommendations are enabled or the config is null. In that case
     * showFunctionPanel attaches no click listeners.
     */
    private var functionList: List<String>? = null

    /**
     * 底部面板的动画
     */
    private val slideAnimation: Animation =
        AnimationUtils.loadAnimation(AppContext.getContext(), R.anim.d)
    /**
     * A null value skips label setup, and a blank value keeps the function panel hidden at
     * completion.
     */
    private val functionsConfig: String? = AppSettings.getDownloadFunctionConfig()

    /**
     * The last value given to updateProgress. closeDialog logs "cl_shut" below 100, so a -1
     * failure counts as shut, and "cl_finish" otherwise.
     */
    private var progress = 0

    /**下载视图*/
    private var downloadView: DownloadTemplateView? = null

    /**进度文字*/
    private var progressText: TextView? = null

    /**状态文字*/
    private var statusText: TextView? = null

    /**下载失败时的重试按钮*/
    private var retryText: TextView? = null

    /**
     * 关闭按钮
     */
    private var closeView: View? = null

    /**
     * Read from arguments in bindListeners. When true, closing logs nothing and completion shows
     * no bottom panel.
     */
    private var downloadForLiveWallpaper = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, com.vieka.dialog.R.style.FragmentDialogFullScreen)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.bv, container, false)
        downloadView = root.findViewById(R.id.a1e)
        progressText = root.findViewById(R.id.af2)
        statusText = root.findViewById(R.id.afv)
        retryText = root.findViewById(R.id.afl)
        closeView = root.findViewById(R.id.r3)
        // Blocks automatic cancel on outside touch or back; the back key is handled in onKey
        // instead.
        isCancelable = false
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindListeners()
    }

    private fun bindListeners() {
        // Defaults to false when the dialog was built without create and has no arguments.
        downloadForLiveWallpaper =
            arguments?.getBoolean("download_for_live_wallpaper", false)
                ?: false
        closeView?.setOnClickListener(this::onCloseClick)
        retryText?.setOnClickListener(this::onRetryClick)

        // Routes key events from the dialog window to onKey.
        dialog?.setOnKeyListener(this)
        updateFunctionButtons()
    }

    private fun onCloseClick(v: View) {
        closeDialog()
    }

    private fun onRetryClick(v: View) {
        if (!ClickGuard.canClick()) {
            return
        }

        // Ignores repeated taps while a retry is pending.
        if (retrying) {
            return
        }
        retrying = true
        logClick("cl_retry")
        onRetryCallback?.invoke()
    }

    private fun updateFunctionButtons() {
        if (recommendEnabled) {
            queryRecommendStory()
            return
        }
        val functionString = functionsConfig ?: return
        // 配置以 "|" 分隔，无效时默认显示编辑和分享
        val list = if (functionString.contains("|")) {
            functionString.split("|")
        } else {
            null
        }
        val functions = if (list.isNullOrEmpty()) listOf("type_edit", "type_share") else list
        functionList = functions
        view?.findViewById<TextView>(com.garrilia.story.android.R.id.tv_top_func)
            ?.setText(getString(getFunctionLabelRes(functions[0])))
        // A list produced by split always has at least two entries, so functions[1] exists; only a
        // blank second key hides the bottom button.
        if (functions.size >= 2 && functions[1].isNotBlank()) {
            view?.findViewById<TextView>(com.garrilia.story.android.R.id.tv_bottom_func)
                ?.setText(getString(getFunctionLabelRes(functions[1])))
        } else {
            view?.findViewById<TextView>(com.garrilia.story.android.R.id.tv_bottom_func)?.visibility = View.GONE
        }
    }

    @StringRes
    private fun getFunctionLabelRes(func: String): Int {
        // Any unrecognised key, including an empty one, maps to the a6w label.
        return when (func) {
            "type_edit" -> {
                R.string.e4
            }
            "type_share" -> {
                R.string.wn
            }
            "type_make_same" -> {
                R.string.ms
            }
            else -> {
                R.string.a6w
            }
        }
    }

    /**
     * Order: the caller's callback runs first, then the click is logged, then the dialog is
     * dismissed. dismissAllowingStateLoss also works after the host has saved its state.
     */
    private fun closeDialog() {
        onDismissCallback?.invoke()

        if (!downloadForLiveWallpaper) {
            if (progress < 100) {
                logClick("cl_shut")
            } else {
                logClick("cl_finish")
            }
        }

        dismissAllowingStateLoss()
    }

    fun updateProgress(progress: Int) {
        // Ignores updates that arrive while the fragment is detached from its context.
        if (context == null) {
            return
        }
        this.progress = progress
        downloadView?.setProgress(progress)
        // -1 marks failure and re-enables the retry button.
        if (progress == -1) {
            retrying = false
            progressText?.apply {
                textSize = 18f
                text = getString(R.string.zj)
            }
            statusText?.visibility = View.GONE
            retryText?.visibility = View.VISIBLE
        } else if (progress in 0..99) {
            progressText?.apply {
                textSize = 24f
                text = "$progress%"
            }
            statusText?.apply {
                text = getString(R.string.a5q)
                visibility = View.VISIBLE
            }
            retryText?.visibility = View.GONE
        } else {
            progressText?.apply {
                textSize = 18f
                text = getString(R.string.a5p)
            }
            statusText?.apply {
                text = getString(R.string.a6t)
                visibility = View.VISIBLE
            }
            retryText?.visibility = View.GONE
            downloadView?.visibility = View.GONE
            if (!downloadForLiveWallpaper) {
                if (recommendEnabled) {
                    showRecommendList()
                } else {
                    // Because functionsConfig is non-blank here, updateFunctionButtons has already
                    // set functionList.
                    if (functionsConfig?.isNotBlank() == true) {
                        showFunctionPanel()
                    }
                }

            }
        }
    }

    private fun showRecommendList() {
        // Also taken when the recommendation query has not finished before the download completes.
        if (recommendStories.isNullOrEmpty()) {
            view?.findViewById<LinearLayout>(com.garrilia.story.android.R.id.ll_recommend_download)?.visibility = View.GONE
            return
        }
        val adapter =
            StoryDetailRecommendAdapter(recommendStories!!, 2)
        // An item click dismisses only when the host detail fragment is a RecommendStoryFragment.
        // It skips onDismissCallback and click logging.
        adapter.setOnItemClick {
            if (detailFragment is RecommendStoryFragment) {
                dismissAllowingStateLoss()
            }
        }

        view?.findViewById<RecyclerView>(com.garrilia.story.android.R.id.rv_recommend_download)?.apply {
            this.adapter = adapter
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        }
        view?.findViewById<LinearLayout>(com.garrilia.story.android.R.id.ll_recommend_download)?.visibility = View.VISIBLE
        view?.findViewById<LinearLayout>(com.garrilia.story.android.R.id.ll_functions)?.visibility = View.GONE
        // Slides the bottom area in after switching which panel is visible; onDestroyView clears
        // this animation.
        view?.findViewById<FrameLayout>(com.garrilia.story.android.R.id.fl_bottom)?.startAnimation(slideAnimation)
    }

    private fun showFunctionPanel() {
        view?.findViewById<LinearLayout>(com.garrilia.story.android.R.id.ll_functions)?.visibility = View.VISIBLE
        view?.findViewById<LinearLayout>(com.garrilia.story.android.R.id.ll_recommend_download)?.visibility = View.GONE
        view?.findViewById<FrameLayout>(com.garrilia.story.android.R.id.fl_bottom)?.startAnimation(slideAnimation)
        functionList?.let { functions ->
            view?.findViewById<TextView>(com.garrilia.story.android.R.id.tv_top_func)
                ?.setOnClickListener { onTopFuncCallback?.invoke(functions[0]) }
            // The function list always has at least two entries, whether it comes from split or
            // from the defaults, so functions[1] exists.
            view?.findViewById<TextView>(com.garrilia.story.android.R.id.tv_bottom_func)?.setOnClickListener {
                onBottomFuncCallback?.invoke(
                    functions[1]
                )
            }
        }

    }

    fun queryRecommendStory() {
        // MainScope creates a fresh main-dispatcher scope. The Job is kept so onDestroyView can
        // cancel a query still in flight.
        recommendJob = MainScope().launch {
            recommendStories = PauseStoryRecommendHelper.queryRecommendData(101, story)
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Skips showing if this instance is already added to a manager.
        if (isAdded) {
            return
        }
        try {
            super.show(manager, tag)
        } catch (e: IllegalStateException) {
            // If show throws IllegalStateException, the dialog is added with a state-loss commit
            // instead, unless the manager is already destroyed.
            if (!manager.isDestroyed) {
                addWithTransaction(manager, tag)
            }
        }

    }

    fun showIn(manager: FragmentManager) {
        // Uses the class name as the tag, so callers can look the dialog up by it.
        this.show(manager, TemplateDownloadDialog::class.java.name)
    }

    private fun addWithTransaction(manager: FragmentManager, tag: String?) {
        val transaction = manager.beginTransaction()
        transaction.add(this, tag)
        transaction.commitAllowingStateLoss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the recommendation query so it no longer writes recommendStories after the view is
        // gone.
        recommendJob?.cancel()
        view?.findViewById<FrameLayout>(com.garrilia.story.android.R.id.fl_bottom)?.clearAnimation()
    }

    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        // Acting only on ACTION_UP closes the dialog once per press. Returning false leaves the
        // event unconsumed, and isCancelable = false stops the default cancel.
        if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_UP) {
            closeDialog()
        }
        return false
    }

    companion object FACTORY {
        /**
         * Stores the flag under "download_for_live_wallpaper", the key bindListeners reads.
         */
        fun create(downloadForLiveWallpaper: Boolean): TemplateDownloadDialog {
            val args = Bundle().apply {
                this.putBoolean(
                    "download_for_live_wallpaper",
                    downloadForLiveWallpaper
                )
            }
            return TemplateDownloadDialog().apply {
                this.arguments = args
            }
        }
    }

}
