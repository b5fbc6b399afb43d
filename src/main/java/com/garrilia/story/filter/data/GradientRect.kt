/*
 * Groups the four corner colours of one rectangle.
 */
package com.garrilia.story.filter.data

data class GradientRect(
    val topLeft: Color,
    val topRight: Color,
    val bottomLeft: Color,
    val bottomRight: Color,
)
