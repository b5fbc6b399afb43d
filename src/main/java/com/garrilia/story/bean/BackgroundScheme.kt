/*
 * Carries a mutable alpha, colour value and enabled flag through Android Parcels. The fields are
 * written and read by position as float, long and int, so writeToParcel and createFromParcel must
 * keep the same order.
 */
package com.garrilia.story.bean

import android.os.Parcel
import android.os.Parcelable

data class BackgroundScheme(
    var alpha: Float,
    var colorValue: Long,
    var isEnabled: Boolean
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeFloat(alpha)
        out.writeLong(colorValue)
        // The flag is stored as an int, 1 for true and 0 for false, and any nonzero int reads back
        // as true.
        out.writeInt(if (isEnabled) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BackgroundScheme> {
            override fun createFromParcel(parcel: Parcel): BackgroundScheme {
                return BackgroundScheme(
                    parcel.readFloat(),
                    parcel.readLong(),
                    parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<BackgroundScheme?> {
                return arrayOfNulls(size)
            }
        }
    }
}
