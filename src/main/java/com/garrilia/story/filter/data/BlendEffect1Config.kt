/*
 * Holds settings for a single-image blend, with alpha defaulting to 1.
 */
package com.garrilia.story.filter.data

data class BlendEffect1Config(
    val blendMode: Int,
    val resParentPath: String? = null,
    val alphaFactor: Float = 1f,
    val resImageName: String
)
