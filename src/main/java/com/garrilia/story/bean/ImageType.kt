/*
 * Carries a key/value string pair as a background type and sends it through an Android Parcel as
 * two strings, key first and then value.
 */
package com.garrilia.story.bean

import android.os.Parcel
import android.os.Parcelable

data class ImageType constructor(var key: String, var value: String) : BaseBackgroundType(), Parcelable {

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<ImageType> {
            override fun createFromParcel(parcel: Parcel): ImageType {
                // The first string read becomes key and the second becomes value, matching the
                // write order below.
                return ImageType(parcel.readString()!!, parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<ImageType?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(key)
            writeString(value)
        }
    }

}
