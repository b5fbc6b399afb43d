/*
 * Carries a mask's size, canvas size, inversion flag, transform, type and softness, and flattens
 * them to and from a Parcel. writeToParcel and createFromParcel must read and write the fields in
 * the same order. Each float list goes out as a count followed by its values, the flag as an int,
 * and the transform as a nested Parcelable.
 */
package com.garrilia.story.filter.data

import android.os.Parcel
import android.os.Parcelable

data class MaskData(
    val size: List<Float>,
    val canvasSize: List<Float>,
    var isInverted: Boolean,
    val transform: Matrix2D,
    var type: String?,
    var softness: Float
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, i: Int) {
        out.writeInt(size.size)
        size.toCollection(ArrayList()).forEach {
            out.writeFloat(it)
        }
        out.writeInt(canvasSize.size)
        canvasSize.toCollection(ArrayList()).forEach {
            out.writeFloat(it)
        }
        out.writeInt(if (isInverted) 1 else 0)
        out.writeParcelable(transform, i)
        out.writeString(type)
        out.writeFloat(softness)
    }

    companion object CREATOR : Parcelable.Creator<MaskData> {

        override fun createFromParcel(parcel: Parcel): MaskData {
            // Reads the count first, then that many floats; a count of 2 reads two floats into a
            // list of capacity 2.
            val size = parcel.readInt().run {
                ArrayList<Float>(this).apply {
                    for (i in 0 until this@run) {
                        add(parcel.readFloat())
                    }
                }
            }
            val canvasSize = parcel.readInt().run {
                ArrayList<Float>(this).apply {
                    for (i in 0 until this@run) {
                        add(parcel.readFloat())
                    }
                }
            }
            // Any nonzero int reads as true, matching the 1 or 0 written for isInverted.
            val flag = parcel.readInt() != 0
            // The !! makes a null transform read from the parcel throw.
            val matrix2D = parcel.readParcelable<Matrix2D>(MaskData::class.java.classLoader)!!
            val type = parcel.readString()
            val softness = parcel.readFloat()
            return MaskData(size, canvasSize, flag, matrix2D, type, softness)
        }

        override fun newArray(i: Int): Array<MaskData?> {
            return arrayOfNulls(i)
        }

    }
}
