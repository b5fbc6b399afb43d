/*
 * Holds one clip's editing settings (filters, effects, timing, speed, volume, mask, background,
 * crop and source) and carries them across Android parcels. writeToParcel writes every field in a
 * fixed order, and the Parcel constructor reads them back in that same order; CREATOR routes
 * unparcelling to that constructor. Enums travel as their names, and the nullable sourceType,
 * backgroundFill and cropMedia are each preceded by a 1/0 presence flag.
 */
package com.garrilia.story.bean

import android.os.Parcel
import android.os.Parcelable
import com.garrilia.story.filter.data.MaskData

data class Clip(
    val backgroundType: BaseBackgroundType, var cameraEffect: CameraEffectType, var contentName: String,
    var fillMode: VideoFillMode, var filter: String?, var effect: String?, var isEditable: Boolean, var mediaType: MediaType, var orientation: Orientation,
    var speed: Float, var timeRange: TimeRange, var volume: Float,
    val contentID: String?, val specialFilter: String?,
    val sourceType: ClipSourceType?,
    val selfMaskType: String?,
    var maskData: MaskData?,
    var backgroundFill: BackgroundFill?,
    var cropMedia: CropMedia?,
    val introEffect: String?,
    val outroEffect: String?,
    val wholeEffect: String?,
    var userFilter: String?,
) : Parcelable {

    /**
     * Joins only the listed fields into one string. Kotlin string concatenation turns each null
     * into the text "null", so a clip with contentID "a" and a null filter starts "anull". Clips
     * that differ only in speed, volume or other omitted fields produce the same string.
     */
    fun hashStr(): String {
        return "" + contentID + filter + effect + specialFilter + selfMaskType + timeRange.hashStr()
    }

    /**
     * The read order must mirror writeToParcel exactly; moving one field on either side shifts
     * every later read. valueOf throws on an unknown enum name, and !! throws if a non-null string
     * field comes back null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable<Parcelable>(Clip::class.java.classLoader) as BaseBackgroundType,
        CameraEffectType.valueOf(parcel.readString()!!),
        parcel.readString()!!,
        VideoFillMode.valueOf(parcel.readString()!!),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt() != 0,
        MediaType.valueOf(parcel.readString()!!),
        Orientation.valueOf(parcel.readString()!!),
        parcel.readFloat(),
        TimeRange.CREATOR.createFromParcel(parcel),
        parcel.readFloat(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().takeIf { it != 0 }?.let { ClipSourceType.CREATOR.createFromParcel(parcel) },
        parcel.readString(),
        parcel.readParcelable<Parcelable>(Clip::class.java.classLoader) as MaskData?,
        parcel.readInt().takeIf { it != 0 }?.let { BackgroundFill.CREATOR.createFromParcel(parcel) },
        parcel.readInt().takeIf { it != 0 }?.let { CropMedia.CREATOR.createFromParcel(parcel) },
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Written with its class info, so the reader needs a class loader to rebuild the concrete
        // type.
        parcel.writeParcelable(backgroundType as Parcelable, flags)
        parcel.writeString(cameraEffect.name)
        parcel.writeString(contentName)
        parcel.writeString(fillMode.name)
        parcel.writeString(filter)
        parcel.writeString(effect)
        // Stored as 1 or 0; the reader treats any nonzero value as true.
        parcel.writeInt(if (isEditable) 1 else 0)
        parcel.writeString(mediaType.name)
        parcel.writeString(orientation.name)
        parcel.writeFloat(speed)
        // Written inline with no presence flag, which relies on timeRange being non-null.
        timeRange.writeToParcel(parcel, flags)
        parcel.writeFloat(volume)
        parcel.writeString(contentID)
        parcel.writeString(specialFilter)
        // Writes a flag 1 followed by the payload, or just 0; the reader creates the object only
        // after reading a nonzero flag.
        sourceType?.let {
            parcel.writeInt(1)
            sourceType.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
        parcel.writeString(selfMaskType)
        // Unlike the flagged fields, a null here is handled by writeParcelable and readParcelable
        // themselves.
        parcel.writeParcelable(maskData as Parcelable?, flags)
        backgroundFill?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
        cropMedia?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
        parcel.writeString(introEffect)
        parcel.writeString(outroEffect)
        parcel.writeString(wholeEffect)
        parcel.writeString(userFilter)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Clip> {
            // Delegates to the Parcel constructor, which consumes the fields in write order.
            override fun createFromParcel(parcel: Parcel): Clip {
                return Clip(parcel)
            }

            override fun newArray(size: Int): Array<Clip?> {
                return arrayOfNulls(size)
            }
        }
    }
}
