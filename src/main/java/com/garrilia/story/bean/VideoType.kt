/*
 * Pairs a string key with an int value and also extends BaseBackgroundType. It is parceled as the
 * string, then the int, and read back in that same order.
 */
package com.garrilia.story.bean

import android.os.Parcel
import android.os.Parcelable

data class VideoType(
    var key: String,
    var value: Int
) : BaseBackgroundType(), Parcelable {

    companion object CREATOR : Parcelable.Creator<VideoType> {
        override fun createFromParcel(parcel: Parcel): VideoType {
            // The named arguments are read top to bottom, and a null key makes !! throw a
            // NullPointerException.
            return VideoType(
                key = parcel.readString()!!,
                value = parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<VideoType?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(key)
        dest.writeInt(this.value)
    }
}
