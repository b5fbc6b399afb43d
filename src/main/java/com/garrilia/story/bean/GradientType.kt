/*
 * GradientType pairs a string key with a Gradient as a BaseBackgroundType, and makes the pair
 * Parcelable.
 */
package com.garrilia.story.bean

import android.os.Parcel
import android.os.Parcelable

data class GradientType(
        var key: String,
        var value: Gradient
): BaseBackgroundType(), Parcelable {
    /**
     * readString()!! throws if the key was written as null. The Gradient is then read inline right
     * after the key, matching writeToParcel.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        Gradient.CREATOR.createFromParcel(parcel)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        value.writeToParcel(parcel, flags)
    }

    companion object CREATOR : Parcelable.Creator<GradientType> {
        override fun createFromParcel(parcel: Parcel): GradientType {
            return GradientType(parcel)
        }

        override fun newArray(size: Int): Array<GradientType?> {
            return arrayOfNulls(size)
        }
    }
}
