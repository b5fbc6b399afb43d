package story.presenter

import retrofit2.Response

// A missing body becomes the text "null".
internal fun recommendFromNetJson(body: Response<String>): String {
    // The result is never a Kotlin null, so callers must compare against the text.
    return body.body().toString()
}
