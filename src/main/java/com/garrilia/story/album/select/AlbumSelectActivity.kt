/*
 * Lets the user pick photos and videos from the device albums for one of several flows chosen by
 * AlbumMode, then hands the picks to the next screen or back to the caller. handleIntent reads the
 * launch extras. restoreState builds the selection manager, starts album loading and picks a
 * SelectCategory for the mode. initView wires the album tab strip, the folder popup and the bottom
 * edit strip. When albums arrive, updateMediaType swaps in a MediaSelectionFragment for the chosen
 * album, and item taps either replace a clip or add the item to the category. The next button
 * routes by mode to auto build, the editor or template import, where the template processing
 * started in initData is awaited on mainScope; companion fields are shared state that release
 * resets.
 */
package com.garrilia.story.album.select

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.text.Html
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckedTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.meicam.sdk.NvsStreamingContext
import com.veltatix.base.bean.MediaData
import com.veltatix.engine.bean.TimelineData
import com.veltatix.myvideo.activity.ClipCuttingActivity
import com.veltatix.myvideo.activity.DraftEditActivity
import com.veltatix.myvideo.activity.MakeSameActivity
import com.garrilia.story.BaseApplication
import com.garrilia.story.ad.AdManager
import com.garrilia.story.ad.InterstitialAdIds
import com.garrilia.story.ad.NativeAdIds
import com.garrilia.story.ad.NativeAdLoader
import com.garrilia.story.ad.RewardAdIds
import com.garrilia.story.album.adapter.AlbumMediaListAdapter
import com.garrilia.story.album.adapter.AlbumTabAdapter
import com.garrilia.story.album.adapter.AlbumArrayAdapter as AlbumsAdapter
import com.garrilia.story.album.loader.Album
import com.garrilia.story.album.loader.AlbumCollection
import com.garrilia.story.album.loader.AlbumSelectDecoration
import com.garrilia.story.album.loader.Item
import com.garrilia.story.album.select.TextGuide as PortraitGuideComponent
import com.garrilia.story.album.select.ViewHeightAnimator as BottomExpansionHelper
import com.garrilia.story.album.loader.SelectionManager as SelectedItemCollection
import com.garrilia.story.album.widget.FolderPopup as AlbumsSpinner
import com.garrilia.story.android.R
import com.garrilia.story.base.activity.BaseMVPActivity
import com.garrilia.story.bean.AlbumEditBean
import com.garrilia.story.bean.ClipSourceType
import com.garrilia.story.bean.EditorClip
import com.garrilia.story.bean.MediaResource
import com.garrilia.story.bean.Story
import com.garrilia.story.billing.bill.SubHelper
import com.garrilia.story.dialog.AlbumDetailDialog
import com.garrilia.story.dialog.LoadingDialog
import com.garrilia.story.dialog.LoadingDialog2
import com.garrilia.story.helper.AdStrategyHelper
import com.garrilia.story.statistics.Statistics
import com.garrilia.story.utils.ReplaceMediaManager as ClipReplaceHelper
import com.garrilia.story.utils.GuideHelper
import com.garrilia.story.utils.LogUtil
import com.garrilia.story.utils.MakeStoryUtil
import com.garrilia.story.utils.ViekaUtil
import com.garrilia.story.vieka.MakeClipActivity
import com.garrilia.story.vieka.MakeStoryIntellectActivity
import com.garrilia.story.vieka.util.AncestralBean
import com.garrilia.story.vieka.util.AncestralTracker
import com.garrilia.story.vieka.util.TemplateDataManager
import com.garrilia.story.widget.guideview.GuideBuilder
import com.garrilia.story.widget.guideview.ViewRectUtils
import java.io.File
import java.io.Serializable
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException
import javax.net.ssl.SSLHandshakeException
import javax.net.ssl.SSLProtocolException
import kotlin.coroutines.resume
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import story.presenter.ContextProvider
import story.presenter.Presenter2
import story.presenter.ApiException
import story.presenter.AutoBuildPresenter
import story.presenter.AutoSelectCategory as AutoBuildSelectCategory
import story.presenter.StoryCompileView as AutoBuildView
import story.presenter.ClickGuard
import story.presenter.CutoutSelectCategory
import com.garrilia.story.utils.DebugConfig
import story.presenter.DialogUtils
import story.presenter.NormalSelectCategory as DraftSelectCategory
import story.presenter.StoryAlbumAndroidDownloadPresenter as DraftTemplatePresenter
import story.presenter.StoryDetailView as DraftTemplateView
import story.presenter.AutoSelectCategory2 as EditorBuildSelectCategory
import story.presenter.EntryType as FromType
import story.presenter.NetworkException
import story.presenter.AlbumSelectCategory as NormalSelectCategory
import story.presenter.AppSettings
import story.presenter.AlbumSelector as SelectCategory
import story.presenter.SelectionListener as SelectCategoryListener
import story.presenter.PrefsUtils as SharedPrefs
import story.presenter.StoryAlbumDownloadPresenter as TemplatePresenter
import story.presenter.StoryBaseView as TemplateView
import story.presenter.ToastUtils
import story.presenter.MediaPathResolver as UriUtils

/**
 * Implements the popup, category, presenter-view and media-list listener interfaces, so the
 * spinner, the SelectCategory, the presenters and the fragment's adapter all call back into this
 * one object.
 */
class AlbumSelectActivity : BaseMVPActivity(), AdapterView.OnItemSelectedListener, SelectCategoryListener, DraftTemplateView, AutoBuildView, TemplateView, AlbumMediaListAdapter.OnMediaActionListener, AlbumMediaListAdapter.OnSelectionChangedListener, MediaSelectionFragment.SelectionProvider {

