/*
 * Shows a finished video on a share screen: a pager holding one VideoShareView that plays the
 * file, a horizontal row of share targets, an optional large button for a preferred target, and a
 * tip line that also copies a share tag to the clipboard. initView reads the path, ratio and id
 * from the arguments first, then builds the tip, the large button and the row. The pager is built
 * only after the first layout pass, so the player can be sized to it. A tap on a row item or on
 * the large button logs a click and hands the file to ShareHelper, or for the catch-all entry to
 * ShareAppMoreDialog. Shares from the row are counted in preferences, and three in a row to the
 * same target make it the large-button target the next time this screen is built.
 */
package com.garrilia.story.share

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import cn.prime.story.android.R
import com.garrilia.story.base.fragment.BaseMVPFragment
import com.garrilia.story.dialog.ShareDialogListener
import com.garrilia.story.statistics.logClick
import com.garrilia.story.utils.StoryDownloader
import com.garrilia.story.widget.NoScrollViewPager
import com.garrilia.story.widget.TextIconView
import com.garrilia.story.widget.VideoShareIndicator
import com.garrilia.story.widget.VideoShareView
import com.garrilia.story.widget.setVisibilityIfChanged
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import story.presenter.AdIds
import story.presenter.AppSettings
import story.presenter.BuildConfig
import story.presenter.DensityUtils
import story.presenter.PrefsUtils
import story.presenter.ScreenUtil
import story.presenter.ViekaShareAppInfo
import story.presenter.ShareTargets
import story.presenter.ShareVideoBean
import story.presenter.StatsCounter
import story.presenter.ToastUtils

class MyStoryPlayFragment : BaseMVPFragment() {
   /**
    * Job of the icon load started in initBigViewShare; onDestroy cancels it.
    */
   private var scopeJob: Job? = null
   /**
    * Target read back from preferences for the large button. It is set before
    * initShareRecyclerView runs so the row can leave it out, and it is set even when that app
    * turns out not to be installed.
    */
   private var selectedTarget: ViekaShareAppInfo? = null
   private val scope by lazy { MainScope() }
   private var filePath: String? = null
   private var sourceFrom: String? = null
   private var videoId: Long? = null

   // 模板比例
   private var templateRatio: Float = 1f

   // 是否已经等待/处理了分享返回结果
   private var awaitingShareResult = false

   /**
    * The single player page. createSharePage releases the previous one before building a new one,
    * and the player is paused, resumed and released along with the fragment lifecycle.
    */
   private var shareView: VideoShareView? = null
   /**
    * Backing list for the pager adapter; createSharePage refills it with exactly one page.
    */
   private val pageViews = ArrayList<View>()

   /**
    * Read once on first use, then reused by both the tip text and the clipboard copy.
    */
   private val copiedTag: String by lazy { AppSettings.getShareTag() }

