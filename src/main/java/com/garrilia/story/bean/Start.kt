/*
 * Holds two ints and parcels them as timeScale then value. The reads in createFromParcel rely on
 * Kotlin evaluating arguments left to right to keep that order.
 */
package com.garrilia.story.bean

import android.os.Parcel
import android.os.Parcelable

data class Start(var timeScale: Int, var value: Int) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(timeScale)
        parcel.writeInt(value)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Start> {
        override fun createFromParcel(parcel: Parcel): Start {
            return Start(parcel.readInt(), parcel.readInt())
        }

        override fun newArray(size: Int): Array<Start?> {
            return arrayOfNulls(size)
        }
    }
}
