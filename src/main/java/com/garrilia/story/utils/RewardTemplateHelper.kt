/*
 * Holds a fetched list of template stories and picks one at random per call, storing picked ids in
 * preferences with the date so a template is not picked twice in one day. loadRewardTemplates
 * fills vipTemplates from the network in an IO coroutine, and pickRandomTemplate returns null
 * until that has succeeded. isRewardedTemplate and resetRewardTemplatesIfNewDay read and clear the
 * same stored id set.
 */
package com.garrilia.story.utils

import android.util.Log
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.garrilia.story.BaseApplication
import com.garrilia.story.base.net.NetApi
import com.garrilia.story.base.net.NetCache
import com.garrilia.story.base.net.NetData
import com.garrilia.story.bean.Story
import com.garrilia.story.bean.StoryData
import com.garrilia.story.bean.StoryJsonDeserializer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.lang.reflect.Type
import retrofit2.Call
import story.presenter.AppContext
import story.presenter.AppSettings
import story.presenter.DateFormatter
import com.google.gson.reflect.TypeToken
import story.presenter.PrefsUtils

object RewardTemplateHelper {

    /**
     * Public and mutable; null or empty until a load succeeds, and written from an IO coroutine.
     */
    var vipTemplates: ArrayList<Story>? = null

    /**
     * Story objects go through the registered deserializer, and lenient mode accepts loosely
     * formed JSON.
     */
    private val gson: Gson = GsonBuilder()
        .registerTypeAdapter(
            Story::class.java,
            StoryJsonDeserializer(BaseApplication.context)
        )
        .setLenient()
        .create()

    /**
     * The TypeToken keeps the generic NetData<StoryData> type, which a plain class literal would
     * lose.
     */
    private val netDataType: Type = object : TypeToken<NetData<StoryData>>() {}.type

    fun isRewardedTemplate(story: Story?): Boolean {
        val set = PrefsUtils.getStringSet2("reward_template_ids") ?: emptySet()
        // Ids are compared as strings; a null story yields "null", which matches only if that text
        // was stored.
        return story?.id.toString() in set
    }

    /**
     * Clears only the ids; the date is rewritten by pickRandomTemplate.
     */
    fun resetRewardTemplatesIfNewDay() {
        val prefDate = PrefsUtils.getString3("reward_template_date")
        val today = DateFormatter.format(
            System.currentTimeMillis(), "yyyy/MM/dd"
        )
        if (prefDate != today) {
            PrefsUtils.putStringSet2("reward_template_ids", emptySet())
        }
    }

    /**
     * 从 vipTemplates 中随机选**一个**模版，当天已选过的不再重复。
     */
    fun pickRandomTemplate(): Story? {
        val templates = vipTemplates
        if (templates.isNullOrEmpty()) return null
        var rewardedIds = PrefsUtils.getStringSet2("reward_template_ids") ?: emptySet()
        val prefDate = PrefsUtils.getString3(
            "reward_template_date"
        )
        val today = DateFormatter.format(
            System.currentTimeMillis(), "yyyy/MM/dd"
        )
        // Clearing once every template has been used keeps the loop below from spinning forever.
        // Example: 5 templates whose ids are all stored start over.
        if (templates.all { it.id.toString() in rewardedIds } || prefDate != today) {
            rewardedIds = emptySet()
        }
        val st = System.currentTimeMillis()
        var selectedTemplate: Story
        var id: String
        do {
            // Each pass picks uniformly, so with 1 of 5 templates unpicked the loop averages about
            // 5 passes.
            selectedTemplate = templates[templates.indices.random()]
            id = selectedTemplate.id.toString()
        } while (id in rewardedIds)
        // Saves the (possibly reset) earlier ids plus this pick, stamped with today, so after a
        // day change the set holds only today's picks.
        PrefsUtils.putStringSet2("reward_template_ids", rewardedIds + id)
        PrefsUtils.put("reward_template_date", today)

        if (BaseApplication.isDebug()) {
            Log.d("RewardTemplateHelper", "随机模版用时：${System.currentTimeMillis() - st}")
        }
        return selectedTemplate
    }

    private fun fetchTemplatesJson(source: Int, limit: Int, seed: Long): Call<String> {
        return NetApi.instance.getSubjectStoryList(source, limit, seed)
    }

    fun loadRewardTemplates() {
        // A new scope is created per call and never cancelled; the work runs on the IO dispatcher.
        MainScope().launch(Dispatchers.IO) {
            if (!org.obvabex.common.net.NetworkUtils.isNetworkAvailable(AppContext.context)) return@launch
            // 已有模板时不再重复加载
            if (!vipTemplates.isNullOrEmpty()) return@launch
            try {
                val seed = AppSettings.getTemplateSeed()

                val response = withContext(Dispatchers.IO) {
                    // Int.MAX_VALUE as the limit asks for every template; execute() blocks the IO
                    // thread until the response arrives.
                    fetchTemplatesJson(0, Int.MAX_VALUE, seed).execute()
                }

                if (response.isSuccessful()) {
                    val jsonString = withContext(Dispatchers.IO) { response.body().toString() }
                    val netData = withContext(Dispatchers.IO) {
                        NetCache.parseNetData<NetData<StoryData>>(jsonString, gson, netDataType)
                    }
                    // Only code 1 is accepted, and a null templateList then sets vipTemplates to
                    // null; any other code leaves it unchanged.
                    if (netData?.code == 1) {
                        val templates = netData.data?.templateList
                        vipTemplates = templates
                    }
                }
            } catch (e: Exception) {
                if (BaseApplication.isDebug()) {
                    Log.e("RewardTemplateHelper", e.toString())
                }
            }
        }
    }
}
