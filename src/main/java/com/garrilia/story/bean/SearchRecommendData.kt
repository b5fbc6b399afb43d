package com.garrilia.story.bean

import java.util.ArrayList

/**
 * 搜索推荐_搜索结果数据
 */
data class SearchRecommendData(
    val total: Int,
    val isEnd: Int,
    val nextFrom: Int,
    val templateList: ArrayList<Story>?
)
