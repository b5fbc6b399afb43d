package com.garrilia.story.filter.data

/**
 * 变换矩阵的结果
 */
data class TransformResult(
    val tx: Float,
    val ty: Float,
    val scaleX: Float,
    val scaleY: Float,
    val rotation: Float,
    val skewX: Float,
    val skewY: Float
)
