/*
 * Carries a text sticker's sizes, matrix, style, text, id, time range, transform values and
 * user-added flag through an Android Parcel. writeToParcel emits the fields in one fixed order,
 * and createFromParcel reads them back in that same order. Adding, removing or reordering a field
 * therefore means changing both methods together. Nested Matrix2D, StyleData and TimeRange values
 * read and write themselves inline, with no length prefix.
 */
package com.garrilia.story.bean

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class TextSticker(
    var canvasSize: MutableList<Float>,
    var stickerSize: MutableList<Float>,
    var stickerTransform: Matrix2D,
    var styleData: StyleData,
    var text: String,
    var uuid: String,
    var timeRange: TimeRange,
    var transform: MutableList<Float>,
    var isByUserAdd: Boolean = false
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<TextSticker> {
        override fun createFromParcel(parcel: Parcel): TextSticker = TextSticker(
            mutableListOf<Float>().apply {
                // Each float list travels as a length prefix followed by its elements. Writing
                // [1f, 2f] puts 2, 1.0, 2.0 in the parcel, and a prefix of 0 reads back as an
                // empty list.
                val length = parcel.readInt()
                for (i in 0 until length) {
                    add(parcel.readFloat())
                }
            },
            mutableListOf<Float>().apply {
                val length = parcel.readInt()
                for (i in 0 until length) {
                    add(parcel.readFloat())
                }
            },
            Matrix2D.CREATOR.createFromParcel(parcel),
            StyleData.CREATOR.createFromParcel(parcel),
            parcel.readString()!!,
            parcel.readString()!!,
            TimeRange.CREATOR.createFromParcel(parcel),
            mutableListOf<Float>().apply {
                val length = parcel.readInt()
                for (i in 0 until length) {
                    add(parcel.readFloat())
                }
            },
            parcel.readInt() != 0
        )

        override fun newArray(size: Int): Array<out TextSticker?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(canvasSize.size)
        canvasSize.forEach {
            out.writeFloat(it)
        }
        out.writeInt(stickerSize.size)
        stickerSize.forEach {
            out.writeFloat(it)
        }
        stickerTransform.writeToParcel(out, flags)
        styleData.writeToParcel(out, flags)
        out.writeString(text)
        out.writeString(uuid)
        timeRange.writeToParcel(out, flags)
        out.writeInt(transform.size)
        transform.forEach {
            out.writeFloat(it)
        }
        // The flag is written as 1 or 0, because the parcel stores it as an int.
        out.writeInt(if (isByUserAdd) 1 else 0)
    }
}
