/*
 * Holds a page of Story templates with paging fields and a title pair, filled by Gson from JSON.
 */
package com.garrilia.story.bean

import cn.prime.story.android.R
import com.garrilia.story.BaseApplication
import com.google.gson.annotations.SerializedName

data class StoryData(
        val total: Int = 0,
        val isEnd: Int = 0,
        val nextFrom: Int = 0,
        @field:SerializedName(value = "templateList", alternate = ["items"])
    val templateList: ArrayList<Story>? = null,
    val title: String = BaseApplication.context.resources.getString(R.string.daily_recommend),
    val subtitle: String = BaseApplication.context.resources.getString(R.string.daily_recommend_desc)
)
