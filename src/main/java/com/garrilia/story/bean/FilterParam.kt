/*
 * Moves a filter's angle, size and quantity through a Parcel as two floats and an int. FilterInfo
 * writes this object after its own presence flag and reads it back through the CREATOR. The write
 * order here must therefore match the order in which the private constructor reads.
 */
package com.garrilia.story.bean

import android.os.Parcel
import android.os.Parcelable

data class FilterParam(
    var angle: Float,
    var size: Float,
    var quantity: Int
) : Parcelable {

    private constructor(parcel: Parcel) : this(parcel.readFloat(), parcel.readFloat(), parcel.readInt())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeFloat(angle)
        parcel.writeFloat(size)
        parcel.writeInt(quantity)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FilterParam> {
        override fun createFromParcel(parcel: Parcel): FilterParam {
            return FilterParam(parcel)
        }

        override fun newArray(size: Int): Array<FilterParam?> {
            return arrayOfNulls(size)
        }
    }
}
