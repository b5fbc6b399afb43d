/*
 * Bundles an animation type name with its TransformAnimation and parcels both. The nested
 * animation is written inline right after the type string.
 */
package com.garrilia.story.bean

import android.os.Parcel
import android.os.Parcelable

data class TextAnimation(
    val animationType: String,
    val transformAnimation: TransformAnimation
): Parcelable {
    /**
     * Reads the string first, then lets TransformAnimation's CREATOR consume its own fields from
     * the same parcel, matching the order in writeToParcel.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        TransformAnimation.CREATOR.createFromParcel(parcel)
    ){

    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(animationType)
        transformAnimation.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TextAnimation> {
            override fun createFromParcel(parcel: Parcel): TextAnimation {
                return TextAnimation(parcel)
            }

            override fun newArray(size: Int): Array<TextAnimation?> {
                return arrayOfNulls(size)
            }
        }
    }

}
