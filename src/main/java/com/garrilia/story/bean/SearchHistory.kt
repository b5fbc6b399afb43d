package com.garrilia.story.bean

/**
 * 搜索历史数据
 */
data class SearchHistory(var keywords: List<String>)
