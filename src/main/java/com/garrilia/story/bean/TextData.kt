/*
 * Describes one text element through its char spacing, frame, id, source type, style and text,
 * parceled as a flat sequence. The nested Frame and Style write and read their own fields inline.
 */
package com.garrilia.story.bean

import android.os.Parcel
import android.os.Parcelable

data class TextData(
    val charSpace: Float,
    val frame: Frame,
    val id: String,
    val sourceType: String,
    val style: Style,
    val text: String
):Parcelable {
    /**
     * Reads a float, a Frame, two strings, a Style and a string, mirroring writeToParcel. All
     * three strings use !!, so a null read there throws.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readFloat(),
        Frame.CREATOR.createFromParcel(parcel),
        parcel.readString()!!,
        parcel.readString()!!,
        Style.CREATOR.createFromParcel(parcel),
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeFloat(charSpace)
        frame.writeToParcel(parcel, flags)
        parcel.writeString(id)
        parcel.writeString(sourceType)
        style.writeToParcel(parcel,flags)
        parcel.writeString(text)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TextData> {
            override fun createFromParcel(parcel: Parcel): TextData {
                return TextData(parcel)
            }

            override fun newArray(size: Int): Array<TextData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
