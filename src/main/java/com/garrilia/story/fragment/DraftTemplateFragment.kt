/*
 * Shows the user's MyStoryData drafts in a two-column staggered grid and reacts to
 * MyStoryDraftPresenter callbacks for loading, deleting and updating them. initView builds the
 * adapter with two item listeners. The first logs click events and applies the item as a template.
 * The second opens a pop menu offering rename, which leads to an input pop window, or delete.
 * loadData starts the first load and registers with EventBus, onDestroy unregisters, and an event
 * with code 14 reloads the list. The menu and the rename window share the `dialog` field, so
 * opening one replaces the reference to the other.
 */
package com.garrilia.story.fragment

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.veltatix.base.utils.KeyboardUtils
import com.veltatix.base.view.CustomPopWindow
import com.garrilia.story.adapter.TemplateDraftAdapter
import cn.prime.story.android.R
import com.garrilia.story.base.adapter.BaseAdapter
import com.garrilia.story.base.fragment.BaseMVPFragment
import com.garrilia.story.bean.MyStoryData
import com.garrilia.story.dialog.LoadingDialog2
import com.garrilia.story.vieka.util.StatisticsReporter
import com.garrilia.story.widget.ExceptionLayout
import com.garrilia.story.widget.MyStoryGridInset
import com.garrilia.story.statistics.logClick
import com.garrilia.story.statistics.logShow
import story.presenter.BuildConfig
import story.presenter.DialogUtils
import story.presenter.MessageEvent
import story.presenter.MyStoryCallbacks
import story.presenter.MyStoryDraftPresenter
import story.presenter.ScreenUtil
import story.presenter.ToastUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DraftTemplateFragment : BaseMVPFragment(),
    MyStoryCallbacks.MyStoryListener {
    private var presenter: MyStoryDraftPresenter? = null
    private var adapter: TemplateDraftAdapter? = null
    /**
     * Last name confirmed in the rename dialog; onPageSelected copies it onto the item at the
     * given position.
     */
    private var name: String = ""
    private var confirmDialog: LoadingDialog2? = null
    /**
     * Holds whichever pop window was created last. Once the rename window opens from the menu,
     * dismiss calls reach the rename window, not the menu.
     */
    private var dialog: CustomPopWindow? = null


    override fun injectPresenters() {
        // Every presenter call in this class uses `?.`, so while this field is unset those calls
        // do nothing.
        presenter = MyStoryDraftPresenter().also { attachPresenter(it) }
    }

    override fun initView() {
        // The adapter is only built when a context exists; otherwise the RecyclerView is given a
        // null adapter below.
        context?.let {
            adapter = TemplateDraftAdapter(it).apply {
                itemBindListener = object : BaseAdapter.ItemBindListener {
                    override fun onItemBind(holder: RecyclerView.ViewHolder?, position: Int) {
                        // If no item exists at the position, nothing is logged and no template is
                        // applied.
                        adapter?.getItem(position)?.let { item ->
                            StatisticsReporter.getFbAppLink().let { fb ->
                                logClick(
                                    element_name = "mystory",
                                    extra_id = item.id.toString(),
                                    extra_data = fb
                                )
                                logClick(element_name = "cl_same")
                            }
                            presenter?.useTemplate(item)
                        }
                    }
                }

                setListener(object : BaseAdapter.ItemBindListener {

                    override fun onItemBind(holder: RecyclerView.ViewHolder?, position: Int) {
                        // The anchor is the `sk` child of the item's view found through the layout
                        // manager; it is null when that position has no laid-out view.
                        adapter?.getItem(position)?.let { item ->
                            val anchorView: ImageView? = requireView()
                                .findViewById<RecyclerView>(R.id.recycler_draft_template)
                                .layoutManager?.findViewByPosition(position)
                                ?.findViewById(cn.prime.story.android.R.id.sk)
                            dialog = CustomPopWindow.Builder(context)
                                .setDimAlpha(0.6f)
                                .setLayoutId(cn.prime.story.android.R.layout.dt)
                                .setViewClickListener { _, view ->
                                    if (view.id == cn.prime.story.android.R.id.vy) {
                                        // Only a click on `vy` renames; a click on any other
                                        // clickable view in the menu deletes the item.
                                        showRenameDialog(item, position)
                                    } else {
                                        presenter?.deleteStoryData(position, item)
                                    }
                                }
                                .setDimBackground(true)
                                .setInterceptKeys(true)
                                .setOutsideTouchable(true)
                                .setWrapWidth(false)
                                .create()
                            // 根据布局方向计算弹窗相对锚点的水平偏移
                            var x = ScreenUtil.dpToPx(32f)
                            // In RTL the offset is `-32dp + 3dp` whenever a width exists, and the
                            // width value itself is ignored. In LTR it is `32dp - (width + 3dp)`;
                            // at density 3 with a 600px window that is 96 - (600 + 9) = -513px.
                            if (ScreenUtil.isRtl()) {
                                dialog?.width?.let {
                                    x = -x + ScreenUtil.dpToPx(3f)
                                }
                            } else {
                                dialog?.width?.let {
                                    x -= it + ScreenUtil.dpToPx(3f)
                                }
                            }
                            dialog?.showAsDropDown(anchorView, x, 0, Gravity.START)
                        }
                    }
                })
            }
        }
        val view = requireView().findViewById<RecyclerView>(R.id.recycler_draft_template)
        view.adapter = adapter
        // Two columns that scroll vertically; MyStoryGridInset adds the spacing between cells.
        view.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        view.addItemDecoration(MyStoryGridInset())
    }

    fun setName(s: String) {
        name = s
    }

    fun getName(): String {
        return name
    }

    private fun showRenameDialog(item: MyStoryData, position: Int) {
        val view = layoutInflater.inflate(cn.prime.story.android.R.layout.gx, null)
        val editText = view.findViewById<EditText>(cn.prime.story.android.R.id.kv)
        // Aligns the input text to the start side of the current layout direction.
        if (resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            editText.gravity = Gravity.RIGHT
        } else {
            editText.gravity = Gravity.LEFT
        }
        val ivClear = view.findViewById<ImageView>(cn.prime.story.android.R.id.rf)
        // The clear icon starts in whatever state the layout gives it and is only toggled once the
        // text changes.
        editText.addTextChangedListener(ClearIconWatcher(ivClear))
        ivClear.setOnClickListener { clearInputText(editText, it) }
        // Posting defers the focus and keyboard request until the EditText has been through its
        // current layout pass.
        editText.post { focusInputAndShowKeyboard(editText) }
        // Because setDismissOnClick is false, the window stays open after a click.
        // handleRenameDialogClick then decides whether to dismiss, so an empty name can be
        // rejected without closing it.
        dialog = CustomPopWindow.Builder(context).setDimAlpha(0.3f)
            .setAnchorView(view)
            .setViewClickListener { dialog, view1 ->
                handleRenameDialogClick(
                    view,
                    editText,
                    this,
                    item,
                    position,
                    dialog,
                    view1
                )
            }
            .setDimBackground(true)
            .setInterceptKeys(true)
            .setOutsideTouchable(true)
            .setDismissOnClick(false)
            .create()
        // Centered relative to the fragment's root view rather than any list item.
        dialog?.showAsDropDown(rootView, 0, 0, Gravity.CENTER)
    }

    private fun clearInputText(editText: EditText, view: View) {
        // Setting the text to null empties the field, and ClearIconWatcher then hides the clear
        // icon.
        editText.text = null
    }

    private fun focusInputAndShowKeyboard(editText: EditText) {
        editText.requestFocus()
        KeyboardUtils.showSoftInput()
    }

    private fun handleRenameDialogClick(
        rootView: View,
        editText: EditText,
        fragmentInstance: DraftTemplateFragment,
        item: MyStoryData,
        position: Int,
        view: CustomPopWindow,
        v: View
    ) {
        rootView.findViewById<View>(cn.prime.story.android.R.id.kv)
        // `ab7` cancels and `abc` confirms; clicks on any other id do nothing and leave the window
        // open.
        when (v.id) {
            cn.prime.story.android.R.id.ab7 -> {
                KeyboardUtils.hideSoftInput(editText)
                dialog?.dismiss()
            }

            cn.prime.story.android.R.id.abc -> {
                val content = editText.text
                // Empty input shows the `u5` toast and keeps the window open so the user can
                // retry.
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showToast(activity, cn.prime.story.android.R.string.u5)
                } else {
                    KeyboardUtils.hideSoftInput(editText)
                    dialog?.dismiss()
                    // The name is stored on the fragment first and then copied onto the item, so a
                    // later onPageSelected reapplies the same value.
                    fragmentInstance.setName(editText.text.toString())
                    item.name = fragmentInstance.getName()
                    val imm =
                        activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(editText.windowToken, 0)
                    // The item's name has already been changed in memory before the presenter is
                    // asked to update it at this position.
                    presenter?.updateTemplate(item, position)
                }
            }
        }
    }

    /**
     * Issues the same request as loadData but skips the show log and EventBus registration.
     * EventBus throws if a subscriber registers twice.
     */
    fun reloadData() {
        presenter?.loadStoryData(1)
    }

    override fun loadData() {
        presenter?.loadStoryData(1)
        logShow(element_name = "pg_mystory")
        // Paired with the unregister in onDestroy, so loadData must run at most once per instance.
        EventBus.getDefault().register(this)
    }

    override fun getLayoutId(): Int = cn.prime.story.android.R.layout.cx

    /**
     * Null and empty lists are treated alike.
     */
    override fun onDataLoaded(list: MutableList<MyStoryData>?) {
        if (BuildConfig.DEBUG) {
            Log.d(DraftTemplateFragmentTag.getTag(), "finishData list?.size:${list?.size}")
        }

        // The adapter keeps its previous items here; only the visibility and the exception layout
        // state change.
        if (list.isNullOrEmpty()) {
            requireView().findViewById<RecyclerView>(R.id.recycler_draft_template).visibility =
                View.GONE
            requireView().findViewById<ExceptionLayout>(R.id.exception_layout_draft_temp)
                .setLayoutState(ExceptionLayout.LayoutState.EMPTY_NO_TRY)
            return
        }
        requireView().findViewById<ExceptionLayout>(R.id.exception_layout_draft_temp)
            .setLayoutState(ExceptionLayout.LayoutState.DATA)
        requireView().findViewById<RecyclerView>(R.id.recycler_draft_template).visibility =
            View.VISIBLE
        // A non-empty result replaces the whole adapter contents rather than appending to them.
        adapter?.replaceItems(list)
    }

    /**
     * Removes the item at the position. The empty state is shown only when this removes the last
     * item; otherwise the grid stays as it is.
     */
    override fun onTabChanged(position: Int) {
        adapter?.removeItem(position)
        if (adapter?.getItems().isNullOrEmpty()) {
            requireView().findViewById<ExceptionLayout>(R.id.exception_layout_draft_temp)
                .setLayoutState(ExceptionLayout.LayoutState.EMPTY_NO_TRY)
            requireView().findViewById<RecyclerView>(R.id.recycler_draft_template).visibility =
                View.GONE
        }
    }

    override fun onPageSelected(position: Int) {
        // Writes the stored rename text onto the item and redraws just that cell.
        adapter?.getItems()?.get(position)?.name = name
        adapter?.notifyItemChanged(position)
    }

    override fun onLoadStart() {
        // A new load closes any loading dialog still showing from the previous one.
        DialogUtils.dismiss(confirmDialog)
    }

    override fun onLoadFinish() {
        // The LoadingDialog2 is created lazily once and reused; without a context nothing is
        // shown.
        if (null == confirmDialog) {
            val context = context ?: return
            confirmDialog = LoadingDialog2(context).apply {
                setListener(object : LoadingDialog2.Listener {
                    // Retry and dismiss behave the same: both release the presenter and close the
                    // dialog.
                    override fun onRetry() {
                        presenter?.release()
                        DialogUtils.dismiss(confirmDialog)
                    }

                    override fun onDismiss() {
                        presenter?.release()
                        DialogUtils.dismiss(confirmDialog)
                    }

                })
            }
        }
        DialogUtils.show(confirmDialog)
    }

    /**
     * MAIN delivery lets the handler touch views and start presenter work on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(messageEvent: MessageEvent<*>) {
        // Events that arrive while the fragment is detached or not added are ignored, since
        // reloading needs a live view.
        if (isDetached || !isAdded) return;
        if (messageEvent.getCode() != 14) return;
        reloadData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here matches the single register in loadData and stops events from
        // reaching a destroyed fragment.
        EventBus.getDefault().unregister(this)
    }

    /**
     * 文本输入监听器，用于控制清除图标的显示和隐藏状态。
     */
    class ClearIconWatcher(private val clearIcon: ImageView) : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            // 文本改变前不做任何操作
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // 文本改变时不做任何操作
        }

        /**
         * For example, once the user deletes the last character or taps the clear icon, `s` is
         * empty and the icon becomes GONE.
         */
        override fun afterTextChanged(s: Editable?) {
            // 根据文本内容更新清除图标的可见性
            clearIcon.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }
}
