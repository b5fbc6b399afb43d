/*
 * Frame carries alpha, anchor point, angle, colors, border, center, corner radius and size, and
 * sends them through an Android Parcel. writeToParcel writes the fields in declaration order, and
 * the Parcel constructor reads them back in that same order, so both must change together. Each
 * list goes out as an int count followed by that many floats. The CornerRadius is written inline
 * by its own writeToParcel and read back by its CREATOR.
 */
package com.garrilia.story.bean

import android.os.Parcel
import android.os.Parcelable

data class Frame(
    val alpha: Float,
    val anchorPoint: List<Float>,
    val angle: Float,
    val backgroundColor: Int,
    val borderColor: Int,
    val borderWidth: Float,
    val center: List<Float>,
    val cornerRadius: CornerRadius,
    val size: List<Float>
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readFloat(),
        parcel.run {
            // The count comes first, then that many floats. For example, a count of 2 followed by
            // 0.5 and 0.5 gives [0.5, 0.5], and a count of 0 gives an empty list.
            val count = readInt()
            val array = arrayListOf<Float>()
            (0 until count).forEach { _ ->
                array.add(readFloat())
            }
            array
        },
        parcel.readFloat(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readFloat(),
        parcel.run {
            val count = readInt()
            val array = arrayListOf<Float>()
            (0 until count).forEach { _ ->
                array.add(readFloat())
            }
            array
        },
        CornerRadius.CREATOR.createFromParcel(parcel),
        parcel.run {
            val count = readInt()
            val array = arrayListOf<Float>()
            (0 until count).forEach { _ ->
                array.add(readFloat())
            }
            array
        }
    ) {
    }

    /**
     * Any field added here needs a matching read at the same position in the Parcel constructor,
     * or every later field is misread.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeFloat(alpha)
        parcel.writeInt(anchorPoint.count())
        anchorPoint.forEach {
            parcel.writeFloat(it)
        }
        parcel.writeFloat(angle)
        parcel.writeInt(backgroundColor)
        parcel.writeInt(borderColor)
        parcel.writeFloat(borderWidth)
        parcel.writeInt(center.count())
        center.forEach {
            parcel.writeFloat(it)
        }
        // No length or marker precedes this, so the reader must call CornerRadius.CREATOR at
        // exactly this point in the stream.
        cornerRadius.writeToParcel(parcel, flags)
        parcel.writeInt(size.count())
        size.forEach {
            parcel.writeFloat(it)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Frame> {
        override fun createFromParcel(parcel: Parcel): Frame {
            return Frame(parcel)
        }

        override fun newArray(size: Int): Array<Frame?> {
            return arrayOfNulls(size)
        }
    }
}
