/*
 * Stores one template scan entry (row id, template id, time) as a Parcelable, written and read as
 * three Longs.
 */
package com.garrilia.story.bean

import android.os.Parcel
import android.os.Parcelable

data class StoryScan(
        val _id: Long = 0,
        var templateId: Long = 0,
        var time: Long = 0
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(_id)
        parcel.writeLong(templateId)
        parcel.writeLong(time)
    }

    companion object CREATOR : Parcelable.Creator<StoryScan> {
        override fun createFromParcel(parcel: Parcel): StoryScan {
            // The three reads are positional and follow the write order _id, templateId, time;
            // swapping two would silently mix values, since all share one type.
            return StoryScan(
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<StoryScan?> {
            return arrayOfNulls(size)
        }
    }
}