   /**
    * Called once, from the global layout listener in initView, so the pager already has its
    * measured size when createSharePage sizes the player.
    */
   private fun setupViewPager() {
      val ctx = context ?: return
      createSharePage(ctx)
      view?.findViewById<NoScrollViewPager>(R.id.view_pager)?.adapter = object : PagerAdapter() {
         override fun getCount() = pageViews.size

         override fun isViewFromObject(view: View, obj: Any) = view == obj

         // Each page is its own key, so instantiateItem returns the view itself and
         // isViewFromObject compares by equality.
         override fun instantiateItem(container: ViewGroup, position: Int): Any {
            container.addView(pageViews[position])
            return pageViews[position]
         }

         // getOrNull guards against a position past the end after pageViews was cleared. The
         // equality check keeps a different view now at that position from being removed.
         override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            val page = pageViews.getOrNull(position) ?: return
            if (obj == page) {
               container.removeView(page)
            }
         }
      }
      val indicator = view?.findViewById<VideoShareIndicator>(R.id.pager_indicator)
      // The indicator count follows the adapter, which holds one page.
      indicator?.setItemCount(view?.findViewById<NoScrollViewPager>(R.id.view_pager)?.adapter?.count ?: 0)
      view?.findViewById<NoScrollViewPager>(R.id.view_pager)?.currentItem = 0
   }

   /**
    * Releases the old player before replacing it, so repeated calls leave no second player
    * running. Returns the same list object the adapter reads.
    */
   private fun createSharePage(context: Context): List<View> {
      pageViews.clear()
      shareView?.releasePlayer()
      shareView = VideoShareView(context).apply {
         this.filePath = this@MyStoryPlayFragment.filePath
         // 传入模板真实比例
         templateRatio = this@MyStoryPlayFragment.templateRatio
         // Reads the pager size, which holds real values only once layout has run; this is why the
         // call comes from the layout listener.
         initDisplayLayoutParams(view!!.findViewById<NoScrollViewPager>(R.id.view_pager).width, view!!.findViewById<NoScrollViewPager>(R.id.view_pager).height)
      }
      pageViews.add(shareView!!)
      return pageViews
   }

   private fun showCopiedTips() {
      val tagSpan = ForegroundColorSpan(Color.parseColor("#EA35FF"))
      val tagBoldSpan = StyleSpan(Typeface.DEFAULT_BOLD.style)
      val tips = getString(cn.prime.story.android.R.string.tips_share_ins_tag_copied)
      // In right-to-left layouts the text is ordered as tip then tag, wrapped in two directional
      // control characters, one before and one after. Otherwise the tag comes first.
      val allText = if (resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
         "\u202d$tips$copiedTag\u202c"
      } else {
         "$copiedTag$tips"
      }
      val spannable = SpannableString(allText)
      // The +1 skips the leading control character. With a 10-char tip and a 4-char tag, RTL gives
      // the tag span 11..15 and LTR gives 0..4.
      val tagStart = if (resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL) tips.length + 1 else 0
      val tagEnd = tagStart + copiedTag.length
      spannable.setSpan(tagSpan, tagStart, tagEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
      spannable.setSpan(tagBoldSpan, tagStart, tagEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
      view!!.findViewById<TextView>(R.id.mTvCopiedTips).text = spannable
      // The tag is copied each time the tip is built, which is once per initView.
      copyToClipboard(copiedTag)
   }

   private fun copyToClipboard(text: String) {
      val ctx = context ?: return
      val clip = ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
      // The tag is used as both the clip label and the clip text.
      clip.setPrimaryClip(ClipData.newPlainText(text, text))
   }

   /**
    * Gate for row taps: shows a toast and returns false when no path came in the arguments.
    */
   private fun checkPathValid(): Boolean {
      val valid = filePath != null
      if (!valid) ToastUtils.showToast(context, resources.getString(cn.prime.story.android.R.string.share_file_missing), 0)
      return valid
   }

   override fun initView() {
      super.initView()
      // 初始化ShareTargets
      ShareTargets.init(context)
      // ShareTargets.init must run before getInstance. The resulting list is only logged here.
      val infos = ShareTargets.getInstance().imageShareTargets
      infos.forEach { Log.d(TAG, "$it") }

      // Arguments are read before showCopiedTips and initViews because initBigViewShare returns
      // early without filePath. A missing ratio falls back to 1, and a missing id to 0 through
      // Bundle.getLong.
      arguments?.apply {
         filePath = getString(ARGUMENT_PATH)
         sourceFrom = getString(ARGUMENT_FROM)
         templateRatio = getFloat(ARGUMENT_VIDEO_RATIO, 1f)
         videoId = getLong(ARGUMENT_VIDEO_ID)
      }
      showCopiedTips()
      initViews()

      // The listener removes itself first, so setupViewPager runs once even though global layout
      // fires on every pass.
      view?.findViewById<NoScrollViewPager>(R.id.view_pager)?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
         override fun onGlobalLayout() {
            view?.findViewById<NoScrollViewPager>(R.id.view_pager)?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
            setupViewPager()
         }
      })
      //初始化分享到大块的间距
      val textIconView = view?.findViewById<TextIconView>(R.id.tv_big_share)
      // The margin is set on the existing params object, and this cast needs the view to sit in a
      // LinearLayout.
      val layoutParams = textIconView?.layoutParams as LinearLayout.LayoutParams
      layoutParams.marginEnd = ScreenUtil.dpToPx(26f)
   }

   override fun injectPresenters() = Unit

   override fun getLayoutId() = cn.prime.story.android.R.layout.fragment_my_story_play

   /**
    * Releases the player and cancels the icon load before the base class tears down.
    */
   override fun onDestroy() {
      pageViews.clear()
      shareView?.releasePlayer()
      scopeJob?.cancel()
      super.onDestroy()
   }

   /**
    * Order matters: initBigViewShare sets selectedTarget, which initShareRecyclerView then filters
    * by.
    */
   private fun initViews() {
      initBigViewShare()
      initShareRecyclerView()
   }

   private fun initShareRecyclerView() {
      // Pixel sizes for the row: 30dp at its outer edges, 10dp on each side facing a neighbour.
      val start = DensityUtils.dpToPx(30f, context).toInt()
      val space = DensityUtils.dpToPx(10f, context).toInt()

      val list = if (selectedTarget == null) {
         ShareHelper.queryShareVideos()
      } else {
         // An item stays only when both its package name and its launcher name differ from the
         // large-button target's.
         ShareHelper.queryShareVideos().filter {
            val item = it.shareApp
            item?.packageName != selectedTarget?.packageName && item?.launcherName != selectedTarget?.launcherName
         }
      }

      val recyclerView = view!!.findViewById<RecyclerView>(R.id.recyclerview_share_app)
      recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, RecyclerView.HORIZONTAL, false)
      val adapter = ShareVideoAdapter(list)
      // Row taps share the file directly; the filePath!! below relies on checkPathValid having
      // returned true.
      adapter.setOnAppClickListener {
         if (checkPathValid()) {
            shareToTarget(it, filePath!!)
            onShareTag(platformName(it.type))
         }
      }
      recyclerView.adapter = adapter
      recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
         override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)

            // when takes the first matching branch. With a single item, position 0 is also
            // itemCount - 1, so it gets start on its leading side and space on its trailing side,
            // not start on both.
            val position = parent.getChildAdapterPosition(view)
            val itemCount = parent.adapter!!.itemCount

            when (position) {
               // The leading side is right in RTL and left otherwise. Adjacent items end up 20dp
               // apart, 10 + 10.
               0 -> if (recyclerView.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                  outRect.right = start
                  outRect.left = space
               } else {
                  outRect.left = start
                  outRect.right = space
               }

               itemCount - 1 -> if (recyclerView.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                  outRect.left = start
                  outRect.right = space
               } else {
                  outRect.left = space
                  outRect.right = start
               }

               else -> {
                  outRect.left = space
                  outRect.right = space
               }
            }
         }
      })
   }

   override fun onResume() {
      super.onResume()
      shareView?.resumePlayer()
      if (DEBUG) Log.d(TAG, "onResume")
      // Cleared when the user comes back from a share that set the flag, either a successful
      // direct share or a confirmed dialog.
      if (awaitingShareResult) {
         // 重置分享返回标记
         awaitingShareResult = false
      }
   }

   override fun onPause() {
      super.onPause()
      shareView?.pausePlayer()
   }

   override fun onStop() {
      super.onStop()
      if (DEBUG) Log.d(TAG, "onStop")
   }

   /**
    * Maps a channel to the label passed to onShareTag; any channel not listed maps to more.
    */
   private fun platformName(t: ShareChannel): String {
      return when (t) {
         ShareChannel.TIKTOK -> "tiktok"
         ShareChannel.WHATSAPP -> "whatsapp"
         ShareChannel.INSTAGRAM -> "ins"
         ShareChannel.FACEBOOK -> "facebook"
         ShareChannel.SNAPCHAT -> "snapchat"
         ShareChannel.WECHAT -> "Wechat"
         ShareChannel.QQ -> "qq"
         ShareChannel.QQ_COMPUTER -> "qq_computer"
         else -> "more"
      }
   }

   private fun onShareTag(platform: String?) {
      if (context == null) return
   }

   private fun shareToTarget(data: ShareVideoBean, path: String) {
      StatsCounter.incrementTemplateDetailShowTimes()
      val shareTarget = data.shareApp
      val type = data.type
      // Only the WHATSAPP channel gets a text body, with the share text and link on two lines;
      // every other channel passes null.
      val whatsappText = if (type == ShareChannel.WHATSAPP) {
         AdIds.shareText() + "\n" + AdIds.shareLink()
      } else null
      // A null shareApp marks the catch-all entry, which is logged with package more.
      val packageNameClick = shareTarget?.packageName ?: "more"
      val launcherClick = shareTarget?.launcherName
      logClick(
         eventName = "cl_app_share",
         module = "complete",
         contentType = "video",
         videoId = videoId?.toString(),
         pos = "one_level",
         packageName = packageNameClick,
         launcherName = launcherClick
      )

      // Catch-all entry: opens ShareAppMoreDialog for video. A choice there is logged as two_level
      // and recorded like a direct share, and onConfirm sets awaitingShareResult.
      if (shareTarget == null) {
         val dialog = ShareAppMoreDialog(object : ShareDialogListener {
            override fun onConfirm() {
               awaitingShareResult = true
            }

            override fun onDismiss() {
            }
         })
         dialog.setMimeType(ShareAppMoreDialog.MimeType.VIDEO)
         whatsappText?.let { dialog.setContent(it) }
         dialog.setResolveCallback { appInfo ->
            val info = appInfo.resolveInfo
            val packageNameClick = info?.activityInfo?.packageName ?: "more"
            val launcherClick = info?.activityInfo?.name
            logClick(
               eventName = "cl_app_share",
               module = "complete",
               contentType = "video",
               videoId = videoId?.toString(),
               pos = "two_level",
               packageName = packageNameClick,
               launcherName = launcherClick
            )
            // 记录最近点击的平台
            info?.let { inf ->
               val label = appInfo.labelName
               val pkg = inf.activityInfo.packageName
               val cls = inf.activityInfo.name
               recordSharePlatform(label, pkg, cls)
            }
         }
         dialog.setPath(path)
         dialog.showDialog(childFragmentManager)
         return
      }

      val context = context ?: return
      // If the target is not installed, only TIKTOK gets a second try. It writes an alternate
      // package into shareTarget, and both the check and the share below read that package.
      if (!StoryDownloader.isAppInstalled(context, shareTarget.packageName)) {
         if (type != ShareChannel.TIKTOK) {
            ToastUtils.showToast(context, cn.prime.story.android.R.string.share_app_not_installed)
            return
         }
         // TikTok 换用另一个包名再尝试
         shareTarget.packageName = "com.zhiliaoapp.musically"
         if (!StoryDownloader.isAppInstalled(context, shareTarget.packageName)) {
            ToastUtils.showToast(context, cn.prime.story.android.R.string.share_app_not_installed)
            return
         }
      }

      val result = ShareHelper.shareApp(context, shareTarget, whatsappText, path)

      if (DEBUG) Log.d(TAG, "share with result = [$result]")

      // On success the target is recorded. On failure, only the INSTAGRAM channel retries through
      // a fixed stories share activity, and that retry is recorded only if it succeeds.
      if (result) {
         // 标记等待分享返回，用于在 onResume 中恢复
         awaitingShareResult = true
         // 记录最近点击的平台
         recordSharePlatform(shareTarget.appName, shareTarget.packageName, shareTarget.launcherName)
      } else if (type == ShareChannel.INSTAGRAM) {
         // 分享失败时改用 Instagram Stories 入口
         val appInfo = ViekaShareAppInfo(
            "Stories",
            "com.instagram.android",
            "com.instagram.share.handleractivity.ShareHandlerActivity"
         )
         val b2 = ShareHelper.shareApp(context, appInfo, null, path)
         if (b2) {
            // 记录最近点击的平台
            recordSharePlatform(appInfo.appName, appInfo.packageName, appInfo.launcherName)
         }
      }
   }

   private fun recordSharePlatform(label: String?, pkg: String?, cls: String?) {
      // All three parts must be non-empty, since initBigViewShare needs three parts back from the
      // split.
      if (label.isNullOrEmpty() || pkg.isNullOrEmpty() || cls.isNullOrEmpty()) return
      val current = "$label,$pkg,$cls"
      // 记录最近点击的平台，如果达到3次，则记录到“大块使用”
      val latest = PrefsUtils.getString(KEY_SHARE_PLATFORM)
      val count = PrefsUtils.getIntOrDefault(KEY_SHARE_PLATFORM_NUM, 0)
      // Example: sharing A three times in a row stores A with 1, then counts 2 and 3, and at 3 A
      // becomes the large-button target. Sharing B in between resets to B with 1 and leaves any
      // earlier large-button target in place. Counts past 3 keep rewriting the same value.
      if (current == latest) {
         // 累加
         val newCount = count + 1
         PrefsUtils.put(KEY_SHARE_PLATFORM_NUM, newCount)
         if (newCount >= 3) {
            // 达成3次分享，记录
            PrefsUtils.put(KEY_SHARE_BIG_PLATFORM, current)
         }
      } else {
         PrefsUtils.put(KEY_SHARE_PLATFORM, current)
         PrefsUtils.put(KEY_SHARE_PLATFORM_NUM, 1)
      }
   }

   /**
    * The large button appears only when the stored target splits into at least three parts, a path
    * exists and the app is installed. Parts after the third are ignored.
    */
   private fun initBigViewShare() {
      val bigStr = PrefsUtils.getString(KEY_SHARE_BIG_PLATFORM)
      if (bigStr.isNullOrEmpty()) return

      val splitList = bigStr.split(",")
      if (splitList.size < 3) return

      if (filePath.isNullOrEmpty()) return

      val label = splitList[0]
      val pkg = splitList[1]
      val cls = splitList[2]

      val shareTarget = ViekaShareAppInfo(label, pkg, cls)
      selectedTarget = shareTarget

      val context = context ?: return

      // 应用已安装才显示按钮
      if (StoryDownloader.isAppInstalled(context, pkg)) {
         view!!.findViewById<View>(R.id.tv_big_share).setVisibilityIfChanged(View.VISIBLE)
         val shareAll = getString(cn.prime.story.android.R.string.share_to, label)
         view!!.findViewById<TextIconView>(R.id.tv_big_share).setText(shareAll)
         view!!.findViewById<TextIconView>(R.id.tv_big_share).setOnClickListener {
            // The large button always sends the share text and link, whatever the target, and its
            // shares do not go through recordSharePlatform.
            val whatsappText = AdIds.shareText() + "\n" + AdIds.shareLink()
            ShareHelper.shareApp(context, shareTarget, whatsappText, filePath!!)
            onShareTag("big")
            shareTarget.let {
               logClick(
                  eventName = "cl_app_share",
                  module = "complete",
                  contentType = "video",
                  videoId = videoId?.toString(),
                  pos = "big",
                  packageName = it.packageName,
                  launcherName = it.launcherName,
               )
            }
         }
         // The icon loads off the main thread and is applied on Main only if found; a null icon
         // leaves the button text-only.
         scopeJob = scope.launch(Dispatchers.IO) {
            val ctx = this@MyStoryPlayFragment.context ?: return@launch
            val icon = getLauncherIcon(ctx, shareTarget.packageName, shareTarget.launcherName) ?: return@launch

            withContext(Dispatchers.Main) {
               view?.findViewById<TextIconView>(R.id.tv_big_share)?.setIconVisibility(View.VISIBLE)
               view?.findViewById<TextIconView>(R.id.tv_big_share)?.setIcon(icon)
            }
         }
      }
   }


   companion object {
      private const val TAG = "video_share_fragment"
      private const val KEY_SHARE_PLATFORM = "complete_video_share_platform"
      private const val KEY_SHARE_PLATFORM_NUM = "complete_video_share_platform_num"
      private const val KEY_SHARE_BIG_PLATFORM = "complete_video_reach_target_share_platform"
      private val DEBUG = BuildConfig.DEBUG
      private const val ARGUMENT_PATH = "path"
      private const val ARGUMENT_FROM = "from"
      private const val ARGUMENT_VIDEO_RATIO = "ratio"
      private const val ARGUMENT_VIDEO_ID = "id"
      /**
       * ARGUMENT_FROM is not written here, so sourceFrom reads as null for fragments made this
       * way.
       */
      fun newInstance(path: String?, videoRatio: Float, videoId: Long): MyStoryPlayFragment =
         MyStoryPlayFragment().apply {
            arguments = Bundle().apply {
               putString(ARGUMENT_PATH, path)
               putFloat(ARGUMENT_VIDEO_RATIO, videoRatio)
               putLong(ARGUMENT_VIDEO_ID, videoId)
            }
         }
   }
}
