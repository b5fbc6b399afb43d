/*
 * Loads music categories for a view. It first shows any cached JSON, then fetches fresh data from
 * the network, doing reads, parsing and writes on IO dispatchers and updating the view in the
 * runOnUI block. The cache flag, set once cached categories are shown, drives every failure path.
 * With cached data already visible, errors, empty results and blocked requests keep the data
 * layout; otherwise the view shows the matching error, empty or no-network layout. A fresh
 * response that parses with code 1 and a non-empty list replaces the shown categories and is
 * written back under the same cache key.
 */
package story.presenter

import android.text.TextUtils
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import story.presenter.AppContext
import com.garrilia.story.base.net.NetApi
import com.garrilia.story.base.net.NetCache
import com.garrilia.story.base.net.NetData
import com.garrilia.story.bean.MusicCategoryData
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

class MusicCategoryPresenter: BasePresenterImpl<MusicCategoryView>() ,StoryCoverListener<MusicCategoryView>{

    /**
     * Lenient Gson instance shared by both cache parsing and network parsing.
     */
    private val gson = GsonBuilder().setLenient().create()
    /**
     * Runtime type for NetData<MusicCategoryData>, which Gson needs because generic arguments are
     * erased.
     */
    private val dataType = MusicCategoryDataType().type


    fun queryMusicClassify() {
        runOnUI {
            var cache = false

            view?.onBackPress()
            val jsonStr = withContext(Dispatchers.IO) {
                NetCache.readCache(AppContext.getContext(),"category_music_key", 0, false)
            }

            var data = withContext(Dispatchers.IO) {
                jsonStr?.let { NetCache.parseNetData<NetData<MusicCategoryData>>(it, gson, dataType) }?.data?.classifyList
            }
            // Cached categories are shown before any request, so they stay visible even if the
            // request later fails.
            if(!data.isNullOrEmpty()){
                view?.showDataLayout()
                view?.loadCategories(data)
                cache = true
            }

            // When this check fails, no request is made, and cached data stays on screen if there
            // is any.
            if(!org.obvabex.common.net.a.a(view?.viewContext))
            {
                postRequestError(cache)
                return@runOnUI
            }

            try {
                val result = withContext(Dispatchers.IO) {
                    NetApi.getInstance().getMusicClassifyList().execute()
                }

                if(!result.isSuccessful){
                    postFailure(cache)
                    return@runOnUI
                }

                val netJsonStr = withContext(Dispatchers.IO) {
                    result.body().toString()
                }

                // Skip reloading when the fresh response matches the cached one, ignoring "logId"
                if(cache&&netJsonStr.isNotEmpty()&&!jsonStr.isNullOrEmpty()){
                    val new = JSONObject(netJsonStr)
                    val old = JSONObject(jsonStr)

                    new.remove("logId")
                    old.remove("logId")

                    if(TextUtils.equals(new.toString(),old.toString())){
                        view?.showDataLayout()
                        return@runOnUI
                    }
                }

                val netData = withContext(Dispatchers.IO) {
                    NetCache.parseNetData<NetData<MusicCategoryData>>(netJsonStr, gson, dataType)
                }

                // An unparsable body or any code other than 1 is handled like an unsuccessful
                // response.
                if(netData==null||netData.code != 1){
                    postFailure(cache)
                    return@runOnUI
                }
                data= withContext(Dispatchers.IO) {
                    netData.data?.classifyList
                }
                if(data.isNullOrEmpty()){
                    postEmpty(cache)
                    return@runOnUI
                }
                view?.showDataLayout()
                view?.loadCategories(data)


                // The cache is written only after a non-empty list was shown, so an empty or
                // failed response never overwrites a stored one.
                withContext(Dispatchers.IO) {
                    NetCache.writeCache(AppContext.getContext(),netJsonStr,"category_music_key", false)
                }


            } catch (ioException: IOException) {
                ioException.printStackTrace()
                postFailure(cache)
            } catch (jsonException: JSONException) {
                jsonException.printStackTrace()
                postFailure(cache)
            }
        }
    }

    private fun postRequestError(cache: Boolean) {
        if (cache) {
            view?.showDataLayout()
        } else {
            view?.showNoNetworkLayout()
        }
    }

    private fun postFailure(cache: Boolean) {
        if (cache) {
            view?.showDataLayout()
        } else {
            view?.showErrorLayout()
        }
    }

    private fun postEmpty(cache: Boolean) {
        if (cache) {
            view?.showDataLayout()
        } else {
            view?.showEmptyLayout()
        }
    }

    /**
     * Subclassing TypeToken captures the full generic type for Gson.
     */
    class MusicCategoryDataType:TypeToken<NetData<MusicCategoryData>>()

    companion object {
        private const val DEBUG = BuildConfig.DEBUG
    }
}
