/*
 * Describes a music track with beat times, name, time range, volume, optional display name, type
 * and loop flag, and parcels these fields in that fixed order.
 */
package com.garrilia.story.bean

import android.os.Parcel
import android.os.Parcelable

data class Music(
    var beatTimes: MutableList<Double>,
    var name: String,
    var timeRange: TimeRange,
    var volume: Float,
    var displayName: String?,
    var musicType: Int = 0,
    var isLoop: Boolean = false
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // The list length goes first so createFromParcel knows how many doubles to read back; an
        // empty list writes just 0.
        writeInt(beatTimes.size)
        beatTimes.forEach { writeDouble(it) }
        writeString(name)
        // TimeRange is written inline rather than through writeParcelable, so it must be read back
        // with TimeRange.CREATOR at this exact position.
        timeRange.writeToParcel(this, flags)
        writeFloat(volume)
        writeString(displayName)
        writeInt(musicType)
        // The Boolean is stored as an int, 1 for true and 0 for false, and on reading any non-zero
        // value means true.
        writeInt(if (isLoop) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Music> = object : Parcelable.Creator<Music> {
            override fun createFromParcel(source: Parcel): Music = Music(
                ArrayList<Double>().apply {
                    repeat(source.readInt()) {
                        add(
                            source.readDouble()
                        )
                    }
                },
                source.readString()!!,
                TimeRange.CREATOR.createFromParcel(source),
                source.readFloat(),
                source.readString(),
                source.readInt(),
                source.readInt() != 0
            )
            override fun newArray(size: Int): Array<Music?> = arrayOfNulls(size)
        }
    }
}
