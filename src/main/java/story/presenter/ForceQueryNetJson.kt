package story.presenter

// A missing body becomes the text "null".
internal fun forceQueryNetJson(response: NetResponse<String>): String {
    // The return type is non-null, so a missing body never reaches callers as null.
    return response.body().toString()
}
