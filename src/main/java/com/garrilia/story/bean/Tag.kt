/*
 * Pairs a required id with optional text and makes the pair Parcelable.
 */
package com.garrilia.story.bean

import android.os.Parcel
import android.os.Parcelable

data class Tag(
    val id: String,
    val text:String?)
    :Parcelable
{
     // The id is read with !!, so a null there throws. The text is read as it is because it may be
     // null, and a null written by writeString reads back as null.
     private constructor(parcel: Parcel) : this(
         parcel.readString()!!,
         parcel.readString()
     )

     override fun writeToParcel(parcel: Parcel, flags: Int) {
         parcel.writeString(id)
         parcel.writeString(text)
     }

     override fun describeContents(): Int {
         return 0
     }

     companion object {
         @JvmField
         val CREATOR = object : Parcelable.Creator<Tag> {
             override fun createFromParcel(parcel: Parcel): Tag {
                 return Tag(parcel)
             }

             override fun newArray(size: Int): Array<Tag?> {
                 return arrayOfNulls(size)
             }
         }
     }
 }
