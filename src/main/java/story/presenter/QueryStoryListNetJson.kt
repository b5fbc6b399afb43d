package story.presenter

import retrofit2.Response as NetResponse

// A missing body becomes the text "null".
internal fun queryStoryListNetJson(response: NetResponse<String>): String {
    // The result is never a Kotlin null, so callers must compare against the text.
    return response.body().toString()
}
