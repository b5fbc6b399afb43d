/*
 * Parcels a scene as its id followed by its nullable name. The CREATOR is exposed as a static
 * field through @JvmField and reads the two values back in the same order.
 */
package com.garrilia.story.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * A scene a template suits (birthday, travel ...); its id feeds the recommendation records.
 */
data class Scenes(
    val id: Long,
    val name: String?
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(id)
        out.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Scenes> {
            override fun createFromParcel(parcel: Parcel): Scenes {
                // readString gives null back for a name written as null, which the nullable name
                // field accepts.
                return Scenes(parcel.readLong(), parcel.readString())
            }

            override fun newArray(size: Int): Array<Scenes?> {
                return arrayOfNulls(size)
            }
        }
    }
}
