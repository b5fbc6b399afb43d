/*
 * Returns a Retrofit response's body as a string; a null body gives "null".
 */
package story.presenter

import kotlinx.coroutines.CoroutineScope
import retrofit2.Response

class QueryStoryMoreJson(private val response: Response<String>) {

    suspend fun invokeOn(scope: CoroutineScope) = "${response.body()}"
}
