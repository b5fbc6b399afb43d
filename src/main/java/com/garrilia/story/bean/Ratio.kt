/*
 * Wraps one RatioType and parcels it by its enum constant name. Reading uses valueOf, so a name
 * that RatioType does not define, or a null string, throws.
 */
package com.garrilia.story.bean

import android.os.Parcel
import android.os.Parcelable

data class Ratio(var key: RatioType) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key.name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Ratio> {
        override fun createFromParcel(parcel: Parcel): Ratio {
            return Ratio(RatioType.valueOf(parcel.readString()!!))
        }

        override fun newArray(size: Int): Array<Ratio?> {
            return arrayOfNulls(size)
        }
    }

}
