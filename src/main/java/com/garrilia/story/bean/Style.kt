/*
 * Holds a text style's alignment, color value and font name and flattens it into an Android
 * Parcel. The private parcel constructor reads the fields in exactly the order writeToParcel
 * writes them.
 */
package com.garrilia.story.bean

import android.os.Parcel
import android.os.Parcelable

data class Style(
    val alignment: Int,
    val colorValue: Long,
    val fontName: String
): Parcelable {
    /**
     * Reads an int, a long and then a string, mirroring writeToParcel; if either side is
     * reordered, every later field is misread.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readLong(),
        parcel.readString()!!
    )
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(alignment)
        parcel.writeLong(colorValue)
        parcel.writeString(fontName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Style> {
            override fun createFromParcel(parcel: Parcel): Style {
                return Style(parcel)
            }

            override fun newArray(size: Int): Array<Style?> {
                return arrayOfNulls(size)
            }
        }
    }
}
