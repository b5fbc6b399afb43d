/*
 * Fetches the recommended templates for a given template from the network and keeps each non-empty
 * list in an in-memory map keyed by template id. For type 100, queryRecommendData first checks the
 * settings switch, then the cache. On a cache miss it runs the blocking request and the parsing on
 * the IO dispatcher, decoding Story entries with a Gson that has a custom deserializer. A failed
 * call, an exception, a code other than 1 or an empty list yields null. clearCache empties the
 * map, so later queries go back to the network.
 */
package com.garrilia.story.utils

import android.util.Log
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.garrilia.story.BaseApplication
import com.garrilia.story.base.net.NetApi
import com.garrilia.story.base.net.NetCache
import com.garrilia.story.base.net.NetData
import com.garrilia.story.bean.Story
import com.garrilia.story.bean.StoryData
import com.garrilia.story.bean.StoryJsonDeserializer
import story.presenter.AppSettings
import com.garrilia.story.utils.DebugConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import retrofit2.Call
import retrofit2.Response
import java.lang.reflect.Type

object PauseStoryRecommendHelper {

    /**
     * 内部创建 Gson，支持 Story 的自定义反序列化（依赖 Context）
     */
    private val storyGson: Gson = GsonBuilder()
        .registerTypeAdapter(Story::class.java, StoryJsonDeserializer(BaseApplication.context))
        .setLenient()
        .create()

    /**
     * NetData<StoryData> 的泛型 Type
     */
    private val netDataType: Type = object : TypeToken<NetData<StoryData>>() {}.type

    // 推荐模板缓存
    private val recommendCache = hashMapOf<Long, ArrayList<Story>>()

    fun clearCache() {
        recommendCache.clear()
    }

    /**
     * 构造获取推荐模板 JSON 的网络请求
     */
    @Throws(JSONException::class)
    private fun fetchRecommendJson(templateId: Long): Call<String> {
        return NetApi.instance.getTemplateRecommendRule(templateId)
    }

    /**
     * 根据当前模板的id查询推荐的模板列表
     *
     * @param type  调用来源，为100时需检查设置开关
     * @param template    当前模板
     */
    suspend fun queryRecommendData(type: Int, template: Story?) : ArrayList<Story>? {
        try {
            if (type == 100) {
                val manualRecommendOption: Boolean = AppSettings.isManualRecommendEnabled()
                if (!manualRecommendOption) {
                    return null
                }
            }

            val templateId = template?.id ?: return null
            if (recommendCache.containsKey(templateId)) {
                return recommendCache[templateId]
            }

            // 构造网络调用对象（传入模板id）并执行
            val templateRecommendResponse: Response<String> = withContext(Dispatchers.IO) {
                fetchRecommendJson(template.id).execute()
            }

            if (!templateRecommendResponse.isSuccessful) {
                return null
            }

            val netJson = withContext(Dispatchers.IO) {
                templateRecommendResponse.body().toString()
            }
            val netData: NetData<StoryData>? = withContext(Dispatchers.IO) {
                NetCache.parseNetData(netJson, storyGson, netDataType)
            }

            // Only code 1 counts as success; any other result returns null without caching, so the
            // next call for this id retries.
            if (netData == null || netData.code != 1) {
                return null
            }

            var recommendTemplates = netData.data?.templateList

            if (recommendTemplates.isNullOrEmpty()) {
                return null
            }
            recommendCache[templateId] = recommendTemplates
            return recommendTemplates
        } catch (e: Exception) {
            if (DebugConfig.DEBUG) {
                Log.e("RecommendHelper", "获取推荐模版失败：${e}")
            }
        }
        return null
    }
}
