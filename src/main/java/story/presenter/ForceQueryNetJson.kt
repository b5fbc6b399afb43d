package story.presenter

import retrofit2.Response as NetResponse

// A missing body becomes the text "null".
internal fun forceQueryNetJson(response: NetResponse<String>): String {
    // The return type is non-null, so a missing body never reaches callers as null.
    return response.body().toString()
}