    companion object {

        /**
         * Lives in the companion, so it outlives any one instance; getNameIndexMap hands out this
         * same map, and release clears it so the next screen starts empty.
         */
        val albumDataMap = HashMap<String, Int>(5)

        /**
         * Shared flag that release resets to false.
         */
        var isItemFloatClicked = false

        /**
         * Shared flag that release resets to false when this screen finishes or is destroyed.
         */
        var needRecordInset = false

        /**
         * Set to true by showSelectGuide when asked to dismiss and back to false by initData;
         * showTabGuide does nothing while it is true.
         */
        var isSelectGuideShowing = false
            private set

        /**
         * getSelectedItems returns this same list object, so callers see the clear() that release
         * performs.
         */
        var nestedItems = ArrayList<Item>()
            private set

        var isFirstFloatClicked = false

        /**
         * -1 means no position; updateProgress stores the row and release puts it back to -1.
         */
        var nestedWindowIndex = -1

        /**
         * Gates the verbose Log calls in this class, separately from DebugConfig.DEBUG, which
         * gates the others.
         */
        var isDebug: Boolean = false
            private set

        /**
         * Written through setGuideShown, read through isAlbumThumbsLoaded, and reset to false by
         * release.
         */
        private var albumThumbsLoaded = false

        /**
         * Written through setTipsShown and reset to false by release.
         */
        private var tipsShown = false

        fun isDebugLogOf() = isDebug

        fun getNameIndexMap() = albumDataMap

        /** The items the face scan of the special album has found so far. */
        fun getSelectedItems() = nestedItems

        /** The cursor row the face scan resumes from. */
        fun getStartPosition() = nestedWindowIndex

        /**
         * Stores the row for getStartPosition; a value of -1 after release means start from the
         * beginning.
         */
        fun updateProgress(position: Int) {
            nestedWindowIndex = position
        }

        fun setTipsShown(shown: Boolean) {
            tipsShown = shown
        }

        fun isGuideShowing() = isSelectGuideShowing

        /** The album covers are taken once, from the first load of the "all" album. */
        fun isAlbumThumbsLoaded() = albumThumbsLoaded

        /**
         * Writes albumThumbsLoaded, the flag isAlbumThumbsLoaded returns.
         */
        fun setGuideShown(shown: Boolean) {
            albumThumbsLoaded = shown
        }

        /**
         * Launches with only the mode, entry type and tracking bean. With no data extra, a
         * TEMPLATE launch reaches initTemplate with nothing to pick for and finishes at once.
         */
        fun startActivity(
            context: Context, fromType: FromType, bean: AncestralBean?,
            albumMode: AlbumMode, requestCode: Int = -1
        ) {
            val intent = Intent(context, AlbumSelectActivity::class.java)
            // The casts choose the Serializable and Parcelable putExtra overloads. handleIntent
            // reads them back with the matching getters and casts album_mode to AlbumMode.
            intent.putExtra("album_mode", albumMode as Serializable)
            // This is stored as an ordinal and decoded in handleIntent by indexing
            // FromType.values(). The enum order must therefore match between sender and receiver,
            // and an out-of-range value throws there.
            intent.putExtra("from_type", fromType.ordinal)
            // The nullable cast still picks the Parcelable overload; a null bean comes back as
            // null in handleIntent.
            intent.putExtra("ancestral", bean as Parcelable?)
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK,
            // because there is no task to join.
            val isActivity = context is Activity
            if (!isActivity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // A result is requested only when both hold. For example, requestCode 5 from an
            // application context falls through to startActivity with NEW_TASK, and no result is
            // delivered.
            if (requestCode > -1 && isActivity) {
                (context as Activity).startActivityForResult(intent, requestCode)
            } else {
                context.startActivity(intent)
            }
        }

        /**
         * Template launch carrying the slot list and the story; it never requests a result.
         */
        fun startActivity(
            context: Context, list: ArrayList<AlbumEditBean>?, story: Story, fromType: FromType,
            bean: AncestralBean?, albumMode: AlbumMode, durationFilter: Float?
        ) {
            val intent = Intent(context, AlbumSelectActivity::class.java)
            intent.putParcelableArrayListExtra("data", list)
            // handleIntent reads this back, and a story whose configExpand clip list is non-empty
            // switches the screen into draft template mode.
            intent.putExtra("data2", story as Parcelable)
            intent.putExtra("album_mode", albumMode as Serializable)
            intent.putExtra("from_type", fromType.ordinal)
            intent.putExtra("ancestral", bean as Parcelable?)
            // A Float stored as Serializable is still a Float in the bundle, so getFloatExtra
            // reads it; a null value makes getFloatExtra fall back to -1.0.
            intent.putExtra("duration_filter", durationFilter as Serializable?)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        /**
         * Launch used for clip replacement and editor flows; type, source, ratio and content id
         * feed isPortraitType and replaceClip.
         */
        fun startActivity(
            context: Context, type: Int, clipSourceType: ClipSourceType?, ratio: Float, contentId: Int,
            fromType: FromType, albumMode: AlbumMode, requestCode: Int, durationFilter: Float?
        ) {
            val intent = Intent(context, AlbumSelectActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("clip_source_type", clipSourceType as Parcelable?)
            intent.putExtra("ratio", ratio)
            intent.putExtra("content_id", contentId)
            intent.putExtra("album_mode", albumMode as Serializable)
            intent.putExtra("from_type", fromType.ordinal)
            intent.putExtra("duration_filter", durationFilter as Serializable?)
            val isActivity = context is Activity
            if (!isActivity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            if (requestCode > -1 && isActivity) {
                (context as Activity).startActivityForResult(intent, requestCode)
            } else {
                context.startActivity(intent)
            }
        }
    }

    /**
     * Attached and loaded in restoreState, and again after the storage permission is granted.
     */
    private val albumCollection by lazy { AlbumCollection() }

    /**
     * The folder popup and the tab strip show the same album list; albumsAdapter backs the popup.
     */
    private val albumsSpinner by lazy { AlbumsSpinner(this) }

    private val albumsAdapter by lazy { AlbumsAdapter(this, 0) }

    /**
     * The tab listener runs the same steps as onItemSelected, except setSelectedPosition, because
     * the tab adapter has already moved its own selection.
     */
    private val tabAdapter by lazy {
        AlbumTabAdapter(this, object : AlbumTabAdapter.OnTabSelectedListener {
            override fun onTabSelected(item: Album, position: Int) {
                updateTabsSelectUI(position)
                albumCollection.setCurrentSelection(position)
                updateMediaType()
            }
        })
    }

    /**
     * Stays TEMPLATE when the intent carries no album_mode extra.
     */
    private var albumMode = AlbumMode.TEMPLATE

    /**
     * Falls back to 30 when the setting gives null. The lazy delegate reads the setting once per
     * instance.
     */
    private val autoBuildMaxCount by lazy { AppSettings.getMaxCount() ?: 30 }

    /**
     * Created in restoreState; touching it earlier, for example through onSaveInstanceState or
     * getSelectionManager, throws UninitializedPropertyAccessException.
     */
    private lateinit var mSelectedCollection: SelectedItemCollection

    /**
     * Set by one of the init functions for the mode and left null for the replace modes, so the
     * handlers that start with a null return do nothing there.
     */
    private var selectCategory: SelectCategory? = null
    /**
     * release cancels this scope, which also cancels nextJob and silentDealDeferred, since both
     * are started in it.
     */
    private val mainScope = MainScope()
    /**
     * initPresenter sets at most one of the three presenter fields, chosen by mode.
     */
    private var templatePresenter: TemplatePresenter<TemplateView>? = null
    private var draftTemplatePresenter: DraftTemplatePresenter<DraftTemplateView>? = null

    private var autoBuildPresenter: AutoBuildPresenter<AutoBuildView>? = null

    private var story: Story? = null

    /**
     * Template processing started in the background, awaited when the user taps next.
     */
    private var silentDealDeferred: Deferred<Pair<Boolean, Throwable?>>? = null

    private var loadingDialog: LoadingDialog? = null

    /**
     * Set only by the template init functions, to -1 when the story has no id; in other modes the
     * statistics get the string "null".
     */
    private var templateId: Long? = null

    /**
     * Job handed back by MakeStoryUtil in handleNext; the loading dialog listeners cancel it.
     */
    private var processJob: Job? = null
    /**
     * Coroutine of toImport or handleNextAlbum, cancelled from the loading dialog.
     */
    private var nextJob: Job? = null

    private var fromType: FromType = FromType.NONE

    private var ancestral: AncestralBean? = null

    /**
     * -1 when no filter was passed; it is handed unchanged to each MediaSelectionFragment.
     */
    private var durationFilter = -1.0f

    /**
     * Set in handleIntent when the story already has clips; initPresenter and templatesDeal branch
     * on it.
     */
    private var isDraftTemplate: Boolean = false

    /**
     * Non-null while a preview is open, which blocks a second long press; the dialog's destroy
     * callback clears it.
     */
    private var detailDialog: AlbumDetailDialog? = null

    private var isRtl = false

    /**
     * Clip type from the "type" extra; isPortraitType treats 2, 3 and 4 as portrait.
     */
    private var clipType = 0

    private var clipSourceType: ClipSourceType? = null

    private var isPortraitMode = false

    /**
     * ratio and contentId are only passed on to ClipReplaceHelper when replacing a clip of the old
     * kind.
     */
    private var ratio = 1.0f

    private var contentId = -1

    private var mediaSelectionFragment: MediaSelectionFragment? = null

    /**
     * isSelectGuideEnabled turns on showNextGuide and stops onItemRemoved from collapsing the
     * strip. ignoreTags makes showMediaSelection drop the story tags.
     */
    private var isSelectGuideEnabled = false
    private var ignoreTags = false
    /**
     * Stops a second expand animation from starting while one runs; the animation's end callback
     * clears it.
     */
    private var isBottomExpanding = false

    private var nativeAd: NativeAdLoader? = null

    private var guideTextView: TextView? = null

    /**
     * Receives album load results from albumCollection and refills both the popup adapter and the
     * tab adapter.
     */
    private val albumCallbacks = object : AlbumCollection.Callbacks {
        override fun onAlbumsLoaded(albums: ArrayList<Album>?) {
            if (DebugConfig.DEBUG) {
                Log.d("album_select_activity", "onAlbumLoad")
            }
            if (albums != null) {
                albumsAdapter.clear()
                albumsAdapter.addAll(albums)
                // The first album is selected in the popup after every load.
                albumsSpinner.selectItem(this@AlbumSelectActivity, 0)
                tabAdapter.replaceItems(ArrayList())
                tabAdapter.replaceItems(albums)
            }
            // Posting runs updateMediaType after this callback returns. When albums is null, the
            // tab list may be empty; updateMediaType then hits an index error, catches it and
            // returns.
            Handler(Looper.getMainLooper()).post { updateMediaType() }
        }

        // Empties both adapters so no stale album is shown while loading restarts.
        override fun onReset() {
            if (DebugConfig.DEBUG) {
                Log.d("album_select_activity", "onAlbumReset")
            }
            albumsAdapter.clear()
            tabAdapter.replaceItems(ArrayList())
        }
    }

    /**
     * True while mRvEdit has zero height; each BottomExpansionHelper call returns the new value,
     * which is stored back here.
     */
    private var isEditCollapsed = true

    /**
     * Clamps the target before scrolling the tab strip. childCount counts attached child views,
     * not items, so with 5 attached views and 9 albums a request for 7 scrolls to 9, and -2
     * scrolls to 0.
     */
    private fun updateTabsSelectUI(needSelect: Int) {
        var position = needSelect
        if (position >= findViewById<RecyclerView>(R.id.recycler_view).childCount) {
            position = albumsAdapter.count
        } else if (position <= 0) {
            position = 0
        }
        if (isDebug) {
            Log.d("album_select_activity", "updateTabsSelectUI needSelect$position")
        }
        findViewById<RecyclerView>(R.id.recycler_view).smoothScrollToPosition(position)
    }

    /**
     * Read by showNextGuide and onItemRemoved; showSelectGuide also sets it.
     */
    fun setSelectGuideEnabled(enabled: Boolean) {
        this.isSelectGuideEnabled = enabled
    }

    fun setIgnoreTags(ignore: Boolean) {
        this.ignoreTags = ignore
    }

    /**
     * Replaces the album grid with a new MediaSelectionFragment built from the current mode flags.
     */
    private fun showMediaSelection(album: Album) {
        findViewById<ProgressBar>(R.id.mLoadingView)?.visibility = View.GONE
        findViewById<FrameLayout>(R.id.mFlContainer)?.visibility = View.VISIBLE
        // Tags filter the grid by the story's tags unless onTagsCleared or setIgnoreTags has
        // turned them off.
        val tags = if (ignoreTags) {
            null
        } else {
            story?.tags
        }
        // The same three modes as isMultiSelectMode. Replace modes turn item events off, and
        // built-in images show only for a template on first launch.
        val isMultiSelect = albumMode == AlbumMode.AUTO_BUILD || albumMode == AlbumMode.EDITOR || albumMode == AlbumMode.EDITOR_ADD_SOME
        val enableItemEvent = !(albumMode == AlbumMode.REPLACE_CLIP_RESOURCE || albumMode == AlbumMode.REPLACE_CLIP_RESOURCE_FOR_OLD)
        val shouldDisplayBuiltIn = (albumMode == AlbumMode.TEMPLATE
                && BaseApplication.isFirstLaunch())
        if (isDebug) {
            Log.d("album_select_activity", "isShowBuiltInImage:$shouldDisplayBuiltIn")
        }
        // True for the editor-side entry types and for the picture-in-picture add mode; it is
        // passed on to the fragment.
        val isFromEditor = fromType == FromType.EDITOR
                || fromType == FromType.EDITOR_DRAFT
                || fromType == FromType.EDITOR_PIP
                || fromType == FromType.RATIO_CROP
                || fromType == FromType.VIDEO_CLIP
                || albumMode == AlbumMode.EDITOR_ADD_PIP
        if (isDebug) {
            Log.d("album_select_activity", "isFromEditor:$isFromEditor")
        }
        // The fragment tag is the class's simple name, the same tag used in the replace below, so
        // this finds the fragment from the previous call.
        val fragment =
            supportFragmentManager.findFragmentByTag(MediaSelectionFragment::class.java.simpleName)
        fragment?.onDestroyView()
        val newFragment =
            MediaSelectionFragment.newInstance(album, enableItemEvent, album.getMediaType(), tags, isMultiSelect, durationFilter, shouldDisplayBuiltIn, isPortraitMode, isFromEditor, fromType)
        supportFragmentManager.beginTransaction()
            .replace(cn.prime.story.android.R.id.wv, newFragment, MediaSelectionFragment::class.java.simpleName)
            .commitAllowingStateLoss()
        mediaSelectionFragment = newFragment
    }

    /**
     * Only AUTO_BUILD and TEMPLATE get a presenter. The unchecked casts are needed because
     * attachPresenter takes Presenter2<ContextProvider>.
     */
    @Suppress("UNCHECKED_CAST")
    override fun initPresenter() {
        if (albumMode == AlbumMode.AUTO_BUILD) {
            val presenter = AutoBuildPresenter<AutoBuildView>()
            autoBuildPresenter = presenter
            attachPresenter(presenter as Presenter2<ContextProvider>)
        } else if (albumMode == AlbumMode.TEMPLATE) {
            if (isDraftTemplate) {
                val presenter = DraftTemplatePresenter<DraftTemplateView>()
                draftTemplatePresenter = presenter
                attachPresenter(presenter as Presenter2<ContextProvider>)
            } else {
                val presenter = TemplatePresenter<TemplateView>()
                templatePresenter = presenter
                attachPresenter(presenter as Presenter2<ContextProvider>)
            }
        }
    }

    /**
     * The selection and the album position are both saved. On restore, albumCollection is restored
     * here, while the selection is rebuilt from the bundle in restoreState.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mSelectedCollection.saveState(outState)
        albumCollection.saveState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        albumCollection.restoreState(savedInstanceState)
    }

    /**
     * When finishing, release runs here, before onDestroy runs it a second time, so every step in
     * release must tolerate running twice.
     */
    override fun onPause() {
        super.onPause()
        if (isFinishing) {
            release()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        release()
    }

    /**
     * Puts all companion fields back to their defaults, because they outlive the instance, then
     * stops the background work and frees the ad and the fragment view.
     */
    private fun release() {
        needRecordInset = false
        nestedItems.clear()
        isFirstFloatClicked = false
        nestedWindowIndex = -1
        albumThumbsLoaded = false
        tipsShown = false
        silentDealDeferred?.cancel()
        mainScope.cancel()
        albumCollection.release()
        albumDataMap.clear()
        isItemFloatClicked = false
        mediaSelectionFragment?.onDestroyView()
        selectCategory = null
        nativeAd?.destroy()
    }

    /**
     * initPresenter reads albumMode and isDraftTemplate, so it picks the right presenter only
     * after this has set them.
     */
    override fun handleIntent(intent: Intent, isNewIntent: Boolean) {
        super.handleIntent(intent, isNewIntent)
        story = intent.getParcelableExtra("data2")
        // A missing extra decodes to NONE through its own ordinal.
        fromType = FromType.values()[intent.getIntExtra("from_type", FromType.NONE.ordinal)]
        // Without the extra the field keeps its default of TEMPLATE.
        val mode = intent.getSerializableExtra("album_mode")
        if (mode != null) {
            albumMode = mode as AlbumMode
        }
        ancestral = intent.getParcelableExtra("ancestral")
        durationFilter = intent.getFloatExtra("duration_filter", -1.0F)
        clipType = intent.getIntExtra("type", 0)
        clipSourceType = intent.getParcelableExtra("clip_source_type")
        ratio = intent.getFloatExtra("ratio", 1.0F)
        contentId = intent.getIntExtra("content_id", -1)
        // For example, type 3 starts the grid in portrait mode; type 0, the default, does not.
        isPortraitMode = isPortraitType(clipType)
        // Any clip in the story's configExpand makes this a draft template, which changes both the
        // presenter and the category.
        val cnt = story?.configExpand?.clipList?.size ?: 0
        if (cnt > 0) {
            this.isDraftTemplate = true
        }
    }

    /**
     * The order matters. The selection manager must exist before the init functions call
     * setMaxSelectable on it, and albumCollection is attached to its callbacks before load so the
     * result reaches onAlbumsLoaded.
     */
    override fun restoreState(bundle: Bundle?) {
        super.restoreState(bundle)
        mSelectedCollection = SelectedItemCollection(this)
        mSelectedCollection.restoreState(bundle)
        albumCollection.attach(this, albumCallbacks)
        albumCollection.restoreState(bundle)
        albumCollection.load()
        // Each mode gets its category setup; the replace modes only hide the bottom strip and the
        // tips bar.
        when (albumMode) {
            AlbumMode.AUTO_BUILD -> initAutoBuild()
            AlbumMode.EDITOR, AlbumMode.EDITOR_ADD_SOME -> initEditor()
            AlbumMode.TEMPLATE -> initTemplate()
            AlbumMode.EDITOR_ADD_PIP,
            AlbumMode.REPLACE_CLIP_RESOURCE,
            AlbumMode.REPLACE_CLIP_RESOURCE_FOR_OLD -> initReplace()
        }
        if (isDebug) {
            Log.d("album_select_activity", "initBundleData")
        }
        // The gallery-top native ad loads only when the built-in image guide will not be shown. An
        // existing loader is reused.
        if (!shouldShowBuiltInImageGuide()) {
            if (nativeAd == null) {
                nativeAd = NativeAdLoader()
            }
            nativeAd?.let { ad ->
                ad.loadAd("id_native_ad_gallery_top", NativeAdIds.galleryTop(),
                    findViewById<View>(R.id.fl_ad_container) as ViewGroup)
            }
        }
    }

    /**
     * 是否显示引导页
     */
    private fun shouldShowBuiltInImageGuide(): Boolean {
        // Every condition must hold: the tip setting, a new user, the guide flag not yet stored,
        // TEMPLATE mode and first launch.
        return AppSettings.isBuiltInTipEnabled() && AppSettings.isNewUser() && !SharedPrefs.getBoolean("built_in_6_image_guide_show", false) && albumMode == AlbumMode.TEMPLATE && BaseApplication.isFirstLaunch()
    }

    /**
     * The cap comes from the settings, for example 30 when none is set, and the edit strip starts
     * collapsed.
     */
    private fun initAutoBuild() {
        mSelectedCollection.setMaxSelectable(autoBuildMaxCount)
        val category = SelectCategory.factory.createAutoBuild(this, mSelectedCollection, supportFragmentManager)
        category.setListener(this)
        findViewById<TextView>(R.id.mTvPickTips).text = category.getPickTips()
        selectCategory = category
        val layoutParams = findViewById<RecyclerView>(R.id.mRvEdit).layoutParams
        layoutParams.height = 0
        this.isEditCollapsed = true
        findViewById<RecyclerView>(R.id.mRvEdit).layoutParams = layoutParams
    }

    /**
     * selectCategory stays null here, so the next button and the bottom strip do nothing in these
     * modes.
     */
    private fun initReplace() {
        findViewById<RecyclerView>(R.id.mRvEdit).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.mTipsContainer).visibility = View.GONE
    }

    /**
     * Finishes immediately when there are no slots to pick for. A draft reads slots from the
     * story's clip list, and a normal template reads them from the data extra.
     */
    private fun initTemplate() {
        if (isDraftTemplate) {
            val data = story?.configExpand?.clipList
            if (data == null || data.isEmpty()) {
                finish()
                return
            }
            initDraftTemplate(data)
        } else {
            val data = intent.getParcelableArrayListExtra<AlbumEditBean>("data")
            if (data == null || data.isEmpty()) {
                finish()
                return
            }
            initNormalTemplate(data)
        }
    }

    /**
     * One pick per draft clip: a draft with 4 clips allows exactly 4.
     */
    private fun initDraftTemplate(data: ArrayList<EditorClip>) {
        mSelectedCollection.setMaxSelectable(data.size)
        templateId = story?.id ?: -1L
        val category = SelectCategory.factory.createPreview(this, mSelectedCollection, supportFragmentManager)
        category.setClips(data)
        category.setListener(this)
        findViewById<TextView>(R.id.mTvPickTips).text = category.getPickTips()
        selectCategory = category
        val layoutParams = findViewById<RecyclerView>(R.id.mRvEdit).layoutParams
        layoutParams.height = 0
        this.isEditCollapsed = true
        findViewById<RecyclerView>(R.id.mRvEdit).layoutParams = layoutParams
    }

    /**
     * The cap counts only editable slots: 5 beans of which 3 are editable allow 3 picks, while the
     * cutout category still receives all 5 beans.
     */
    private fun initNormalTemplate(data: ArrayList<AlbumEditBean>) {
        val isCutoutTemplate = data.any { isPortraitType(it.clipType) }
        val editableData = data.filter { it.isEditable }
        mSelectedCollection.setMaxSelectable(editableData.size)
        templateId = story?.id ?: -1L
        if (isDebug) {
            Log.d("album_select_activity", "initBundleData -> isCutoutTemplate = $isCutoutTemplate")
        }
        // Any portrait-type slot makes the whole template a cutout template, handled by the album
        // category rather than the selection category.
        val category: SelectCategory = if (isCutoutTemplate) {
            SelectCategory.factory.createAlbum(this, mSelectedCollection, supportFragmentManager).apply { setNewData(data) }
        } else {
            SelectCategory.factory.createSelection(this, mSelectedCollection, supportFragmentManager).apply { setAlbumEdits(data) }
        }
        category.setListener(this)
        findViewById<TextView>(R.id.mTvPickTips).text = category.getPickTips()
        selectCategory = category
        val layoutParams = findViewById<RecyclerView>(R.id.mRvEdit).layoutParams
        // A cutout template starts with the strip open, at the height of the dimension resource j,
        // so the cutout slots are visible at once.
        if (isCutoutTemplate) {
            layoutParams.height = resources.getDimensionPixelOffset(cn.prime.story.android.R.dimen.j)
            this.isEditCollapsed = false
        } else {
            layoutParams.height = 0
            this.isEditCollapsed = true
        }
        findViewById<RecyclerView>(R.id.mRvEdit).layoutParams = layoutParams
    }

    /**
     * RATIO_CROP and VIDEO_CLIP work on a single clip, so they allow one pick; other editor
     * entries are unlimited through Int.MAX_VALUE.
     */
    private fun initEditor() {
        val limits = if (fromType != FromType.RATIO_CROP
                && fromType != FromType.VIDEO_CLIP) {
            Int.MAX_VALUE
        } else {
            1
        }
        mSelectedCollection.setMaxSelectable(limits)
        val category = SelectCategory.factory.createAutoSelect(this, mSelectedCollection, supportFragmentManager)
        category.setListener(this)
        findViewById<TextView>(R.id.mTvPickTips).text = category.getPickTips()
        selectCategory = category
        val layoutParams = findViewById<RecyclerView>(R.id.mRvEdit).layoutParams
        layoutParams.height = 0
        this.isEditCollapsed = true
        findViewById<RecyclerView>(R.id.mRvEdit).layoutParams = layoutParams
    }

    /**
     * Starts the silent template processing early so it can overlap with picking. TEMPLATE_AGAIN
     * skips it because handleNextAlbum never awaits it.
     */
    override fun initData() {
        super.initData()
        isSelectGuideShowing = false
        val bean = ancestral
        if (bean != null) {
            AncestralTracker.track(this, cn.prime.story.android.R.string.xb, bean)
        }
        SharedPrefs.put("built_in_6_image_has_show", true)
        if (albumMode == AlbumMode.TEMPLATE && fromType != FromType.TEMPLATE_AGAIN) {
            templateSilentDeal()
        }
    }

    /**
     * Skipped while the selection guide is up, so the two guides do not overlap.
     */
    fun showTabGuide() {
        if (isSelectGuideShowing) {
            return
        }
        GuideHelper.showRecommendVideoGuide(findViewById<RecyclerView>(R.id.recycler_view), this)
    }

    /**
     * Needs at least 3 tabs, because it writes counts and covers into tabs 1 and 2 of both the tab
     * adapter and the popup adapter. With exactly 2 tabs it returns without changes.
     */
    fun updateAlbumTypeTab(
        videoUriFirst: Uri?, quantityFirst: Long, videoUriSecond: Uri?, quantitySecond: Long
    ) {
        LogUtil.log("updateAlbumTypeTab", "pass")
        if (tabAdapter.getItems().isEmpty()
            || tabAdapter.getItems().size <= 2
        ) {
            return
        }
        (tabAdapter.getItems()[1] as Album).setCount(quantityFirst)
        (tabAdapter.getItems()[1] as Album).setCoverUri(videoUriFirst)
        tabAdapter.notifyItemChanged(1)

        albumsAdapter.getItem(1)?.setCount(quantityFirst)
        albumsAdapter.getItem(1)?.setCoverUri(videoUriFirst)
        albumsAdapter.notifyDataSetChanged()

        (tabAdapter.getItems()[2] as Album).setCount(quantitySecond)
        (tabAdapter.getItems()[2] as Album).setCoverUri(videoUriSecond)
        tabAdapter.notifyItemChanged(2)

        albumsAdapter.getItem(2)?.setCount(quantitySecond)
        albumsAdapter.getItem(2)?.setCoverUri(videoUriSecond)
        albumsAdapter.notifyDataSetChanged()
    }

    /**
     * A non-positive selected value shows nothing. Once the stub is inflated, it is gone from the
     * hierarchy, so later calls find null and reuse guideTextView without inflating again.
     */
    fun showSelectGuide(selected: Int, dismiss: Boolean) {
        if (selected <= 0) {
            return
        }
        this.isSelectGuideEnabled = dismiss
        if (dismiss) {
            isSelectGuideShowing = true
        }
        val viewStub = findViewById<ViewStub>(R.id.view_stub_guide_select)
        if (viewStub != null) {
            val mGuideView = viewStub.inflate()?.findViewById<TextView>(cn.prime.story.android.R.id.ad6)
            guideTextView = mGuideView
            if (mGuideView != null) {
                mGuideView.visibility = View.VISIBLE
                mGuideView.text =
                    Html.fromHtml(mGuideView.resources.getString(cn.prime.story.android.R.string.sr))
                if (isRtl) {
                    mGuideView.gravity = Gravity.END
                }
            }
        }
        // Calling with both arguments null asks checkBottomExpansion to open the strip after
        // layout and show the area guide, without adding an item.
        checkBottomExpansion(null, null)
    }

    /**
     * Runs templatesDeal on the IO dispatcher inside mainScope and keeps the Deferred, so that
     * toImport and awaitTemplateDeal can await the same result instead of starting over.
     */
    private fun templateSilentDeal() {
        val deferred = mainScope.async(Dispatchers.IO) {
            if (isDebug) {
                Log.d("StoryDownLoadPresenter", "silent templatesDeal start")
            }
            val result = templatesDeal()
            if (isDebug) {
                Log.d("StoryDownLoadPresenter", "silent templatesDeal success:$result")
            }
            result
        }
        silentDealDeferred = deferred
        deferred.invokeOnCompletion {
        }
    }

    /**
     * Returns success plus the error, if any. It returns false with no error when there is no
     * story, no presenter, or no current template; a draft is downloaded and decoded, any other
     * template is filled from the story.
     */
    private suspend fun templatesDeal(): Pair<Boolean, Throwable?> {
        val shortVideo = story ?: return Pair(false, null)
        if (isDraftTemplate) {
            val draftPresenter = draftTemplatePresenter ?: return Pair(false, null)
            return draftPresenter.downloadAndDecodeTemplate(shortVideo, this)
        }
        val presenter = templatePresenter ?: return Pair(false, null)
        val template = TemplateDataManager.getInstance().getCurrentTemplate() ?: return Pair(false, null)
        return presenter.paddingTemplate(template, shortVideo, this)
    }

    /**
     * Wires the bottom strip to the category's adapter, with change animations turned off in
     * cutout mode; sets up the folder popup and the tab strip; then connects the buttons.
     */
    override fun initView() {
        super.initView()
        initRtl()
        selectCategory?.let { category ->
            findViewById<RecyclerView>(R.id.mRvEdit).let { recyclerView ->
                recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
                recyclerView.adapter = category.getAdapter()
                recyclerView.addItemDecoration(AlbumSelectDecoration())
                (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = !category.isCutoutMode()
            }
        }
        albumsSpinner.apply {
            setOnItemSelectedListener(this@AlbumSelectActivity)
            setAnchorView(findViewById<View>(cn.prime.story.android.R.id.xi))
            setAdapter(albumsAdapter)
            setAnchorText(findViewById<TextView>(cn.prime.story.android.R.id.xw))
        }
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.recycler_view)?.adapter = tabAdapter
        findViewById<ConstraintLayout>(R.id.mTipsContainer).apply {
            // Swallow clicks so they do not reach the views below the tips bar.
            setOnClickListener { }
        }
        findViewById<AppCompatCheckedTextView>(R.id.mTvNextStep).apply {
            setOnClickListener { onNextStepClick() }
        }
        findViewById<ImageView>(R.id.mIvBack).apply {
            setOnClickListener { finish() }
        }
        // A cutout template that already has slots shows the first slot's cutout material, with a
        // delay, so its guide can point at a laid-out child.
        if (albumMode == AlbumMode.TEMPLATE) {
            val category = selectCategory
            if (category is CutoutSelectCategory) {
                val list = category.getSelectedItems().let {
                    if (it.size > 0) {
                        it
                    } else {
                        null
                    }
                }
                if (list != null) {
                    displayCutoutMaterial(list[0].clipType, false, 0, true)
                }
            }
        }
        // Under the limited ad strategy, the album interstitial loads only when the setting
        // enables it; otherwise it always loads.
        if (AdStrategyHelper.isLimited()) {
            if (AppSettings.isInterstitialAlbumEnabled()) {
                AdManager.loadInterstitial("id_interstitial_ad_album", InterstitialAdIds.album())
            }
        } else {
            AdManager.loadInterstitial("id_interstitial_ad_album", InterstitialAdIds.album())
        }
    }

    /**
     * Debounced through ClickGuard. Stops with a count toast unless every slot is filled, then
     * routes by mode.
     */
    private fun onNextStepClick() {
        if (!ClickGuard.canClick()) {
            return
        }
        // The notice appears only for users who are not ad-free VIPs and not premium, and only
        // when an album interstitial is already cached.
        if (!SubHelper.isRemoveAdVip() && !ViekaUtil.isPremiumUser() && AdManager.hasCachedAd(InterstitialAdIds.album())) {
            ToastUtils.show(this, cn.prime.story.android.R.string.il, 0)
        }
        val category = selectCategory ?: return
        // For example, with a cap of 5 and 3 picks, the toast shows 5 and nothing is routed; the
        // zoom statistic below is not logged either.
        if (!category.isAllSelected()) {
            val toastView = LayoutInflater.from(this).inflate(cn.prime.story.android.R.layout.hy, null)
            toastView.findViewById<TextView>(cn.prime.story.android.R.id.agn).text =
                getString(cn.prime.story.android.R.string.u6, category.getMaxCount())
            ToastUtils.show(this, toastView)
            return
        }
        when (albumMode) {
            AlbumMode.AUTO_BUILD -> toAutoBuild()
            AlbumMode.EDITOR, AlbumMode.EDITOR_ADD_SOME -> toEditor()
            AlbumMode.TEMPLATE -> {
                logTemplateCard()
                if (fromType == FromType.TEMPLATE_AGAIN) {
                    handleNextAlbum()
                } else {
                    toImport()
                }
            }
            else -> {
            }
        }
        // Logs the grid's column count and current span count after every routed tap, including
        // replace modes, where nothing is routed.
        mediaSelectionFragment?.let { fragment ->
            Statistics.logClick(
                event = "cl_zoom",
                value = fragment.columnCount.toString(),
                extra = fragment.currentSpanCount.toString())
        }
    }

    /**
     * In right-to-left layouts the back arrow is mirrored with scaleX -1.
     */
    private fun initRtl() {
        val layoutDirection = resources.configuration.layoutDirection
        isRtl = layoutDirection == View.LAYOUT_DIRECTION_RTL
        if (isRtl) {
            findViewById<ImageView>(R.id.mIvBack).scaleX = -1f
        }
    }

    /**
     * Items whose path cannot be resolved are skipped, so the list sent to the presenter can be
     * shorter than the selection.
     */
    private fun toAutoBuild() {
        val data = mSelectedCollection.getItems()
        val mediaByAlbum = ArrayList<MediaResource>(data.size)
        for (media in data) {
            val path = UriUtils.getPath(this, media.uri) ?: continue
            mediaByAlbum.add(MediaResource(media.uri, path, media, path))
        }
        // The type-count pair is logged as "first/second".
        val pair = mSelectedCollection.getTypeCounts()
        Statistics.logClick(
            event = "cl_next_album",
            source = "onetap",
            count = "${pair.first}/${pair.second}")
        for (resource in mediaByAlbum) {
            LogUtil.log("testabcd", resource.toString())
        }
        LogUtil.log("testabcd", "==============")
        autoBuildPresenter?.queryMatchStoryList(mediaByAlbum)
    }

    /**
     * Converts each pick to MediaData, with type 1 for video and 2 otherwise, skipping items with
     * no resolvable path.
     */
    private fun toEditor() {
        val data = mSelectedCollection.getItems()
        val mediaList = ArrayList<MediaData>(data.size)
        for (item in data) {
            val realPath = UriUtils.getPath(this, item.uri) ?: continue
            val mediaData = MediaData()
            mediaData.setDuration(item.duration)
            mediaData.setSize(item.size)
            mediaData.setId(item.id.toInt())
            mediaData.setPath(realPath)
            mediaData.setType(if (item.isVideo()) 1 else 2)
            mediaList.add(mediaData)
        }
        val pair = mSelectedCollection.getTypeCounts()
        if (albumMode == AlbumMode.EDITOR) {
            Statistics.logClick(
                event = "cl_next_album",
                source = "editor",
                count = "${pair.first}/${pair.second}")
            // A fresh MainScope rather than mainScope, so release cancelling mainScope does not
            // stop the delayed finish below.
            MainScope().launch {
                // RATIO_CROP goes to clip cutting, VIDEO_CLIP to the clip maker, and every other
                // entry type to the draft editor.
                val goTo = when (fromType) {
                    FromType.RATIO_CROP -> {
                        Intent(this@AlbumSelectActivity, ClipCuttingActivity::class.java)
                    }

                    FromType.VIDEO_CLIP -> {
                        Intent(this@AlbumSelectActivity, MakeClipActivity::class.java)
                    }

                    else -> {
                        Intent(this@AlbumSelectActivity, DraftEditActivity::class.java)
                    }
                }
                // The shared timeline is cleared before the next screen opens, so it starts
                // without old clips.
                TimelineData.getInstance().clearData()
                val bundle = Bundle()
                // The next screen receives from_type as a Serializable enum, whereas this
                // activity's own launch intents carry it as an ordinal.
                bundle.putSerializable("from_type", fromType)
                bundle.putParcelableArrayList("bundle.data", mediaList)
                bundle.putParcelable("ancestral", ancestral)
                goTo.putExtras(bundle)
                startActivity(goTo)
                delay(200)
                finish()
            }
        } else if (albumMode == AlbumMode.EDITOR_ADD_SOME) {
            // EDITOR_ADD_SOME returns the list to the caller under bundle.data instead of opening
            // a screen.
            val intent = Intent()
            intent.putParcelableArrayListExtra("bundle.data", mediaList)
            finishWithResult(intent)
        }
    }

    /**
     * Logs the template card only when the story has both a strategy and a rec id.
     */
    private fun logTemplateCard() {
        val current = story ?: return
        if (current.strategy.isNullOrEmpty()) {
            return
        }
        if (current.recId.isNullOrEmpty()) {
            return
        }
        Statistics.logCard(
            event = "templates_card",
            page = "pg_select",
            recId = current.recId,
            strategy = current.strategy,
            type = "template",
            action = "make")
    }

    /**
     * The TEMPLATE_AGAIN path: it goes straight to the file check and handleNext, without awaiting
     * the silent template processing.
     */
    private fun handleNextAlbum() {
        nextJob = mainScope.launch {
            Statistics.logAction(
                event = "next_album",
                id = templateId.toString(),
                result = "start")
            Statistics.logShow(
                event = "wait_album",
                id = templateId.toString())
            val startTime = System.currentTimeMillis()
            loadingDialog = LoadingDialog2(this@AlbumSelectActivity, cn.prime.story.android.R.string.loading)
            DialogUtils.showSafely(loadingDialog)
            // Back and close both dismiss and cancel processJob and nextJob. Cancelling nextJob
            // from inside it ends this coroutine at its next suspension, including the wait in
            // handleNext.
            loadingDialog?.setAction(object : LoadingDialog.Listener {
                override fun onBack() {
                    DialogUtils.dismissSafely(loadingDialog)
                    processJob?.cancel()
                    nextJob?.cancel()
                }

                override fun onClose() {
                    DialogUtils.dismissSafely(loadingDialog)
                    processJob?.cancel()
                    nextJob?.cancel()
                }
            })
            if (isDebug) {
                Log.d("StoryDownLoadPresenter", "begin copy resource")
            }
            selectCategory?.reset()
            // Each pick must still exist on disk; if one was deleted since it was listed, the flow
            // stops with a toast.
            if (!checkSelectedFilesExist()) {
                DialogUtils.dismissSafely(loadingDialog)
                ToastUtils.show(this@AlbumSelectActivity, cn.prime.story.android.R.string.a1n)
                Statistics.logAction(
                    event = "next_album",
                    id = templateId.toString(),
                    duration = (System.currentTimeMillis() - startTime).toInt(),
                    result = "fail")
                return@launch
            }
            if (isDebug) {
                Log.d("StoryDownLoadPresenter", "Begin cutout or CartoonFilter")
            }
            handleNext(startTime)
        }
    }

    /**
     * The first-time template path: it shows the loading dialog, waits for the template
     * processing, checks the files, then hands off to the maker.
     */
    private fun toImport() {
        nextJob = mainScope.launch {
            Statistics.logAction(
                event = "next_album",
                id = templateId.toString(),
                result = "start")
            Statistics.logShow(
                event = "wait_album",
                id = templateId.toString())
            val startTime = System.currentTimeMillis()
            loadingDialog = LoadingDialog2(this@AlbumSelectActivity, cn.prime.story.android.R.string.loading)
            // The new-feature guide entry makes the dialog non-dismissible, preloads the retention
            // reward ad and adds a fixed 3 second wait after processing.
            if (fromType == FromType.NEW_FUN_GUIDE) {
                loadingDialog?.setDismissible(false)
                Statistics.logShow(event = "pay_guide_loading")
            }
            DialogUtils.showSafely(loadingDialog)
            loadingDialog?.setAction(object : LoadingDialog.Listener {
                override fun onBack() {
                    DialogUtils.dismissSafely(loadingDialog)
                    processJob?.cancel()
                    nextJob?.cancel()
                }

                override fun onClose() {
                    DialogUtils.dismissSafely(loadingDialog)
                    processJob?.cancel()
                    nextJob?.cancel()
                }
            })
            // Captured before the await. It tells apart a processing run that was still going when
            // the user tapped from one that had already finished.
            val isDealing = silentDealDeferred?.isActive ?: false
            if (isDebug) {
                Log.d("StoryDownLoadPresenter", "templatesDeal: isDealing:$isDealing")
            }
            // A null Deferred counts as a failure with no error, which leads to the retry below.
            val pair = silentDealDeferred?.await() ?: Pair(false, null)

            if (fromType == FromType.NEW_FUN_GUIDE) {
                AdManager.preloadReward(RewardAdIds.payRetain(), "id_reward_pay_retain")
                delay(3000)
            }

            val isSuccess = pair.first
            val exception = pair.second
            if (isDebug) {
                Log.d("StoryDownLoadPresenter", "templatesDeal: result isSuccess:$isSuccess exception:$exception")
            }
            // A failure that happened while the user waited is shown as an error with no retry.
            if (!isSuccess && isDealing) {
                showDealError(exception)
                return@launch
            }
            // A failure that was already settled before the tap, or a missing Deferred, gets one
            // retry on IO. For example, processing failed offline earlier and the retry runs now,
            // after the connection is back.
            if (!isSuccess && !isDealing) {
                if (isDebug) {
                    Log.d("StoryDownLoadPresenter", "templatesDeal")
                }
                val dealResult = withContext(Dispatchers.IO) {
                    templatesDeal()
                }
                val dealSuccess = dealResult.first
                val dealException = dealResult.second
                if (isDebug) {
                    Log.d("StoryDownLoadPresenter", "templatesDeal success:$dealSuccess templatesDealException:$dealException")
                }
                if (!dealSuccess) {
                    showDealError(dealException)
                    Statistics.logAction(
                        event = "next_album",
                        id = templateId.toString(),
                        duration = (System.currentTimeMillis() - startTime).toInt(),
                        result = "fail")
                    return@launch
                }
            }

            if (isDebug) {
                Log.d("StoryDownLoadPresenter", "begin copy resource")
            }
            selectCategory?.reset()
            if (!checkSelectedFilesExist()) {
                DialogUtils.dismissSafely(loadingDialog)
                ToastUtils.show(this@AlbumSelectActivity, cn.prime.story.android.R.string.a1n)
                Statistics.logAction(
                    event = "next_album",
                    id = templateId.toString(),
                    duration = (System.currentTimeMillis() - startTime).toInt(),
                    result = "fail")
                return@launch
            }
            if (isDebug) {
                Log.d("StoryDownLoadPresenter", "Begin cutout or CartoonFilter")
            }
            // Draft categories go to the make-same screen; the others go through the album maker
            // in handleNext.
            if (selectCategory is DraftSelectCategory) {
                toMakeSame()
            } else {
                handleNext(startTime)
            }
        }
    }

    /**
     * Network and SSL errors show string sk, ApiException shows w2, and anything else, including
     * null, shows zj, each as the loading dialog's final message.
     */
    private fun showDealError(exception: Throwable?) {
        when (exception) {
            is SocketTimeoutException,
            is NetworkException,
            is UnknownHostException,
            is ConnectException,
            is SocketException,
            is SSLException,
            is SSLProtocolException,
            is SSLHandshakeException -> loadingDialog?.showFinished(cn.prime.story.android.R.string.sk)
            is ApiException -> loadingDialog?.showFinished(cn.prime.story.android.R.string.w2)
            else -> loadingDialog?.showFinished(cn.prime.story.android.R.string.zj)
        }
    }

    /**
     * Dismisses the loading dialog, opens the make-same screen for the story, and closes this one.
     */
    private fun toMakeSame() {
        DialogUtils.dismissSafely(loadingDialog)
        MakeSameActivity.start(this, fromType, ancestral, story = story)
        finish()
    }

    /**
     * Takes the slot data from the album-edit or cutout category; any other category returns
     * without starting the maker.
     */
    private suspend fun handleNext(startTime: Long) {
        val category = selectCategory ?: return

        val data: List<AlbumEditBean> = when (category) {
            is NormalSelectCategory -> category.getAlbumEdits()
            is CutoutSelectCategory -> category.getSelectedItems()
            else -> return
        }
        // The story is filled into TemplateDataManager, so the template editor makes it. The
        // callback resumes this continuation on success; on failure this suspension ends only when
        // nextJob or mainScope is cancelled. The loading dialog's listeners cancel nextJob, and
        // release cancels mainScope.
        (loadingDialog as? LoadingDialog2)?.setListener(
            if (fromType == FromType.TEMPLATE_AGAIN) WaitCancelListener(this, startTime) else ImportCancelListener(this, startTime)
        )
        suspendCancellableCoroutine<Unit> { continuation ->
            processJob = MakeStoryUtil.gotoMakeVideoFromAlbum(this, TemplateDataManager.getInstance(), data) { success ->
                if (success) {
                    // On success the type counts and template id are logged before the wait
                    // resumes.
                    val counts = mSelectedCollection.getTypeCounts()
                    Statistics.logClick(
                        event = "cl_next_album",
                        id = templateId.toString(),
                        source = "templates",
                        count = "${counts.first}/${counts.second}")
                    if (isDebug) {
                        Log.d("album_select_activity", "getHandleNext isActive:${continuation.isActive}")
                        Log.d("album_select_activity", "getHandleNext isCancelled:${continuation.isCancelled}")
                        Log.d("album_select_activity", "getHandleNext isCompleted:${continuation.isCompleted}")
                    }
                    continuation.resume(Unit)
                } else {
                    if (isDebug) {
                        Log.d("album_select_activity", "getHandleNext success false----")
                    }
                    // On failure only the dialog is dismissed, inside a fresh MainScope coroutine,
                    // which runs on the main thread.
                    MainScope().launch {
                        DialogUtils.dismissSafely(loadingDialog)
                    }
                }
            }
        }
        nextStoryCoroutine(startTime)
    }

    /**
     * An empty selection returns false, because hasFile stays false. True requires at least one
     * item, every item resolving to a path, and the file at every path existing.
     */
    private fun checkSelectedFilesExist(): Boolean {
        var hasFile = false
        for (item in mSelectedCollection.getItems()) {
            val path = UriUtils.getPath(this, item.uri)
            if (path.isNullOrEmpty() || !File(path).exists()) {
                return false
            }
            hasFile = true
        }
        return hasFile
    }

    /**
     * Leaves portrait mode unless the category is in cutout mode and the clip type is a portrait
     * one. Otherwise it enters portrait mode and, once per install, highlights the strip child at
     * the position.
     */
    private fun displayCutoutMaterial(clipType: Int, isClick: Boolean, position: Int, delayed: Boolean = false) {
        val category = selectCategory ?: return
        if (!category.isCutoutMode() || !isPortraitType(clipType)) {
            onPortraitModeChanged(false)
            return
        }
        onPortraitModeChanged(true)
        if (DebugConfig.DEBUG) {
            Log.d("album_select_activity", "onCutoutMaterialDisplay -> isClick: $isClick, position: $position")
        }
        if (!SharedPrefs.getBoolean("key_portrait_photo_guide_showed", false)) {
            // The delay of 500 or 0 ms lets the strip lay out first. getChildAt indexes attached
            // children, so the position only matches while the strip is scrolled to its start.
            findViewById<RecyclerView>(R.id.mRvEdit)
                .postDelayed({
                    val layoutManager = findViewById<RecyclerView>(R.id.mRvEdit).layoutManager
                    if (layoutManager != null) {
                        val childAt = layoutManager.getChildAt(position)
                        if (childAt != null) {
                            if (DebugConfig.DEBUG) {
                                Log.d("album_select_activity", "\u5f00\u59cb\u663e\u793a\u62a0\u56fe\u9ad8\u4eae\u5f15\u5bfc")
                            }
                            showPortraitGuide(childAt, category.isEdgePosition(position))
                        }
                    }
                    // The flag is stored even when no child was found, so the guide is tried only
                    // once.
                    SharedPrefs.put("key_portrait_photo_guide_showed", true)
                }, if (delayed) 500L else 0L)
        }
    }

    /**
     * Rebuilds the grid for the selected tab. An index error, such as with no tabs, or a tab
     * adapter that is not notifying on select, ends it early.
     */
    private fun updateMediaType() {
        val album = try {
            tabAdapter.getItems()[tabAdapter.getSelectedPosition()] as Album?
        } catch (ex: Exception) {
            return
        }
        if (album == null || !tabAdapter.isNotifyOnSelect()) {
            return
        }
        val mediaType = album.getMediaType()
        Statistics.logClick(
            event = "cl_select",
            type = when (mediaType) {
                1 -> {
                    "video"
                }

                2, 3 -> {
                    "photo"
                }

                else -> "all"
            },
            id = templateId.toString())
        // The tab mode, the popup position and the popup style all follow the chosen album before
        // the new fragment is created.
        tabAdapter.setTabMode(album.getMediaType())
        albumsSpinner.setSelectedPosition(tabAdapter.getSelectedPosition())
        albumsAdapter.setStyle(album.getMediaType())
        if (DebugConfig.DEBUG) {
            Log.d("album_select_activity", "updateMediaType getDisplayName -> ${album.getDisplayName(this)}")
        }
        album.getMediaType()
        // A portrait clip type keeps portrait mode on, so the new fragment starts with it.
        if (isPortraitType(clipType)) {
            onPortraitModeChanged(true)
        }
        showMediaSelection(album)
    }

    /**
     * The next button is checked exactly when isAllSelected holds; showNextGuide picks its guide
     * from this checked state.
     */
    private fun updateNextStepState() {
        val category = selectCategory ?: return
        val isValid = category.isAllSelected()
        findViewById<AppCompatCheckedTextView>(R.id.mTvNextStep).isChecked = isValid
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Request code 100 is the storage read permission. Albums reload only if the first result
        // is a grant.
        if (requestCode == 100) {
            if (DebugConfig.DEBUG) {
                Log.d("album_select_activity", "onRequestPermissionsResult() -> with code = [REQUEST_CODE_FOR_READ_STORAGE]")
            }
            if (grantResults.isNotEmpty()
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
            ) {
                albumCollection.attach(this, albumCallbacks)
                albumCollection.load()
            }
        }
    }

    /**
     * The fragment and this activity share this one instance, so picks made in the grid are the
     * ones the categories and the next step read.
     */
    override fun getSelectionManager(): SelectedItemCollection {
        if (DebugConfig.DEBUG) {
            Log.d(
                "album_select_activity", "provideSelectedItemCollection with count = [${mSelectedCollection.getSelectedCount()}]")
        }
        return mSelectedCollection
    }

    /**
     * Popup selection. The tab adapter's position is set before updateMediaType reads it.
     */
    override fun onItemSelected(
        parent: AdapterView<*>?, view: View?, position: Int, id: Long
    ) {
        updateTabsSelectUI(position)
        albumCollection.setCurrentSelection(position)
        tabAdapter.setSelectedPosition(position)
        updateMediaType()
    }

    /**
     * A null item is ignored. The result is true when handleItemClick took the item.
     */
    override fun onSelectionClick(view: View?, album: Album?, item: Item?, adapterPosition: Int): Boolean {
        if (DebugConfig.DEBUG) {
            Log.e("album_select_activity", "onMediaClick with item = [$item]")
        }
        item ?: return false
        return handleItemClick(view, item)
    }

    /**
     * Opens a preview of the long-pressed item, unless one is already open or the file is invalid.
     */
    @Synchronized
    override fun onSelectionLongClick(view: View?, album: Album?, item: Item?, adapterPosition: Int) {
        if (DebugConfig.DEBUG) {
            Log.e("album_select_activity", "onMediaLongClick with item = [$item]")
        }
        if (detailDialog != null) {
            return
        }
        item ?: return
        if (!mSelectedCollection.isFileValid(item)) {
            ToastUtils.show(this, cn.prime.story.android.R.string.a1k)
            return
        }
        val path = UriUtils.getPath(this, item.getContentUri()) ?: return
        // Starts from the item's stored size, or 0 when its height is 0. When stream info is
        // available it is replaced: an even rotation value gives width over height, an odd one
        // swaps them, so 1920x1080 with rotation 1 gives 0.5625.
        var previewRatio = if (item.height != 0) item.width * 1.0F / item.height else 0F
        val avFileInfo = NvsStreamingContext.getInstance().getAVFileInfo(path)
        if (avFileInfo != null) {
            val rotation = avFileInfo.getVideoStreamRotation(0)
            val dimension = avFileInfo.getVideoStreamDimension(0)
            previewRatio = if (rotation % 2 == 0) {
                dimension.width * 1.0F / dimension.height
            } else {
                dimension.height * 1.0F / dimension.width
            }
        }
        // Stops the parent from intercepting the rest of this touch while the preview opens.
        view?.parent?.requestDisallowInterceptTouchEvent(true)
        val dialog = AlbumDetailDialog.newInstance()
        dialog.setUrl(path)
        dialog.setAspectRatio(previewRatio)
        dialog.setVideoMode(item.isVideo())
        // Selecting from the preview clicks the grid cell, except for an item that is already
        // selected in multi-select mode, so it is not clicked a second time.
        dialog.setSelectCallback {
            if (!(isMultiSelectMode() && mSelectedCollection.isSelected(item))) {
                view?.performClick()
            }
        }
        dialog.setOnViewCreatedCallback {
        }
        dialog.setOnDestroyCallback {
            detailDialog = null
        }
        dialog.showDialog(supportFragmentManager)
        detailDialog = dialog
    }

    private fun isMultiSelectMode(): Boolean {
        return (albumMode == AlbumMode.AUTO_BUILD
                || albumMode == AlbumMode.EDITOR
                || albumMode == AlbumMode.EDITOR_ADD_SOME)
    }

    /**
     * Removes the item from the auto-build, editor or album category; other categories are left as
     * they are.
     */
    override fun onSelectionChanged(item: Item, operation: Boolean) {
        when (val category = selectCategory) {
            is AutoBuildSelectCategory -> {
                category.removeItem(item)
            }

            is EditorBuildSelectCategory -> {
                category.removeItem(item)
            }

            is NormalSelectCategory -> {
                category.removeItem(item)
            }
        }
    }

    /**
     * The next showMediaSelection passes null tags.
     */
    override fun onTagsCleared() {
        ignoreTags = true
    }

    /**
     * Replace modes finish with the picked item; every other mode adds it to the category.
     */
    private fun handleItemClick(
        view: View?, item: Item
    ): Boolean {
        return when (albumMode) {
            AlbumMode.EDITOR_ADD_PIP,
            AlbumMode.REPLACE_CLIP_RESOURCE,
            AlbumMode.REPLACE_CLIP_RESOURCE_FOR_OLD -> {
                replaceClip(item)
            }

            else -> {
                checkBottomExpansion(view, item)
            }
        }
    }

    /**
     * Returns false for an invalid file or an unresolvable content path. The old-style replace
     * runs through ClipReplaceHelper and marks the item selected in its callback; the other modes
     * return a MediaData result.
     */
    private fun replaceClip(
        item: Item
    ): Boolean {
        if (!mSelectedCollection.isFileValid(item)) {
            ToastUtils.show(this, cn.prime.story.android.R.string.a1k)
            return false
        }
        val path = UriUtils.getPath(this, item.getContentUri()) ?: return false
        if (albumMode == AlbumMode.REPLACE_CLIP_RESOURCE_FOR_OLD) {
            ClipReplaceHelper(this, clipType, ratio, contentId)
                .dealWithReplace(path, item, clipSourceType) {
                    mediaSelectionFragment?.setItemSelected(item, true)
                }
        } else {
            val mediaPath = UriUtils.getPath(this, item.uri)
            if (mediaPath != null) {
                val mediaData = MediaData()
                mediaData.setDuration(item.duration)
                mediaData.setSize(item.size)
                mediaData.setId(item.id.toInt())
                mediaData.setPath(mediaPath)
                mediaData.setType(if (item.isVideo()) 1 else 2)
                val intent = Intent()
                intent.putExtra("bundle.data", mediaData as Parcelable)
                finishWithResult(intent)
            }
        }
        return true
    }

    /**
     * Called with both arguments null, it only opens the strip after layout and shows the area
     * guide. Otherwise it adds the item if it has a content URI, the cap is not reached and the
     * category accepts it, then animates the strip open.
     */
    private fun checkBottomExpansion(view: View?, item: Item?): Boolean {
        val category = selectCategory ?: return false
        var checkHasExpansion = false
        if (view == null && item == null) {
            // The item's rectangle is captured before the strip moves, so the grid can scroll that
            // item clear of the tab bar and the tips bar.
            val itemRect = ViewRectUtils.getViewRect(view)
            isEditCollapsed = BottomExpansionHelper.expandAfterLayout(albumMode == AlbumMode.TEMPLATE, isEditCollapsed, category.isCutoutMode(), findViewById<RecyclerView>(R.id.mRvEdit)) {
                mediaSelectionFragment?.animateScrollToRect(
                    ViewRectUtils.getViewRect(findViewById<RecyclerView>(R.id.recycler_view)),
                    ViewRectUtils.getViewRect(findViewById<ConstraintLayout>(R.id.mTipsContainer)),
                    itemRect
                )
                GuideHelper.showAlbumSelectAreaGuide(findViewById<RecyclerView>(R.id.mRvEdit), this)
            }
        } else if (item != null && item.getContentUri() != null && !category.isLimitReached(false) && category.addItem(item)) {
            if (isDebug) {
                Log.e("album_select_activity", "checkBottomExpansion: ${item.uri}")
            }
            // A tap during a running animation still adds its item, but the next-step state and
            // guide are updated only in the running animation's end callback.
            if (!isBottomExpanding) {
                isBottomExpanding = true
                val itemRect = ViewRectUtils.getViewRect(view)
                isEditCollapsed = BottomExpansionHelper.animateExpand(albumMode == AlbumMode.TEMPLATE, isEditCollapsed, category.isCutoutMode(), findViewById<RecyclerView>(R.id.mRvEdit)) {
                    isBottomExpanding = false
                    mediaSelectionFragment?.animateScrollToRect(
                        ViewRectUtils.getViewRect(findViewById<RecyclerView>(R.id.recycler_view)),
                        ViewRectUtils.getViewRect(findViewById<ConstraintLayout>(R.id.mTipsContainer)),
                        itemRect
                    )
                    updateNextStepState()
                    showNextGuide()
                }
            }
            // True means the item was added, even when no new animation started.
            checkHasExpansion = true
        }
        return checkHasExpansion
    }

    /**
     * Runs only while the selection guide is enabled. When every slot is filled it points at the
     * next button, and dismissing that guide hides the guide text and turns the guide off;
     * otherwise it points at the pick tips.
     */
    private fun showNextGuide() {
        if (!isSelectGuideEnabled) {
            return
        }
        if (findViewById<AppCompatCheckedTextView>(R.id.mTvNextStep).isChecked) {
            if (!SharedPrefs.getBoolean("key_album_select_guide_showed", false)) {
                guideTextView?.text =
                    Html.fromHtml(resources.getString(cn.prime.story.android.R.string.st, resources.getString(cn.prime.story.android.R.string.a0c)))
            }
            GuideHelper.showAlbumNextStepGuide(findViewById<AppCompatCheckedTextView>(R.id.mTvNextStep), this, {
                guideTextView?.visibility = View.GONE
                setSelectGuideEnabled(false)
            }, { event ->
                mediaSelectionFragment?.clickChildAt(event)
            })
        } else {
            if (!SharedPrefs.getBoolean("album_select_guide_num", false)) {
                selectCategory?.let {
                    // Despite the local names, selected holds the cap and maxCount holds the
                    // picks. A cap of 5 with 2 picks shows "5-2", while 0 picks or 5 picks show
                    // "5".
                    val selected = it.getMaxCount()
                    val maxCount = it.getSelectedCount()
                    var countStr = selected.toString()
                    if (selected != maxCount && maxCount > 0) {
                        countStr = "$selected-$maxCount"
                    }
                    guideTextView?.text =
                        Html.fromHtml(resources.getString(cn.prime.story.android.R.string.ss, countStr))
                }
            }
            GuideHelper.showAlbumSelectNumGuide(findViewById<TextView>(R.id.mTvPickTips), this)
        }
    }

    /**
     * Highlights the strip child with a rounded overlay; the component is told through isLeft
     * whether the slot sits at an edge.
     */
    private fun showPortraitGuide(v: View, isLeft: Boolean) {
        val builder = GuideBuilder()
        builder.setTargetView(v).setAlpha(178)
            .setCorner(16)
            .setPadding(0)
            .setOverlayTarget(false)
        builder.addComponent(PortraitGuideComponent(isLeft, this))
        builder.createGuide().show(this)
    }

    /**
     * Refreshes the next button and the cutout material for the slot at the position. The strip
     * collapses once nothing is selected, unless the selection guide is running.
     */
    override fun onItemRemoved(position: Int, selectedCount: Int) {
        val category = selectCategory ?: return
        updateNextStepState()
        if (position >= 0 && category is CutoutSelectCategory) {
            displayCutoutMaterial(category.getSelectedItems()[position].clipType, false, position)
        }
        if (selectedCount == 0
            && !isSelectGuideEnabled
        ) {
            isEditCollapsed = BottomExpansionHelper.collapse(isEditCollapsed, category.isCutoutMode(), findViewById<RecyclerView>(R.id.mRvEdit))
        }
    }

    override fun onCutoutShowing(clipType: Int, isClick: Boolean, position: Int, delayed: Boolean) {
        displayCutoutMaterial(clipType, isClick, position, delayed)
    }

    /**
     * Scrolls the bottom strip to the newly added slot.
     */
    override fun onItemInserted(position: Int) {
        findViewById<RecyclerView>(R.id.mRvEdit).smoothScrollToPosition(position)
    }

    /**
     * Adding an item switches portrait mode on and removing one switches it off.
     */
    override fun onSelectionStateChanged(addItem: Boolean) = onPortraitModeChanged(addItem)

    /**
     * The current fragment gets the new mode at once, and the next fragment gets it through
     * newInstance.
     */
    private fun onPortraitModeChanged(isPortrait: Boolean) {
        isPortraitMode = isPortrait
        mediaSelectionFragment?.setPortraitMode(isPortrait)
    }

    /**
     * Back or close on this dialog dismisses it and releases the auto-build presenter.
     */
    override fun onCompileStart() {
        loadingDialog = LoadingDialog(this, cn.prime.story.android.R.string.l6)
        DialogUtils.showSafely(loadingDialog)
        loadingDialog?.setAction(object : LoadingDialog.Listener {
            override fun onBack() {
                DialogUtils.dismissSafely(loadingDialog)
                autoBuildPresenter?.release()
            }

            override fun onClose() {
                DialogUtils.dismissSafely(loadingDialog)
                autoBuildPresenter?.release()
            }
        })
    }

    /**
     * After the IO work finishes, the dialog is dismissed, the matched stories and resources open
     * in the intelligent maker, and this screen closes.
     */
    override suspend fun compileStories(stories: ArrayList<Story>, resources: ArrayList<MediaResource>?) {
        withContext(Dispatchers.IO) {
            initAllCoroutine()
        }
        DialogUtils.dismissSafely(loadingDialog)
        MakeStoryIntellectActivity.start(this, stories, resources, fromType, ancestral)
        finish()
    }

    override fun onCompileSuccess() {
        loadingDialog?.showFinished(cn.prime.story.android.R.string.sk)
    }

    override fun onCompileFailed() {
        loadingDialog?.showFinished(cn.prime.story.android.R.string.sk)
    }

    /**
     * Every plain finish, including the back arrow, reports RESULT_OK with an empty intent.
     */
    override fun finish() {
        setResult(Activity.RESULT_OK, Intent())
        super.finish()
    }

    /**
     * Calls super.finish directly, so the override above cannot replace this result with an empty
     * one.
     */
    fun finishWithResult(intent: Intent, resultCode: Int = Activity.RESULT_OK) {
        setResult(resultCode, intent)
        super.finish()
    }

    /**
     * These internal accessors expose jobs, the dialog and the ids to code in the same module,
     * such as the cancel listeners that handleNext hands this activity to.
     */
    internal fun getLoadingDialog() = loadingDialog

    internal fun getNextJob() = nextJob

    internal fun getNextAlbumJob() = processJob

    internal fun getStoryId() = story?.id ?: -1L

    internal fun getFromType() = fromType

    internal fun getAncestralBean() = ancestral

    internal fun scrollTabTo(position: Int) = updateTabsSelectUI(position)

    internal fun getCollectionOf() = albumCollection

    internal fun getSpinnerWidgetOf() = albumsSpinner

    internal fun refreshMediaType() = updateMediaType()

    /** The result of the template processing started when the screen opened. */
    internal suspend fun awaitTemplateDeal() = silentDealDeferred?.await() ?: Pair(false, null)

    /**
     * Types 2, 3 and 4 count as portrait: for example, 3 is portrait and 1 is not.
     */
    private fun isPortraitType(type: Int): Boolean {
        return type == 2 || type == 3 || type == 4
    }

    /**
     * This is passed through intents as a Serializable and cast back in handleIntent.
     */
    enum class AlbumMode {
        TEMPLATE,
        AUTO_BUILD,
        EDITOR,
        EDITOR_ADD_SOME,
        EDITOR_ADD_PIP,
        REPLACE_CLIP_RESOURCE,
        REPLACE_CLIP_RESOURCE_FOR_OLD,
    }

    override fun getLayoutId(): Int {
        return cn.prime.story.android.R.layout.e
    }

    /**
     * Required by AdapterView.OnItemSelectedListener; no selection change needs handling here.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {

    }
}
