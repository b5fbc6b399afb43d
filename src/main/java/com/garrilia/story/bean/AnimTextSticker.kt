/*
 * Pairs a Data and a TimeRange with a uuid string and flattens both nested objects into the same
 * Parcel with no presence markers. Each of them must therefore be non-null, and each is read back
 * through its own CREATOR in the order it was written.
 */
package com.garrilia.story.bean

import android.os.Parcel
import android.os.Parcelable

data class AnimTextSticker(
    val data:Data,
    val timeRange:TimeRange,
    val uuid:String
):Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        data.writeToParcel(parcel,flags)
        timeRange.writeToParcel(parcel,flags)
        parcel.writeString(uuid)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AnimTextSticker> {
        override fun createFromParcel(parcel: Parcel): AnimTextSticker {
            return AnimTextSticker(
                Data.CREATOR.createFromParcel(parcel),
                TimeRange.CREATOR.createFromParcel(parcel),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<AnimTextSticker?> {
            return arrayOfNulls(size)
        }
    }
}
