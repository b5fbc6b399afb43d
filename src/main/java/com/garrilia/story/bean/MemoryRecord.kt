/*
 * Keeps an id, type, optional style and time, defaulting to zero or null, and parcels them in
 * declaration order.
 */
package com.garrilia.story.bean

import android.os.Parcel
import android.os.Parcelable

data class MemoryRecord(
    var id: Long = 0,
    var type: Int = 0,
    var style: String? = null,
    var time: Long = 0
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeInt(type)
        dest.writeString(style)
        dest.writeLong(time)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<MemoryRecord> = object : Parcelable.Creator<MemoryRecord> {
            // Fields come back in writeToParcel's order, and style may be null because it is
            // written as a nullable string.
            override fun createFromParcel(source: Parcel): MemoryRecord = MemoryRecord(
                source.readLong(),
                source.readInt(),
                source.readString(),
                source.readLong()
            )
            override fun newArray(size: Int): Array<MemoryRecord?> = arrayOfNulls(size)
        }
    }
}
