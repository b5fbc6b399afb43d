/*
 * Stores a 2D transform as five floats: rotation, X and Y scale, and X and Y translation. It is
 * parceled in that fixed order. TransformAnimation also embeds it inline, so changing the order or
 * the count shifts every field written after it there.
 */
package com.garrilia.story.bean

import android.os.Parcel
import android.os.Parcelable

data class TransformData(
    val rotation: Float,
    val scaleX: Float,
    val scaleY: Float,
    val translationX: Float,
    val translationY: Float
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<TransformData> {
        override fun createFromParcel(parcel: Parcel): TransformData {
            // Kotlin evaluates these named arguments in the order written, so the reads run top to
            // bottom and match the write order below.
            return TransformData(
                rotation = parcel.readFloat(),
                scaleX = parcel.readFloat(),
                scaleY = parcel.readFloat(),
                translationX = parcel.readFloat(),
                translationY = parcel.readFloat()
            )
        }

        override fun newArray(size: Int): Array<TransformData?> {
            return Array<TransformData?>(size) { null }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeFloat(rotation)
        parcel.writeFloat(scaleX)
        parcel.writeFloat(scaleY)
        parcel.writeFloat(translationX)
        parcel.writeFloat(translationY)
    }

    override fun describeContents(): Int {
        return 0
    }
}
