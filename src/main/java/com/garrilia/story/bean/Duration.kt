/*
 * Parcels two ints, timeScale then value, and createFromParcel reads them back in that same order
 * to build an equal instance. Both fields are mutable, so the rebuilt copy does not follow later
 * changes to the original.
 */
package com.garrilia.story.bean

import android.os.Parcel
import android.os.Parcelable

data class Duration(var timeScale: Int, var value: Int) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(timeScale)
        parcel.writeInt(value)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Duration> {
        override fun createFromParcel(parcel: Parcel): Duration {
            return Duration(parcel.readInt(), parcel.readInt())
        }

        override fun newArray(size: Int): Array<Duration?> {
            return arrayOfNulls(size)
        }
    }
}
