/*
 * Pairs a RatioType with its numeric float ratio value.
 */
package com.garrilia.story.bean

data class RatioTypeWrapper(
    val ratioType: RatioType,
    val ratio: Float,
)
