/*
 * Mask shape entry with a title, resource id, type, reverse flag and softness.
 */
package com.garrilia.story.filter.data

data class MaskShapeBean(
    val shapeTitle: String,
    val shapeRes: Int,
    val maskType: String,
    var isReverse: Boolean = false,
    var softness: Float = 0f
)
