/*
 * Wraps a nullable string list, so null and empty stay distinct.
 */
package com.garrilia.story.bean

import java.util.ArrayList

data class SearchDataSuggest(
    val suggestList: ArrayList<String>?
)
