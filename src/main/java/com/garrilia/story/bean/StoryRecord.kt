/*
 * Stores one template record as a Parcelable: its ids, six tag strings, an Int type and a time.
 * writeToParcel emits the eleven fields in constructor order, and createFromParcel reads them back
 * in that same order, so any added field must go into both at the matching position.
 */
package com.garrilia.story.bean

import android.os.Parcel
import android.os.Parcelable

data class StoryRecord(
        val _id: Long = 0,
        var templateId: Long = 0,
        var classifyId: Long = 0,
        var scenes: String? = null,
        var tags: String? = null,
        var stylesTags: String? = null,
        var dynamicTags: String? = null,
        var materialTags: String? = null,
        var feelingTags: String? = null,
        var type: Int = 0,
        var time: Long = 0
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(_id)
        parcel.writeLong(templateId)
        parcel.writeLong(classifyId)
        parcel.writeString(scenes)
        parcel.writeString(tags)
        parcel.writeString(stylesTags)
        parcel.writeString(dynamicTags)
        parcel.writeString(materialTags)
        parcel.writeString(feelingTags)
        // type is the only Int here; writing it with writeLong would shift every later read.
        parcel.writeInt(type)
        parcel.writeLong(time)
    }

    companion object CREATOR : Parcelable.Creator<StoryRecord> {
        override fun createFromParcel(parcel: Parcel): StoryRecord {
            // Arguments are positional, so each read must line up with the constructor parameter
            // at the same index.
            return StoryRecord(
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<StoryRecord?> {
            return arrayOfNulls(size)
        }
    }
}
