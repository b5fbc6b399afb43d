/*
 * Loads one story template by id and moves the StoryPlayCallback view through its no-network,
 * error, empty and data layouts. Everything runs in a runOnUI block. The HTTP call, body reading
 * and JSON parsing each hop to Dispatchers.IO, and view updates stay on the calling context. The
 * steps run in a fixed order: network check, HTTP success, parse result code, null data, and
 * finally delivery of the story.
 */
package story.presenter

import com.google.gson.reflect.TypeToken
import android.content.Context
import com.google.gson.GsonBuilder
import com.garrilia.story.BaseApplication
import com.garrilia.story.base.net.NetApi
import com.garrilia.story.base.net.NetCache
import com.garrilia.story.base.net.NetData
import com.garrilia.story.bean.Story
import com.garrilia.story.bean.StoryJsonDeserializer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.obvabex.common.net.CommonUtils

class TemplateDetailPresenter : BasePresenterImpl<StoryPlayCallback>() {

    /**
     * One Gson instance is built per presenter, with the Story deserializer and lenient parsing.
     */
    private val storyGson = GsonBuilder().registerTypeAdapter(Story::class.java, StoryJsonDeserializer(BaseApplication.context))
        .setLenient()
        .create()
    /**
     * The TypeToken keeps the full generic type NetData<Story> so the parser can read the nested
     * story.
     */
    private val netDataType = object : TypeToken<NetData<Story>>() {}.type

    fun queryTemplate(context: Context, templateId: Long) {
        runOnUI {
            view?.onBackPress()
            // Without a network, only the no-network layout is shown and no request is sent.
            if (!CommonUtils.isNetwork(view?.viewContext)) {
                view?.showNoNetworkLayout()
                return@runOnUI
            }
            try {
                // The blocking execute call runs on the IO dispatcher so the UI context is not
                // blocked.
                val response = withContext(Dispatchers.IO) {
                    NetApi.instance.getTemplateDetail(templateId).execute()
                }
                if (!response.isSuccessful) {
                    view?.showErrorLayout()
                    return@runOnUI
                }
                val fromNetJson = withContext(Dispatchers.IO) {
                    response.body().toString()
                }
                val netData: NetData<Story>? = withContext(Dispatchers.IO) {
                    NetCache.parseNetData(fromNetJson, storyGson, netDataType)
                }
                // Only code 1 counts as success. A null parse result or any other code shows the
                // error layout.
                if (netData == null || netData.code != 1) {
                    view?.showErrorLayout()
                    return@runOnUI
                }
                val data = netData.data
                // A successful reply that carries no story shows the empty layout rather than the
                // error layout.
                if (data == null) {
                    view?.showEmptyLayout()
                    return@runOnUI
                }
                view?.showDataLayout()
                view?.onStorySelected(data)
            } catch (e: Exception) {
                view?.showErrorLayout()
            }
        }
    }
}
