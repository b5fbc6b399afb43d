/*
 * Holds nine cell integers, three indices and four floats as one immutable value; each defaults to
 * -1, so callers pass only the fields they need.
 */
package com.garrilia.story.filter.data

/**
 * As a data class it compares by all sixteen fields, and copy() replaces chosen fields while
 * keeping the rest.
 */
data class NineSliceUniform(
    val  cell0          : Int  = -1, // 0
    val  cell1          : Int  = -1, // 1
    val  cell2          : Int  = -1, // 2
    val  cell3          : Int  = -1, // 3
    val  cell4          : Int  = -1, // 4
    val  cell5          : Int  = -1, // 5
    val  cell6          : Int  = -1, // 6
    val  cell7          : Int  = -1, // 7
    val  cell8          : Int  = -1, // 8

    val  animIndex      : Int  = -1,
    val  targetIndex    : Int  = -1,
    val  sourceIndex    : Int  = -1,

    val  animRatio      : Float = -1f,
    val  borderRatio    : Float = -1f,
    val  textureWidth   : Float = -1f,
    val  textureHeight  : Float = -1f
) {

}
