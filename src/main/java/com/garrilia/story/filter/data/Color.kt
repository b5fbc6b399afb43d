package com.garrilia.story.filter.data

/**
 * RGBA colour with 0..255 channels: x red, y green, z blue, w alpha.
 */
data class Color(val x: Int, val y: Int, val z: Int, val w: Int)
