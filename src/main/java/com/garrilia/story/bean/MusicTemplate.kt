/*
 * MusicTemplate carries a template's metadata, download state and optional tags and author across
 * Android Parcel boundaries. writeToParcel writes the fields in a fixed order, and CREATOR reads
 * them back in exactly that order, so adding or reordering a field means changing both together.
 * Each nullable nested value is preceded by a 0 or 1 presence flag so the reader knows whether
 * data follows.
 */
package com.garrilia.story.bean

import android.os.Parcel
import android.os.Parcelable

data class MusicTemplate(
    var templateId: Long = 0,
    var name: String? = null,
    var staticUrl: String? = null,
    var templateUrl: String? = null,
    var templateSize: String? = null,
    var templateMd5: String? = null,
    var duration: Long = 0,
    var payed: Int = 0,
    var hot: Int = 0,
    var latest: Int = 0,
    var config: String? = null,
    var tags: ArrayList<Tag>? = null,
    var aut: Author? = null,
    var isDownload: Boolean = false,
    var musicSavePath: String? = null,
    var status: Int = 0
) : Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(templateId)
        out.writeString(name)
        out.writeString(staticUrl)
        out.writeString(templateUrl)
        out.writeString(templateSize)
        out.writeString(templateMd5)
        out.writeLong(duration)
        out.writeInt(payed)
        out.writeInt(hot)
        out.writeInt(latest)
        out.writeString(config)
        // A 0 flag marks null tags; otherwise a 1 flag comes first, then the count, then each Tag.
        // The reader rebuilds the list with that count as its capacity.
        if (tags == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(tags!!.size)
            tags!!.forEach {
                it.writeToParcel(out, flags)
            }
        }
        // The same presence flag guards the author, so on read a 0 yields null without consuming
        // any Author data.
        if (aut == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            aut?.writeToParcel(out, flags)
        }
        // The Boolean is stored as an int, and the reader treats any nonzero value as true.
        out.writeInt(if (isDownload) 1 else 0)
        out.writeString(musicSavePath)
        out.writeInt(status)
    }


    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MusicTemplate> {
            // Arguments are evaluated left to right, so this constructor call consumes the parcel
            // in the same order that writeToParcel wrote it.
            override fun createFromParcel(parcel: Parcel) = MusicTemplate(
                parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readLong(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt().let { count ->
                    ArrayList<Tag>(count).apply {
                        // For example, a list of 3 tags is read as flag 1, count 3, then three Tag
                        // records.
                        repeat(count) {
                            add(Tag.CREATOR.createFromParcel(parcel))
                        }
                    }
                },
                if (parcel.readInt() == 0) null else Author.CREATOR.createFromParcel(parcel),
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readInt(),
            )

            override fun newArray(size: Int) = arrayOfNulls<MusicTemplate>(size)
        }
    }
}
