/*
 * Carries a text style's full editable state, including nested background, shadow and stroke
 * schemes, and flattens it into a Parcel. Each nested scheme writes its own fields inline through
 * its writeToParcel and is rebuilt through its CREATOR, so the private constructor must read field
 * by field in the same order that writeToParcel writes.
 */
package com.garrilia.story.bean

import android.os.Parcel
import android.os.Parcelable

data class StyleData(
    var alignment: Int,
    var alpha: Float,
    var backgroundScheme: BackgroundScheme,
    var colorValue: Long,
    var fontName: String,
    var fontSize: Double,
    var shadowScheme: ShadowScheme,
    var strokeScheme: StrokeScheme,
    var isEditable: Boolean
): Parcelable {
    private constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readFloat(),
        BackgroundScheme.CREATOR.createFromParcel(parcel),
        parcel.readLong(),
        parcel.readString()!!,
        parcel.readDouble(),
        ShadowScheme.CREATOR.createFromParcel(parcel),
        StrokeScheme.CREATOR.createFromParcel(parcel),
        parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(alignment)
        parcel.writeFloat(alpha)
        backgroundScheme.writeToParcel(parcel, flags)
        parcel.writeLong(colorValue)
        parcel.writeString(fontName)
        parcel.writeDouble(fontSize)
        shadowScheme.writeToParcel(parcel, flags)
        strokeScheme.writeToParcel(parcel, flags)
        // The flag is stored as the int 1 or 0, and the constructor reads any non-zero int back as
        // true.
        parcel.writeInt(if (isEditable) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<StyleData> {
            override fun createFromParcel(parcel: Parcel): StyleData {
                return StyleData(parcel)
            }

            override fun newArray(size: Int): Array<StyleData?> {
                return arrayOfNulls(size)
            }
        }
    }


}
