/*
 * Lists saved story drafts and lets the user open, rename or delete each one. Before a draft
 * opens, it is loaded into the shared TimelineData instance and its effect resource paths are
 * remapped on an IO thread. DraftEditPresenter does the loading and changes, and the
 * StoryListListener callbacks switch the screen between the list and an empty-state layout. One
 * dialog field holds whichever popup is showing, so opening the rename editor replaces the item
 * menu in that field. loadData registers with EventBus and onDestroy unregisters, so events reach
 * onMessageEvent only between those two calls.
 */
package com.garrilia.story.fragment

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.LayoutDirection
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.veltatix.base.utils.KeyboardUtils
import com.veltatix.base.view.CustomPopWindow
import com.veltatix.engine.bean.MeicamFxParam
import com.veltatix.engine.bean.MeicamTimelineVideoFxClip
import com.veltatix.engine.bean.MeicamVideoClip
import com.veltatix.engine.bean.TimelineData
import com.veltatix.engine.bean.TimelineDataUtil
import com.veltatix.myvideo.activity.DraftEditActivity
import com.garrilia.story.adapter.EditorDraftAdapter
import cn.prime.story.android.R
import com.garrilia.story.base.adapter.BaseAdapter
import com.garrilia.story.base.fragment.BaseMVPFragment
import com.garrilia.story.dialog.LoadingDialog2
import com.garrilia.story.statistics.logEvent
import com.garrilia.story.widget.DraftEditInset
import com.garrilia.story.widget.ExceptionLayout
import com.garrilia.story.utils.MakeStoryUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import story.presenter.BuildConfig
import story.presenter.DialogUtils
import story.presenter.StoryListCallbacks
import story.presenter.DraftEditData
import story.presenter.DraftEditPresenter
import story.presenter.EntryType
import story.presenter.MessageEvent
import story.presenter.ResourceHelper
import story.presenter.Router
import story.presenter.ScreenUtil
import story.presenter.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DraftEditFragment() : BaseMVPFragment(), StoryListCallbacks.StoryListListener {
    /**
     * Stays null until initView runs with a non-null context, so every later call through
     * adapter?. does nothing before then.
     */
    private var adapter: EditorDraftAdapter? = null
    private var presenter: DraftEditPresenter? = null
    /**
     * Until this runs, presenter is null and each presenter?. call (load, delete, update) is
     * skipped.
     */
    override fun injectPresenters() {
        presenter = DraftEditPresenter()
        presenter?.let { attachPresenter(it) }
    }

    /**
     * Builds the adapter with two listeners, one that opens a draft and one that shows the
     * per-item menu, then wires the RecyclerView.
     */
    override fun initView() {
        context?.let { context ->
            adapter = EditorDraftAdapter(context)
            adapter?.itemBindListener = object : BaseAdapter.ItemBindListener {

                // Tapping a row opens that draft and logs the event; a null item at the position
                // is ignored.
                override fun onItemBind(holder: RecyclerView.ViewHolder?, position: Int) {
                    val data = adapter?.getItem(position)
                    data?.let {
                        openDraft(it)
                        logEvent("cl_clipping")
                    }
                }

            }
            adapter?.setListener(object : BaseAdapter.ItemBindListener {

                override fun onItemBind(holder: RecyclerView.ViewHolder?, position: Int) {
                    val data = adapter?.getItem(position)
                    data?.let {
                        // findViewByPosition returns null for a row that is not currently laid
                        // out, so ivIcon can be null here.
                        val ivIcon =
                            view?.findViewById<RecyclerView>(R.id.recycler_draft_edit)!!.layoutManager?.findViewByPosition(
                                position
                            )?.findViewById<ImageView>(cn.prime.story.android.R.id.sk)
                        // A click on the view with id vy opens the rename editor for this item. A
                        // click on any other view in the popup asks the presenter to delete the
                        // draft at this position.
                        dialog = CustomPopWindow.Builder(this@DraftEditFragment.context)
                            .setDimAlpha(0.3f)
                            .setLayoutId(cn.prime.story.android.R.layout.dt)
                            .setViewClickListener { popWindow, view ->
                                if (view.id == cn.prime.story.android.R.id.vy) {
                                    showRenameDialog(it, position)
                                } else {
                                    presenter?.deleteDraftEditData(position, it)
                                }
                            }
                            .setDimBackground(true)
                            .setInterceptKeys(true)
                            .setOutsideTouchable(true)
                            .setWrapWidth(false)
                            .create()
                        showIconDialog(ivIcon)
                    }
                }

                // Places the menu next to the row icon, mirrored for RTL. With a dpToPx scale of 3
                // and a 600 px popup, the LTR offset is 96 − 600 − 9 = −513 px and the RTL offset
                // is −96 + 9 = −87 px. A null dialog counts as width 0.
                private fun showIconDialog(ivIcon: ImageView?) {
                    val distance = ScreenUtil.dpToPx(32f)
                    val horizontal = when (resources.configuration.layoutDirection) {
                        LayoutDirection.RTL -> -distance + ScreenUtil.dpToPx(3f)

                        else -> distance - (dialog?.width ?: 0) - ScreenUtil.dpToPx(3f)
                    }

                    dialog?.showAsDropDown(
                        ivIcon,
                        horizontal,
                        0,
                        Gravity.START
                    )
                }

            })
        }
        // Each lookup uses !!, so initView throws if the fragment's view has not been created yet.
        view?.findViewById<RecyclerView>(R.id.recycler_draft_edit)!!.adapter = adapter
        view?.findViewById<RecyclerView>(R.id.recycler_draft_edit)!!.layoutManager =
            LinearLayoutManager(activity)
        view?.findViewById<RecyclerView>(R.id.recycler_draft_edit)!!
            .addItemDecoration(DraftEditInset())
    }


    private var dialog: CustomPopWindow? = null
    /**
     * Builds the rename popup over the whole screen, with text aligned to match the layout
     * direction. The clear icon shows only while there is text. The popup is built with
     * setDismissOnClick(false), so its buttons do not close it; onRenameAction dismisses it itself
     * once input passes the checks.
     */
    private fun showRenameDialog(it: DraftEditData, position: Int) {
        val contentView =
            layoutInflater.inflate(
                cn.prime.story.android.R.layout.gx,
                null
            )
        val editText = contentView.findViewById<EditText>(cn.prime.story.android.R.id.kv)
        when (resources.configuration.layoutDirection) {
            LayoutDirection.RTL -> editText.gravity = Gravity.RIGHT

            else -> editText.gravity = Gravity.LEFT
        }
        val ivClean = contentView.findViewById<ImageView>(cn.prime.story.android.R.id.rf)
        editText.addTextChangedListener(ClearIconWatcher(ivClean))
        // View.post delays focus and the soft keyboard until the editor is attached to a window.
        editText.post { focusEditor(editText) }

        ivClean.setOnClickListener { clearText(editText, it) }

        dialog = CustomPopWindow.Builder(context)
            .setDimAlpha(0.3f)
            .setAnchorView(contentView)
            .setViewClickListener { popWindow1, view ->
                onRenameAction(contentView, editText, it, position, popWindow1, view)
            }
            .setDimBackground(true)
            .setInterceptKeys(true)
            .setOutsideTouchable(true)
            .setDismissOnClick(false)
            .create()
        dialog?.showAsDropDown(getRootView(), 0, 0, Gravity.CENTER)
    }

    /**
     * Holds the last name confirmed in the rename popup and starts empty. onPageSelected also
     * writes it into a draft.
     */
    var projectName: String = ""

    private fun focusEditor(editText: EditText) {
        editText.requestFocus()
        KeyboardUtils.showSoftInput()
    }


    /**
     * Clearing the text fires ClearIconWatcher, which then hides the clear icon.
     */
    private fun clearText(editText: EditText, view1: View) {
        editText.setText("")
    }

    /**
     * Handles a click in the rename popup. The view with id abc confirms, the view with id ab7
     * cancels, and any other view is ignored.
     */
    private fun onRenameAction(
        contentView: View,
        editText: EditText,
        it: DraftEditData,
        position: Int,
        popWindow1: CustomPopWindow,
        view: View,
    ) {
        contentView.findViewById<EditText>(cn.prime.story.android.R.id.kv)
        when (view.id) {
            cn.prime.story.android.R.id.abc -> {
                // An empty name shows a toast and returns, and the popup stays open so the user
                // can type again.
                if (editText.text.isNullOrEmpty()) {
                    ToastUtils.showToast(activity, cn.prime.story.android.R.string.u5)
                    return
                }
                KeyboardUtils.hideSoftInput(editText)
                dialog?.dismiss()
                projectName = editText.text.toString()
                // JSONObject.put replaces any existing "projectName" key. For example,
                // {"projectName":"Trip"} renamed to "Beach" becomes {"projectName":"Beach"}.
                // Parsing throws JSONException if draftJson is not a valid JSON object.
                val jsonObject = JSONObject(it.draftJson)
                val putJson = jsonObject.put(
                    "projectName",
                    projectName
                )
                it.draftJson = putJson.toString()
                //keyboard
                val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(editText.windowToken, 0)
                // The presenter gets the same item object, which already holds the edited
                // draftJson, along with its list position.
                presenter?.updateDraftEditData(position, it)
            }

            cn.prime.story.android.R.id.ab7 -> {
                KeyboardUtils.hideSoftInput(editText)
                dialog?.dismiss()
            }

            else -> {

            }
        }

    }

    /**
     * Only afterTextChanged acts: it hides the icon for null or empty text and shows it otherwise.
     */
    inner class ClearIconWatcher(private val listenedIcon: ImageView?) : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            if (s.isNullOrEmpty()) {
                listenedIcon?.visibility = View.GONE
            } else {
                listenedIcon?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Loads the draft into the TimelineData instance and shows a loading dialog. It then remaps
     * resource paths off the main thread and starts DraftEditActivity. It returns early when the
     * fragment has no activity.
     */
    private fun openDraft(data: DraftEditData) {
        if (DEBUG) Log.d("Draft_e", "data.lastModifyTime:" + data.lastModifyTime)

        val activity = activity ?: return

        val timelineData = TimelineData.getInstance()
        // fromDraftJson answers false for a draft it cannot read. In that case the draft is not
        // opened and no loading dialog is shown.
        if (!timelineData.fromDraftJson(data.draftJson))
            return
        val loadingDialog2 =
            LoadingDialog2(activity)
        DialogUtils.show(loadingDialog2)
        // MainScope runs on the main thread, and withContext(Dispatchers.IO) suspends until every
        // path is remapped. Only after that do the activity start and the dialog dismissal run.
        MainScope().launch {
            withContext(Dispatchers.IO) {
                MakeStoryUtil.handleTimelineFx(activity, timelineData, data.projectName)

                //特效

                val meicamTimelineVideoFxTrackList =
                    timelineData.meicamTimelineVideoFxTrackList
                // Only the first timeline effect track is walked, even when the list holds
                // several.
                if (!meicamTimelineVideoFxTrackList.isNullOrEmpty()) {
                    if (DEBUG) Log.d(
                        "Draft_e",
                        "handle timeline meicamTimelineVideoFxTrackList.clipInfo size:" + meicamTimelineVideoFxTrackList.size
                    )
                    meicamTimelineVideoFxTrackList[0].clipInfoList?.forEach {
                        // Each entry in clipInfoList must be a MeicamTimelineVideoFxClip, or the
                        // cast throws.
                        val filterName =
                            (it as MeicamTimelineVideoFxClip).desc
                        if (DEBUG) Log.d("Draft_e", "timeline clip filterName:$filterName")
                        ResourceHelper.resToNewPath(filterName, 3L)
                    }

                }

                // The timeline-wide filter, if present, is remapped by its desc in the same way as
                // the clip effects.
                val timelineSceneFx = timelineData.filterFx
                timelineSceneFx?.let {
                    if (DEBUG) Log.d("Draft_e", "timelineData.filterFx it.desc:" + it.desc)
                    ResourceHelper.resToNewPath(it.desc, 3L)
                }

                // For each video track, three things are remapped: each clip's "clipFilter"
                // effect, each clip's property-effect package, and the track's transitions.
                timelineData.meicamVideoTrackList?.forEachIndexed { index, it ->
                    if (DEBUG) Log.d(
                        "Draft_e",
                        "meicamVideoTrackList index:$index, clipInfo.size:${it.clipInfoList?.size},transitionInfo size:${it.transitionInfoList.size}"
                    )
                    it.clipInfoList?.forEach {
                        // Each clip in a video track must be a MeicamVideoClip, or this cast
                        // throws.
                        val meicamVideoClip = it as MeicamVideoClip
                        val videoFx = meicamVideoClip.getVideoFx("clipFilter")
                        videoFx?.let {
                            ResourceHelper.resToNewPath(it.desc, 3L)
                        }
                        val findPropertyFx = TimelineDataUtil.findPropertyFx(meicamVideoClip)
                        findPropertyFx?.let {

                            // Only string values count here. Without a string "Post Package Id",
                            // the resource directory is neither read nor changed.
                            val meicamFxParam: Map<String, MeicamFxParam>? = it.meicamFxParam
                            meicamFxParam?.let {
                                (it.get("Post Package Id")?.getValue() as? String)?.let { valuePackageId ->
                                    val resourceDir = (it["Resource Dir"]?.getValue() as? String)
                                    if (DEBUG) Log.d(
                                        "Draft_e",
                                        "findPropertyFx resourceDir:" + resourceDir
                                    )
                                    if (DEBUG) Log.d(
                                        "Draft_e",
                                        "findPropertyFx valuePackageId:" + valuePackageId
                                    )
                                    // A new path is computed for every package id, but it is
                                    // written back only when "Resource Dir" starts with
                                    // assets:/animation. For example, a dir of
                                    // "assets:/animation/a" is replaced, while any other dir, or
                                    // none, is left as it is.
                                    val newPath = ResourceHelper.resToNewPath(valuePackageId, 4L)
                                    // Old installs kept bundled asset paths; point them at the new resource path
                                    if (resourceDir != null && resourceDir.startsWith("assets:/animation")) {
                                        if (DEBUG) Log.d("Draft_e", "old user upgrade,to go download and update path")
                                        it["Resource Dir"]?.setValue(newPath)
                                    }
                                }
                            }

                        }
                    }

                    it.transitionInfoList?.forEach {
                        if (DEBUG) Log.d("Draft_e", "meicamTransition.desc:" + it.desc)
                        ResourceHelper.resToNewPath(it.desc, 4L)
                    }

                }
            }

            // The activity receives the entry type EDITOR_DRAFT and the draft's file path.
            val bundle = Bundle().apply {
                putSerializable("from_type", EntryType.EDITOR_DRAFT)
                putString("draft_path", data.path)
            }
            Router.getInstance().start(
                activity, DraftEditActivity::class.java, bundle
            )
            DialogUtils.hide(loadingDialog2)
        }
    }

    companion object {
        /**
         * Every Log.d call in this class is gated on this build flag.
         */
        val DEBUG = BuildConfig.DEBUG
    }

    /**
     * Asks for the draft list, then registers for EventBus. EventBus rejects registering the same
     * subscriber twice, so this should run once before each unregister.
     */
    override fun loadData() {
        presenter?.loadDraftEditData()
        EventBus.getDefault().register(this)
    }

    /**
     * A null or empty list hides the RecyclerView and shows the EMPTY_NO_TRY state. Otherwise the
     * DATA state is shown, the list is made visible, and the adapter's items are replaced.
     */
    override fun onDataLoaded(data: List<DraftEditData>?) {
        data?.forEach {
            if (DEBUG) Log.d("Draft_e", "it.lastModifyTime:" + it.lastModifyTime)
        }
        val isDataEmpty = data == null || data.isEmpty()
        if (isDataEmpty) {
            view?.findViewById<RecyclerView>(R.id.recycler_draft_edit)!!.visibility = View.GONE
            view?.findViewById<ExceptionLayout>(R.id.exception_layout_draft_edit)!!
                .setLayoutState(ExceptionLayout.LayoutState.EMPTY_NO_TRY)
        } else {
            view?.findViewById<ExceptionLayout>(R.id.exception_layout_draft_edit)!!
                .setLayoutState(ExceptionLayout.LayoutState.DATA)
            view?.findViewById<RecyclerView>(R.id.recycler_draft_edit)!!.visibility = View.VISIBLE
            adapter?.replaceItems(data)
        }
    }

    /**
     * Removes the row at this position. Once no items remain, it switches to the empty state;
     * otherwise the list stays as it is.
     */
    override fun onTabChanged(position: Int) {
        adapter?.removeItem(position)
        val data = adapter?.getItems()
        if (data.isNullOrEmpty()) {
            view?.findViewById<ExceptionLayout>(R.id.exception_layout_draft_edit)!!
                .setLayoutState(ExceptionLayout.LayoutState.EMPTY_NO_TRY)
            view?.findViewById<RecyclerView>(R.id.recycler_draft_edit)!!.visibility = View.GONE
        }
    }

    /**
     * Writes the fragment's current projectName into the draft at this position, both in its JSON
     * and in its projectName field, then redraws that row. The position must be within the
     * adapter's items.
     */
    override fun onPageSelected(position: Int) {
        val oldData = adapter?.getItems()?.get(position) as DraftEditData
        val jsonObject = JSONObject(oldData.draftJson)
        val putJson = jsonObject.put(
            "projectName",
            projectName
        )
        oldData.draftJson = putJson.toString()
        oldData.projectName = projectName
        adapter?.notifyItemChanged(position)
    }

    override fun getLayoutId(): Int {
        return cn.prime.story.android.R.layout.cw
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent<*>) {
        // Reloads only for events whose code equals 15, and only while the fragment is added and
        // not detached.
        if (!isDetached && isAdded && event.code == 15) {
            reloadDrafts()
        }
    }

    private fun reloadDrafts() {
        presenter?.loadDraftEditData()
    }

    /**
     * Pairs with the register call in loadData.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
