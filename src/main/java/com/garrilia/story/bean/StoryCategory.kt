/*
 * A Parcelable category record whose parcel code @Parcelize generates. Only storyIndex and
 * numberOfChanges can change after construction.
 */
package com.garrilia.story.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class StoryCategory(
    val classifyId: Long, //分类ID
    val classifyName: String? = null, // 分类名称
    val icon: String? = null, // 分类图片
    val showIcon: Int = 0, // 是否显示图片
    var storyIndex: Int = 0, // 当前索引值
    var numberOfChanges: Int = 0 // 更换的次数

) : Parcelable {}
