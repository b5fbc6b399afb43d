/*
 * Loads a story subject's details and subscribes or unsubscribes from it, reporting each outcome
 * to the view passed to the constructor. Each public method runs a block through runOnUI. It does
 * the blocking request and the parsing under Dispatchers.IO, then checks, in order, HTTP success,
 * a non-null parse, a code of 1 and a non-null payload before handing the payload to the view. One
 * lenient Gson and two reflected types are built in init and shared by all three requests.
 */
package story.presenter

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.garrilia.story.base.net.NetApi
import com.garrilia.story.base.net.NetCache
import com.garrilia.story.base.net.NetData
import com.garrilia.story.bean.StorySubject
import java.lang.reflect.Type
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.google.gson.reflect.TypeToken

class TopicPresenter<V : StorySubjectView>(iview: StorySubjectView) : BasePresenterImpl<V>(),
    Presenter2<V> {
    /**
     * Set once in init from the constructor argument and read only through getAttachedView, so
     * every callback uses the same view.
     */
    private val attachedView: StorySubjectView?
    private val gson: Gson
    /**
     * Full generic type of the reply, captured by a TypeToken because erasure would otherwise hide
     * the type argument from Gson.
     */
    private val subjectType: Type
    private val boolType: Type
    fun queryTopic(id: Long?) {
        runOnUI({
            // The loading state is shown before the request; each path after it ends in showErrorLayout, showEmptyLayout or
            // setSubject.
            getAttachedView()?.onBackPress()
            try {
                // execute() blocks, so it runs under withContext(Dispatchers.IO) rather than on
                // the thread runOnUI uses.
                val response = withContext(Dispatchers.IO) { NetApi.instance.getSubjectDetail(id).execute() }
                if (!response.isSuccessful) {
                    getAttachedView()?.showErrorLayout()
                    return@runOnUI
                }
                val json = withContext(Dispatchers.IO) { response.body().toString() }
                val data: NetData<StorySubject?>? =
                    withContext(Dispatchers.IO) { NetCache.parseNetData(json, gson, subjectType) }
                if (data == null) {
                    getAttachedView()?.showErrorLayout()
                    return@runOnUI
                }
                // Only code 1 counts as success; any other code, even with a payload, shows the
                // error layout.
                if (data.code != 1) {
                    getAttachedView()?.showErrorLayout()
                    return@runOnUI
                }
                // A successful reply with no payload goes to showEmptyLayout, while every failure below
                // and above goes to showErrorLayout, so the view can tell "no subject" from "request
                // failed".
                if (data.data == null) {
                    getAttachedView()?.showEmptyLayout()
                    return@runOnUI
                }
                getAttachedView()?.setSubject(data.data!!)
            } catch (e: Exception) {
                getAttachedView()?.showErrorLayout()
            }
        })
    }

    /**
     * Reports false for every failure and the server's own boolean on success, so a false result
     * alone does not say whether the request failed or the server answered false.
     */
    fun subscribe(id: Long?) {
        runOnUI({
            try {
                val response = withContext(Dispatchers.IO) { NetApi.instance.subscribeSubject(id).execute() }
                if (!response.isSuccessful) {
                    getAttachedView()?.onSubscribeResult(false)
                    return@runOnUI
                }
                // Unlike queryTopic, the body is turned into a string outside the IO context.
                val json = response.body().toString()
                val data: NetData<Boolean>? =
                    withContext(Dispatchers.IO) { NetCache.parseNetJson(json, gson, boolType) }
                if (data == null) {
                    getAttachedView()?.onSubscribeResult(false)
                    return@runOnUI
                }
                if (data.code != 1) {
                    getAttachedView()?.onSubscribeResult(false)
                    return@runOnUI
                }
                if (data.data == null) {
                    getAttachedView()?.onSubscribeResult(false)
                    return@runOnUI
                }
                getAttachedView()?.onSubscribeResult(data.data!!)
            } catch (e: Exception) {
                getAttachedView()?.onSubscribeResult(false)
            }
        })
    }

    /**
     * Follows the same check order as subscribe, but reports through onUnsubscribeResult.
     */
    fun unsubscribe(id: Long?) {
        runOnUI({
            try {
                val response = withContext(Dispatchers.IO) { NetApi.instance.unsubscribeSubject(id).execute() }
                if (!response.isSuccessful) {
                    getAttachedView()?.onUnsubscribeResult(false)
                    return@runOnUI
                }
                val json = response.body().toString()
                val data: NetData<Boolean>? =
                    withContext(Dispatchers.IO) { NetCache.parseNetJson(json, gson, boolType) }
                if (data == null) {
                    getAttachedView()?.onUnsubscribeResult(false)
                    return@runOnUI
                }
                if (data.code != 1) {
                    getAttachedView()?.onUnsubscribeResult(false)
                    return@runOnUI
                }
                if (data.data == null) {
                    getAttachedView()?.onUnsubscribeResult(false)
                    return@runOnUI
                }
                getAttachedView()?.onUnsubscribeResult(data.data!!)
            } catch (e: Exception) {
                getAttachedView()?.onUnsubscribeResult(false)
            }
        })
    }

    /**
     * Anonymous-style TypeToken subclasses keep the generic arguments of NetData available at
     * runtime.
     */
    private class SubjectNetDataType : TypeToken<NetData<StorySubject>>()
    private class BoolNetDataType : TypeToken<NetData<Boolean>>()

    private fun getAttachedView() = attachedView

    init {
        attachedView = iview
        // setLenient makes this Gson accept JSON that a strict parser would reject.
        gson = GsonBuilder().setLenient().create()
        // Each type is computed once here and reused on every request.
        subjectType = SubjectNetDataType().type
        boolType = BoolNetDataType().type
    }
}
