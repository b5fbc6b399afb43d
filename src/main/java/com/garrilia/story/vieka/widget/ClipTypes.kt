package com.garrilia.story.vieka.widget

/**
 * The "delete the middle" clip type: two kept ranges of one video, both played.
 */
fun clipTypeAll(): Int = IntConstants.getOneValue()

/** Clip combinations of the video clip tool. */
object ClipCombination {
    /** The combination that splits the video into two kept ranges. */
    @JvmStatic
    fun splitIndex(): Int = clipTypeAll()
}
