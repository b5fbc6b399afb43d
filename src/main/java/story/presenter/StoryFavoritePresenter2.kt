/*
 * Toggles a story's favorite state on the server and reflects the outcome in the UI, cache,
 * analytics and event bus. addOrRemoveFavorite drops calls for a story whose request is still
 * pending, records the story in pendingRequests, and runs handleFavorite in a UI coroutine that
 * makes the network call on Dispatchers.IO. Only a response with HTTP success, code 1 and
 * data.success 1 flips collectStatus and notifies the view. trackFavoriteEvent logs every outcome,
 * but toasts appear only while currentTemplateId still matches the story id.
 */
package story.presenter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import cn.prime.story.android.R
import com.garrilia.story.base.net.NetApi
import com.garrilia.story.bean.Story
import com.garrilia.story.statistics.logClick
import com.garrilia.story.utils.StoryCollectionCache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.HashMap

/**
 * Both are getters, so the debug flag and tag are read from StoryFavoriteLogConfig on each use.
 */
private val isDebug get() = StoryFavoriteLogConfig.getDebug()
private val TAG get() = StoryFavoriteLogConfig.getTag()

class StoryFavoritePresenter2(private val pageStyle: String) : BasePresenterImpl<StoryItemView?>(), StoryTemplateListener<StoryItemView?> {
    //记录当前模版ID，在收藏结果返回时判断模版是否切换，仅对当前模版进行提示
    private var currentTemplateId = 0L
    //某些情况下用户疯狂点击收藏，禁止重复点击，记录当前正在请求的收藏
    private val pendingRequests: HashMap<Long, Pair<Int, Story>> = HashMap()

    fun setCurrentTemplateId(templateId: Long) {
        currentTemplateId = templateId
    }

    fun addOrRemoveFavorite(context: Context, story: Story, position: Int) {
        // 检查网络是否可用
        if (!org.obvabex.common.net.a.a(context)) {
            if (isDebug) Log.d(TAG, "isNetwork not Connected")
            ToastUtils.showToast(context, R.string.sk)
            return
        }
        if (pendingRequests.containsKey(story.id)) {
            if (isDebug) Log.d(TAG, "templateIds is contain")
            return
        }
        // The story id stays in pendingRequests until handleFavorite returns, so repeated taps
        // during a request are ignored; handleFavorite catches Exception itself, so the removal
        // also runs after failed requests.
        pendingRequests[story.id] = Pair(position, story)
        runOnUI {
            handleFavorite(context, story, position)
            pendingRequests.remove(story.id)
        }
    }

    private suspend fun handleFavorite(context: Context, story: Story, position: Int) {
        // Any collectStatus other than 0 counts as already favorited and leads to a removal; for
        // example, status 0 sends addCollect and becomes 1 on success.
        val isAdd = story.collectStatus == 0
        val templateId = story.id
        try {
            val result = withContext(Dispatchers.IO) {
                if (isAdd) {
                    NetApi.instance.addCollect(templateId).execute()
                } else {
                    NetApi.instance.clearCollect(templateId).execute()
                }
            }
            if (!result.isSuccessful()) {
                showErrorToast(context, isAdd, templateId)
                return
            }
            val res = JSONObject(result.body().toString())
            val code = res.optInt("code")
            val data = res.optJSONObject("data")
            // success is null when the body has no data object, which fails the check below just
            // as a value other than 1 does.
            val success = data?.optInt("success")
            if (code != 1) {
                showErrorToast(context, isAdd, templateId)
                return
            }
            if (success != 1) {
                showErrorToast(context, isAdd, templateId)
                return
            }
            showSuccessToast(context, isAdd, templateId)
            // The story object is changed in place before the view and cache are updated, so both
            // see the new status; the refresh event is posted only for additions.
            story.collectStatus = if (isAdd) 1 else 0
            view?.onStoryClick(story, position)
            StoryCollectionCache.INSTANCE.addOrUpdate(story)
            if (isAdd) postRefreshEvent()
        } catch (e: Exception) {
            showErrorToast(context, isAdd, templateId)
        }
    }

    private fun showErrorToast(context: Context, isAdd: Boolean, templateId: Long) {
        if (isDebug) Log.d(TAG, "showErrorToast currentTemplateId:" + currentTemplateId + ",templateId:" + templateId)
        trackFavoriteEvent(isAdd, templateId, false)
        // Analytics are recorded for every result, but the toast shows only if the user is still
        // on this template; for example, a reply for id 5 arriving after setCurrentTemplateId(7)
        // shows nothing.
        if (currentTemplateId != templateId) {
            return
        }
        val toastView: View = LayoutInflater.from(context).inflate(R.layout.hx, null)
        if (isAdd) {
            (toastView.findViewById<View>(R.id.agn) as TextView).setText(R.string.zw)
        } else {
            (toastView.findViewById<View>(R.id.agn) as TextView).setText(R.string.a0l)
        }
        ToastUtils.showView(context, toastView, Toast.LENGTH_SHORT)
    }

    private fun showSuccessToast(context: Context, isAdd: Boolean, templateId: Long) {
        if (isDebug) Log.d(TAG, "showSuccessToast currentTemplateId:" + currentTemplateId + ",templateId:" + templateId)
        trackFavoriteEvent(isAdd, templateId, true)
        if (currentTemplateId != templateId) {
            return
        }
        val toastView: View = LayoutInflater.from(context).inflate(R.layout.hx, null)
        if (isAdd) {
            (toastView.findViewById<View>(R.id.agn) as TextView).setText(R.string.zx)
        } else {
            (toastView.findViewById<View>(R.id.agn) as TextView).setText(R.string.a0m)
        }
        ToastUtils.showView(context, toastView, Toast.LENGTH_SHORT)
    }

    private fun postRefreshEvent() {
        org.greenrobot.eventbus.EventBus.getDefault().post(MessageEvent("", 9))
    }

    private fun trackFavoriteEvent(isAdd: Boolean, templateId: Long, isSuccess: Boolean) {
        // For example, a failed removal logs actType fail, wishType cancel and the template id as
        // actResult.
        val status = if (isSuccess) "success" else "fail"
        val action = if (isAdd) "add" else "cancel"
        logClick(
            action = "cl_wish",
            actType = status,
            actResult = templateId.toString(),
            wishType = action,
            pageStyle = pageStyle
        )
    }

}
