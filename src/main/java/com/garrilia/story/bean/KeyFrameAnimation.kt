/*
 * Holds keyframe tracks for scale, translation, rotation and alpha, plus size and anchor-point
 * float lists, and flattens them into a Parcel. Each list goes out as an Int count followed by its
 * items, in the fixed order scaleX, scaleY, translateX, translateY, rotate, alpha, size,
 * anchorPoint. createFromParcel reads back exactly that sequence, so the writer and the reader
 * must always change together.
 */
package com.garrilia.story.bean

import android.os.Parcel
import android.os.Parcelable

data class KeyFrameAnimation(
    var scaleX: MutableList<KeyFrameAttribute>,
    var scaleY: MutableList<KeyFrameAttribute>,
    var translateX: MutableList<KeyFrameAttribute>,
    var translateY: MutableList<KeyFrameAttribute>,
    var rotate: MutableList<KeyFrameAttribute>,
    var alpha: MutableList<KeyFrameAttribute>,
    var size: MutableList<Float>,
    var anchorPoint: MutableList<Float>
) : Parcelable {
    /**
     * Returns 0, meaning no special contents flag is declared for this object.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * An empty list writes only its count of 0. Attributes are written inline through their own
     * writeToParcel rather than through writeParcelable, so no class name comes before them. The
     * reader must therefore call KeyFrameAttribute.createFromParcel directly.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(scaleX.size)
        scaleX.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeInt(scaleY.size)
        scaleY.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeInt(translateX.size)
        translateX.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeInt(translateY.size)
        translateY.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeInt(rotate.size)
        rotate.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeInt(alpha.size)
        alpha.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeInt(size.size)
        // size and anchorPoint are plain Float lists written raw; for example, an anchorPoint of
        // [0.5, 0.5] becomes 2, 0.5f, 0.5f.
        size.forEach { parcel.writeFloat(it) }
        parcel.writeInt(anchorPoint.size)
        anchorPoint.forEach { parcel.writeFloat(it) }
    }

    companion object CREATOR : Parcelable.Creator<KeyFrameAnimation> {
        /**
         * Mirrors writeToParcel step for step: it reads a count, presizes an ArrayList with it and
         * then reads that many items. Example: a scaleX count of 2 reads two attributes before
         * reading scaleY's count. Reordering any block here or in writeToParcel shifts every later
         * read.
         */
        override fun createFromParcel(parcel: Parcel): KeyFrameAnimation {
            val scaleXCount = parcel.readInt()
            val scaleX = ArrayList<KeyFrameAttribute>(scaleXCount)
            repeat(scaleXCount) {
                scaleX.add(KeyFrameAttribute.createFromParcel(parcel))
            }
            val scaleYCount = parcel.readInt()
            val scaleY = ArrayList<KeyFrameAttribute>(scaleYCount)
            repeat(scaleYCount) {
                scaleY.add(KeyFrameAttribute.createFromParcel(parcel))
            }
            val translateXCount = parcel.readInt()
            val translateX = ArrayList<KeyFrameAttribute>(translateXCount)
            repeat(translateXCount) {
                translateX.add(KeyFrameAttribute.createFromParcel(parcel))
            }
            val translateYCount = parcel.readInt()
            val translateY = ArrayList<KeyFrameAttribute>(translateYCount)
            repeat(translateYCount) {
                translateY.add(KeyFrameAttribute.createFromParcel(parcel))
            }
            val rotateCount = parcel.readInt()
            val rotate = ArrayList<KeyFrameAttribute>(rotateCount)
            repeat(rotateCount) {
                rotate.add(KeyFrameAttribute.createFromParcel(parcel))
            }
            val alphaCount = parcel.readInt()
            val alpha = ArrayList<KeyFrameAttribute>(alphaCount)
            repeat(alphaCount) {
                alpha.add(KeyFrameAttribute.createFromParcel(parcel))
            }
            val sizeCount = parcel.readInt()
            val size = ArrayList<Float>(sizeCount)
            repeat(sizeCount) {
                size.add(parcel.readFloat())
            }
            val anchorPointCount = parcel.readInt()
            val anchorPoint = ArrayList<Float>(anchorPointCount)
            repeat(anchorPointCount) {
                anchorPoint.add(parcel.readFloat())
            }
            // The rebuilt object gets fresh ArrayLists, so its lists stay mutable as the declared
            // MutableList type requires.
            return KeyFrameAnimation(
                scaleX, scaleY, translateX, translateY, rotate,
                alpha, size, anchorPoint
            )
        }

        /**
         * Called by the framework when unparceling arrays; every slot starts as null.
         */
        override fun newArray(size: Int) = arrayOfNulls<KeyFrameAnimation>(size)
    }
}
