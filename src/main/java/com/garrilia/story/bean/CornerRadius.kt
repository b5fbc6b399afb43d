/*
 * Parcels four corner radii as floats in the order top left, top right, bottom right, bottom left.
 * createFromParcel reads them back in that same order, which is also the constructor's parameter
 * order.
 */
package com.garrilia.story.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * Corner radii of a text frame, clockwise from the top left.
 */
data class CornerRadius(
    var topLeft: Float,
    var topRight: Float,
    var bottomRight: Float,
    var bottomLeft: Float
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The order of these writes is the parcel format. Changing it here without changing
        // createFromParcel would swap corners.
        parcel.writeFloat(topLeft)
        parcel.writeFloat(topRight)
        parcel.writeFloat(bottomRight)
        parcel.writeFloat(bottomLeft)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CornerRadius> {
        override fun createFromParcel(parcel: Parcel): CornerRadius {
            return CornerRadius(parcel.readFloat(), parcel.readFloat(), parcel.readFloat(), parcel.readFloat())
        }

        override fun newArray(size: Int): Array<CornerRadius?> {
            return arrayOfNulls(size)
        }
    }
}
