/*
 * Holds a description together with an optional list of Story items.
 */
package com.garrilia.story.bean

data class AutoStoryData(
    val desc: String,
    /*标题描述*/
    val list: ArrayList<Story>?/*数据列表*/
)
