package com.garrilia.story.bean

import com.google.gson.annotations.SerializedName

/**
 * One tab of a resource store (stickers, filters ...) with its resources.
 */
data class ResourceCategory(
    val id: Long,
    val name: String?,
    @SerializedName(value = "resources", alternate = ["filters"])
    val resources: ArrayList<Resource>?
)
