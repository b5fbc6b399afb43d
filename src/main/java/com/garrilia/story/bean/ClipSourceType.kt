/*
 * Pairs a SourceType key with an optional string value and makes the pair parcelable. Clip writes
 * this object inline after a presence flag. The key travels as its enum name, and the value may be
 * null.
 */
package com.garrilia.story.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * clip 内部file 素材查看 [SourceType]
 */
data class ClipSourceType(
    var key: SourceType,
    var value: String?
) : Parcelable {
    /**
     * Reads the key name and then the value, in the same order writeToParcel writes them; an
     * unknown or missing key name throws.
     */
    constructor(parcel: Parcel) : this(
        SourceType.valueOf(parcel.readString()!!),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key.name)
        parcel.writeString(value)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ClipSourceType> {
            override fun createFromParcel(parcel: Parcel): ClipSourceType {
                return ClipSourceType(parcel)
            }

            override fun newArray(size: Int): Array<ClipSourceType?> {
                return arrayOfNulls(size)
            }
        }
    }

}
