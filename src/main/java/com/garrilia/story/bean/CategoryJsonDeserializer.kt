/*
 * Turns a Gson JsonElement into CategoryData by reparsing it with org.json. It then reads three
 * top-level integers and maps each entry of the channel relation array to a StoryCategory. The opt
 * getters give 0 for missing numbers and an empty string for missing strings. A null element gives
 * null rather than an exception.
 */
package com.garrilia.story.bean

import android.content.Context
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import org.json.JSONArray
import org.json.JSONObject
import java.lang.reflect.Type

class CategoryJsonDeserializer(
    val context: Context
) : JsonDeserializer<CategoryData> {
    override fun deserialize(
        element: JsonElement?, type: Type?, context: JsonDeserializationContext?
    ): CategoryData? {
        val jsonObject: JsonObject = element?.asJsonObject ?: return null
        // The round trip through a string makes the org.json opt lookups available, and these
        // return defaults instead of throwing.
        val bigJsonObject = JSONObject(jsonObject.toString())
        val total = bigJsonObject.optInt("total")
        val isEnd = bigJsonObject.optInt("isEnd")
        val nextFrom = bigJsonObject.optInt("nextFrom")
        val listClassify = ArrayList<StoryCategory>()
        // If the key is missing, the list stays empty but is still non-null.
        val jsonArray: JSONArray? = bigJsonObject.optJSONArray("epgSchedulingChannelRelationCustomVoList")
        if (jsonArray != null) {
            for (i in 0 until jsonArray.length()) {
                // An entry that is not a JSON object fails the cast with a ClassCastException.
                val it = (jsonArray[i] ?: throw NullPointerException("null cannot be cast to non-null type org.json.JSONObject")) as JSONObject
                val epgSchedulingChannelReId = it.optLong("epgSchedulingChannelReId")
                val channelName = it.optString("channelName")
                val channelPicture = it.optString("channelPicture")
                val numberOfChanges = it.optInt("numberOfChanges")
                // Every category gets the fixed values 1 and 0 for its fourth and fifth
                // constructor arguments.
                listClassify.add(StoryCategory(epgSchedulingChannelReId, channelName, channelPicture, 1, 0, numberOfChanges))
            }
        }
        val categoryData = CategoryData(total, isEnd, nextFrom, listClassify)
        return categoryData
    }
}
