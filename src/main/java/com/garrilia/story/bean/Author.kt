/*
 * Holds an author's three string fields and parcels them in the order id, nm, hp. The reader
 * asserts that each string is non-null, which the non-null properties guarantee for data written
 * by writeToParcel.
 */
package com.garrilia.story.bean

import android.os.Parcel
import android.os.Parcelable

data class Author(
    val id: String,
    val nm: String,
    val hp: String,
) :Parcelable  {
    /**
     * Prints all three fields in a compact form.
     */
    override fun toString(): String {
        return "Author(id:$id,nm:$nm,hp:$hp)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(nm)
        parcel.writeString(hp)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Author> {
        override fun createFromParcel(parcel: Parcel): Author {
            return Author(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
            )
        }

        override fun newArray(size: Int): Array<Author?> {
            return arrayOfNulls(size)
        }
    }
}
