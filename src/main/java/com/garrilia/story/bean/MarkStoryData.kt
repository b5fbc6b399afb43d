/*
 * Carries one story item's id, name, URLs, file-size text, pay fields, ratio and update time
 * across Android components as a Parcelable.
 */
package com.garrilia.story.bean

import android.os.Parcel
import android.os.Parcelable

data class MarkStoryData(
    var id: Long,
    var name: String?,
    var staticUrl: String?,
    var dynamicUrl: String?,
    var templateUrl: String?,
    var fileSize: String?,
    var m3u8Url: String?,
    var isPayed: Int = 0,
    var payType: Int = 0,
    var ratio: Float = 0f,
    var updateTime: Long = 0,
) : Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Fields are written in constructor order because createFromParcel passes its reads
        // positionally, so the two lists must stay aligned.
        parcel.writeLong(id)
        // writeString and readString preserve null, so the nullable strings round-trip unchanged.
        parcel.writeString(name)
        parcel.writeString(staticUrl)
        parcel.writeString(dynamicUrl)
        parcel.writeString(templateUrl)
        parcel.writeString(fileSize)
        parcel.writeString(m3u8Url)
        parcel.writeInt(isPayed)
        parcel.writeInt(payType)
        parcel.writeFloat(ratio)
        parcel.writeLong(updateTime)
    }

    companion object CREATOR : Parcelable.Creator<MarkStoryData> {
        /**
         * All eleven values are always read from the parcel, so the constructor defaults only
         * apply to objects built in code.
         */
        override fun createFromParcel(parcel: Parcel) = MarkStoryData(
            parcel.readLong(), parcel.readString(), parcel.readString(), parcel.readString(),
            parcel.readString(), parcel.readString(), parcel.readString(),
            parcel.readInt(), parcel.readInt(), parcel.readFloat(), parcel.readLong()
        )

        override fun newArray(size: Int) = arrayOfNulls<MarkStoryData>(size)
    }
}
