package com.garrilia.story.filter.data

/**
 * @param resParentPath filePath 图片父目录路径
 * @param resImageName 图片名称
 */
data class LUTConfig(
    val uniAlpha: Float,
    val resParentPath: String? = null,
    val resImageName: String,
)
