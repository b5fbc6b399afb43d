/*
 * Parcels a text sticker in a fixed order. The text goes out first through TextData's own parcel
 * format, then the editable flag as an int. Each optional animation follows behind a 1 or 0
 * presence flag. createFromParcel reads in exactly that order, so a change to either side must be
 * mirrored on the other.
 */
package com.garrilia.story.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * The content of an animated text sticker: its text with frame and style, and the animations it
 * shows and hides with.
 */
data class Data(
    val textData: TextData,
    val isEditable: Boolean,
    val showAnimation: TextAnimation?,
    val hideAnimation: TextAnimation?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        textData.writeToParcel(parcel, flags)
        // Booleans are written as ints, and the reader treats any nonzero value as true.
        parcel.writeInt(if (isEditable) 1 else 0)
        showAnimation?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
        hideAnimation?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Data> {
        override fun createFromParcel(parcel: Parcel): Data {
            return Data(
                TextData.CREATOR.createFromParcel(parcel),
                parcel.readInt() != 0,
                parcel.readInt().takeIf { it != 0 }?.let { TextAnimation.CREATOR.createFromParcel(parcel) },
                parcel.readInt().takeIf { it != 0 }?.let { TextAnimation.CREATOR.createFromParcel(parcel) }
            )
        }

        override fun newArray(size: Int): Array<Data?> {
            return arrayOfNulls(size)
        }
    }
}
