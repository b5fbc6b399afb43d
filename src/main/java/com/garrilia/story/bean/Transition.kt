/*
 * Holds a mutable duration and type pair. It is parceled as one float followed by one string and
 * read back in that same order.
 */
package com.garrilia.story.bean

import android.os.Parcel
import android.os.Parcelable

data class Transition(
    var duration: Float,
    var type: String,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeFloat(duration)
        parcel.writeString(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Transition> {
        override fun createFromParcel(parcel: Parcel): Transition {
            return Transition(
                duration = parcel.readFloat(),
                type = parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Transition?> {
            return arrayOfNulls(size)
        }
    }
}
