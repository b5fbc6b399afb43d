/*
 * Writes a version, a platform and an optional list of EditorClip objects into a Parcel and
 * rebuilds them from it. The list is written as a 0/1 presence flag, then its size, then each clip
 * through EditorClip's own writeToParcel. The private constructor reads these values in exactly
 * that order.
 */
package com.garrilia.story.bean

import android.os.Parcel
import android.os.Parcelable

data class ExportConfig(
    val version: Int,
    val platform: String,
    val clipList: ArrayList<EditorClip>? = null
) : Parcelable {

    private constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        if (parcel.readInt() == 0) {
            null
        } else {
            val clipList = ArrayList<EditorClip>()
            // The size is read once, when the range is built, so each pass reads one clip. For
            // example, flag 1 followed by size 2 reads two clips.
            for (index in 0 until parcel.readInt()) {
                clipList.add(EditorClip.CREATOR.createFromParcel(parcel))
            }
            clipList
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(version)
        parcel.writeString(platform)
        if (clipList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(clipList.size)
            clipList.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ExportConfig> {
        override fun createFromParcel(parcel: Parcel): ExportConfig {
            return ExportConfig(parcel)
        }

        override fun newArray(size: Int): Array<ExportConfig?> {
            return arrayOfNulls(size)
        }
    }

}
