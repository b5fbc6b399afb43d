package story.presenter

import kotlinx.coroutines.CoroutineScope
import retrofit2.Response as NetResponse

class QueryStoryMoreJson(private val response: NetResponse<String>) {

    /**
     * A null body becomes the text "null", not an empty string.
     */
    suspend fun invokeOn(scope: CoroutineScope) = "${response.body()}"
}
