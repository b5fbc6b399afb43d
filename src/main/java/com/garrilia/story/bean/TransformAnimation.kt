/*
 * Holds one animation's settings: level, mode, timing values, a list of time points, transition
 * types and a nested TransformData. It moves through Android parcels by pairing writeToParcel with
 * CREATOR.createFromParcel, which must read every field in exactly the order it was written. The
 * timeRange list is written as a count followed by that many floats. The nested TransformData is
 * written inline, with no marker around it, so this layout also depends on TransformData's field
 * order.
 */
package com.garrilia.story.bean

import android.os.Parcel
import android.os.Parcelable

data class TransformAnimation(
    val animationLevel: String,
    val animationMode: String,
    val elementAnimationDuration: Float,
    val maxElementAnimationInterval: Float,
    val timeRange: List<Float>,
    val timeTransitionType: String,
    val transformData: TransformData,
    val transitionType: String,
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<TransformAnimation> {
        override fun createFromParcel(parcel: Parcel): TransformAnimation {
            // Each readString()!! throws a NullPointerException if the parcel holds a null at that
            // position, so the writer must always supply a non-null string.
            val animationLevel = parcel.readString()!!
            val animationMode = parcel.readString()!!
            val elementAnimationDuration = parcel.readFloat()
            val maxElementAnimationInterval = parcel.readFloat()
            val timeRange = run {
                // This is the count written before the floats; for example, [0.0, 2.5] was written
                // as 2, 0.0, 2.5, so the loop reads two floats.
                val size = parcel.readInt()
                val list = ArrayList<Float>(size)
                for (i in 0 until  size) {
                    list.add(parcel.readFloat())
                }
                list
            }
            val timeTransitionType = parcel.readString()!!
            // Nothing marks where the nested data starts or ends, so this call must consume
            // exactly the five floats that TransformData.writeToParcel writes.
            val transformData = TransformData.CREATOR.createFromParcel(parcel)
            val transitionType = parcel.readString()!!
            return TransformAnimation(
                animationLevel = animationLevel,
                animationMode = animationMode,
                elementAnimationDuration = elementAnimationDuration,
                maxElementAnimationInterval = maxElementAnimationInterval,
                timeRange = timeRange,
                timeTransitionType = timeTransitionType,
                transformData = transformData,
                transitionType = transitionType
            )
        }

        override fun newArray(size: Int): Array<TransformAnimation?> {
            return Array<TransformAnimation?>(size) { null }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.animationLevel)
        parcel.writeString(this.animationMode)
        parcel.writeFloat(this.elementAnimationDuration)
        parcel.writeFloat(this.maxElementAnimationInterval)
        timeRange.let { array ->
            parcel.writeInt(array.size)
            for (i in array){
                parcel.writeFloat(i)
            }
        }
        parcel.writeString(this.timeTransitionType)
        // The nested object is written in place instead of through writeParcelable, so the reader
        // has to call TransformData.CREATOR directly at this same point.
        transformData.writeToParcel(parcel, flags)
        parcel.writeString(transitionType)
    }

    override fun describeContents(): Int {
        return 0
    }
}
