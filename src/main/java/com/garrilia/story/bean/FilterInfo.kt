/*
 * Moves a filter name, a list of float time values and an optional FilterParam through a Parcel.
 * writeToParcel writes the name, then the list size followed by each float, then a 0/1 flag and
 * the params. The private constructor reads them back in that same order.
 */
package com.garrilia.story.bean

import android.os.Parcel
import android.os.Parcelable

data class FilterInfo(
    var filter: String,
    var timeRange: List<Float>,
    var params: FilterParam?
) : Parcelable {

    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        ArrayList<Float>().apply {
            repeat(parcel.readInt()) {
                add(parcel.readFloat())
            }
        },
        if (parcel.readInt() != 0) FilterParam.CREATOR.createFromParcel(parcel) else null)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(filter)
        parcel.writeInt(timeRange.size)
        timeRange.forEach {
            parcel.writeFloat(it)
        }
        // A null params writes only the 0 flag, so the reader skips FilterParam and passes null.
        if (params == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            params!!.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FilterInfo> {
        override fun createFromParcel(parcel: Parcel): FilterInfo {
            return FilterInfo(parcel)
        }

        override fun newArray(size: Int): Array<FilterInfo?> {
            return arrayOfNulls(size)
        }
    }
}
