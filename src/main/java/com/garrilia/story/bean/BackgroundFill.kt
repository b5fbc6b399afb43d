/*
 * Holds an angle and a list of colour values stored as Long, and moves them through Android
 * Parcels. writeToParcel writes the angle, then the list size, then each value, and CREATOR reads
 * them back in that same order.
 */
package com.garrilia.story.bean

import android.os.Parcel
import android.os.Parcelable

data class BackgroundFill(
    val angle: Float, val colors: List<Long>
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeFloat(angle)
        out.writeInt(colors.size)
        colors.forEach {
            out.writeLong(it)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BackgroundFill> {
            override fun createFromParcel(parcel: Parcel): BackgroundFill {
                return BackgroundFill(
                    angle = parcel.readFloat(),
                    colors = kotlin.run {
                        // The count written before the values says how many longs to read, so a
                        // count of 0 gives an empty list.
                        val size = parcel.readInt()
                        (0 until size).map {
                            parcel.readLong()
                        }
                    }
                )
            }

            override fun newArray(size: Int): Array<BackgroundFill?> {
                return arrayOfNulls(size)
            }
        }

    }
}
