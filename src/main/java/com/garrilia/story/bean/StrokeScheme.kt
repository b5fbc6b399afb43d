/*
 * Holds a stroke's alpha, color value, on/off flag and width, and copies them to and from a Parcel
 * in a fixed order: float, long, int, float.
 */
package com.garrilia.story.bean

import android.os.Parcel
import android.os.Parcelable

data class StrokeScheme(
    var alpha: Float,
    var colorValue: Long,
    var isEnabled: Boolean,
    var width: Float
) : Parcelable {

    /**
     * isEnabled is read back from an int, so any nonzero value gives true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readFloat(),
        parcel.readLong(),
        parcel.readInt() != 0,
        parcel.readFloat()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeFloat(alpha)
        parcel.writeLong(colorValue)
        // The flag is written as 1 or 0.
        parcel.writeInt(if (isEnabled) 1 else 0)
        parcel.writeFloat(width)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StrokeScheme> {
        override fun createFromParcel(parcel: Parcel): StrokeScheme {
            return StrokeScheme(parcel)
        }

        override fun newArray(size: Int): Array<StrokeScheme?> {
            return arrayOfNulls(size)
        }
    }
}
