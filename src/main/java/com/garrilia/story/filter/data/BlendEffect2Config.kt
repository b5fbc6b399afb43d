/*
 * Holds settings for a two-image blend, each image with its own blend mode.
 */
package com.garrilia.story.filter.data

data class BlendEffect2Config(
    val blendMode1: Int,
    val resImageName1: String,
    val blendMode2: Int,
    val resImageName2: String,
    val alphaFactor: Float = 1f,
    val resParentPath: String? = null
)
