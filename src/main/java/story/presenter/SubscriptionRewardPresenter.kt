/*
 * Requests a reward video ad through RewardVideoAdManager and reflects the ad's outcome on the
 * attached MusicLoadView. The loadingAd flag blocks a second request while one is pending. Each of
 * the six listener callbacks clears the flag, and most of them switch the view state on the UI
 * thread. cancelOnBackPress clears the flag without touching the manager, and hide destroys the
 * current ad.
 */
package story.presenter

import android.content.Context
import android.util.Log
import cn.prime.story.android.R
import com.garrilia.story.ad.RewardVideoAdManager
import com.garrilia.story.utils.DebugConfig

class SubscriptionRewardPresenter<V : MusicLoadView> : BasePresenterImpl<V>(), MusicPreviewListener<V> {

    companion object {
        private const val TAG = "Subs_VideoPresenter"
        private val DEBUG = DebugConfig.DEBUG
    }

    /**
     * This flag is set at the start of each accepted query and cleared by any listener callback or
     * by cancelOnBackPress. It is public, so other code can also read or reset it.
     */
    var loadingAd = false
    private var adManager: RewardVideoAdManager? = null

    override fun queryRewardVideo(context: Context, adPosKey: String, adUnitId: String) {
        if (DEBUG) {
            Log.d(TAG, "queryRewardVideo-isLoadAd:$loadingAd")
        }
        // A request made while one is pending only shows a toast and returns, so initAd is not
        // called twice.
        if (loadingAd) {
            runOnUI { ToastUtils.showToast(context, R.string.vp) }
            return
        }
        loadingAd = true
        view?.hideEmptyView()
        // The manager and its listener are created lazily on the first query and then reused. The
        // listener keeps the context from that first call.
        if (adManager == null) {
            adManager = RewardVideoAdManager()
            adManager?.setListener(object : RewardVideoAdManager.RewardListener {
                override fun onRewardEarned() {
                    loadingAd = false
                    view?.setLoadingMore(false)
                }

                override fun onRewardFailed() {
                    loadingAd = false
                    runOnUI {
                        view?.showEmptyView()
                        ToastUtils.showToast(context, R.string.vn)
                    }
                }

                override fun onRewardSkipped() {
                    loadingAd = false
                    runOnUI {
                        view?.setHasMore(false)
                    }
                }

                override fun onRewardShown() {
                    loadingAd = false
                    runOnUI {
                        view?.showContent()
                    }
                }

                override fun onRewardStarted() {
                    loadingAd = false
                    runOnUI {
                        view?.showEmptyView()
                    }
                }

                override fun onRewardClosed() {
                    loadingAd = false
                }
            })
        }
        // initAd runs on every accepted query with the current position key and unit id, even when
        // the manager is reused.
        adManager?.initAd(adPosKey, adUnitId)
    }

    override fun cancelOnBackPress() {
        if (DEBUG) {
            Log.d(TAG, "backPressCancelWhenLoading")
        }
        loadingAd = false
    }

    /**
     * The manager reference is kept after destroyAd, so a later query reuses the same instance
     * without attaching a new listener.
     */
    override fun hide() {
        adManager?.destroyAd()
    }
}
