/*
 * HideAnimation pairs a TransformAnim with a type string and makes both Parcelable, writing the
 * nested animation first.
 */
package com.garrilia.story.bean

import android.os.Parcel
import android.os.Parcelable

data class HideAnimation(var transformAnim: TransformAnim, var type: String): Parcelable {
    /**
     * The TransformAnim is read inline before the string, matching writeToParcel. readString()!!
     * throws if type came back null.
     */
    constructor(parcel: Parcel) : this(
        TransformAnim.CREATOR.createFromParcel(parcel),
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        transformAnim.writeToParcel(parcel, flags)
        parcel.writeString(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HideAnimation> {
        override fun createFromParcel(parcel: Parcel): HideAnimation {
            return HideAnimation(parcel)
        }

        override fun newArray(size: Int): Array<HideAnimation?> {
            return arrayOfNulls(size)
        }
    }
}
