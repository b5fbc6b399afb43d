/*
 * Pairs a numeric id with a name and passes it through Android Parcels. The id is written first
 * and the name second, and they are read back in that order.
 */
package com.garrilia.story.bean

import android.os.Parcel
import android.os.Parcelable

data class Classify(
    val id: Long,
    val name: String
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(id)
        out.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Classify> {
            override fun createFromParcel(parcel: Parcel): Classify {
                return Classify(
                    parcel.readLong(), parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<Classify?> {
                return arrayOfNulls(size)
            }
        }
    }
}
