/*
 * Parcels crop state as an optional image matrix, an optional video crop and the crop size list.
 * Each optional part is preceded by an int flag, 1 when present and 0 when null. createFromParcel
 * reads that flag before deciding whether to build the nested object. Writes and reads must
 * therefore stay in the same order in all three classes here.
 */
package com.garrilia.story.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * How a clip was cropped, so the crop screen can restore it: the image matrix (pictures), the
 * texture box and trim range (videos) and the size of the crop area.
 */
data class CropMedia(
    val imgMatrix: CropImgMatrix?,
    val cropVideoText: CropVideoText?,
    val cropSize: List<Int>
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes the flag 1, then the matrix's own six fields. A null matrix writes only 0, so the
        // reader must not expect its values.
        imgMatrix?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
        cropVideoText?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
        // The list goes out as an int array, so an empty list comes back as an empty list.
        parcel.writeIntArray(cropSize.toIntArray())
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CropMedia> {
        override fun createFromParcel(parcel: Parcel): CropMedia {
            // Kotlin evaluates arguments left to right, so flags and nested objects are read in
            // the order writeToParcel wrote them. Any nonzero flag counts as present. The !!
            // cannot fail for data this class wrote, since it always writes a non-null array.
            return CropMedia(
                parcel.readInt().takeIf { it != 0 }?.let { CropImgMatrix.CREATOR.createFromParcel(parcel) },
                parcel.readInt().takeIf { it != 0 }?.let { CropVideoText.CREATOR.createFromParcel(parcel) },
                parcel.createIntArray()!!.toList()
            )
        }

        override fun newArray(size: Int): Array<CropMedia?> {
            return arrayOfNulls(size)
        }
    }
}

/**
 * Size of the picture when it was cropped, and the scale and translation applied to it.
 */
data class CropImgMatrix(
    val whenCropImgWidth: Int,
    val whenCropImgHeight: Int,
    val scaleX: Float,
    val scaleY: Float,
    val transX: Float,
    val transY: Float
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Two ints, then four floats, matching the constructor order that createFromParcel relies
        // on.
        parcel.writeInt(whenCropImgWidth)
        parcel.writeInt(whenCropImgHeight)
        parcel.writeFloat(scaleX)
        parcel.writeFloat(scaleY)
        parcel.writeFloat(transX)
        parcel.writeFloat(transY)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CropImgMatrix> {
        override fun createFromParcel(parcel: Parcel): CropImgMatrix {
            return CropImgMatrix(
                parcel.readInt(), parcel.readInt(),
                parcel.readFloat(), parcel.readFloat(), parcel.readFloat(), parcel.readFloat()
            )
        }

        override fun newArray(size: Int): Array<CropImgMatrix?> {
            return arrayOfNulls(size)
        }
    }
}

/**
 * Texture coordinates of the kept part of a video frame and the kept time range.
 */
data class CropVideoText(
    val textureVertex: List<Float>,
    val startMs: Long,
    val endMs: Long
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes the array first, then the start and end times. For example, a clip kept from 1000
        // to 3000 ms writes 1000 and then 3000 after the vertices.
        parcel.writeFloatArray(textureVertex.toFloatArray())
        parcel.writeLong(startMs)
        parcel.writeLong(endMs)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CropVideoText> {
        override fun createFromParcel(parcel: Parcel): CropVideoText {
            // The float array has to be read before the two longs. Swapping the reads would take
            // array bytes as times.
            return CropVideoText(parcel.createFloatArray()!!.toList(), parcel.readLong(), parcel.readLong())
        }

        override fun newArray(size: Int): Array<CropVideoText?> {
            return arrayOfNulls(size)
        }
    }
}
