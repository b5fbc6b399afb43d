/*
 * Immutable edge coordinates plus a rotation angle, with a hand-written toString listing all five.
 */
package com.garrilia.story.vieka.data

data class PicInPicRect(val left: Float, val top: Float, val right: Float, val bottom: Float, val angle: Float) {

    override fun toString(): String {
        return "PicInPicRect(left=$left, top=$top, right=$right, bottom=$bottom,angle=$angle)"
    }

}
