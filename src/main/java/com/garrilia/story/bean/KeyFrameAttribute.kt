/*
 * Describes one keyframe: a value reached at a given time, with a curve governing the transition.
 * It is parceled as two floats followed by the curve.
 */
package com.garrilia.story.bean

import android.os.Parcel
import android.os.Parcelable

data class KeyFrameAttribute(
    var value: Float,
    var time: Float,
    var curve: BaseKeyFrameCurve
) : Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeFloat(value)
        parcel.writeFloat(time)
        // writeParcelable stores the curve's class name, so reading can rebuild whichever
        // BaseKeyFrameCurve subtype was written.
        parcel.writeParcelable(curve, flags)
    }

    companion object CREATOR : Parcelable.Creator<KeyFrameAttribute> {
        /**
         * Arguments are read in write order, value and then time. The !! throws if the curve comes
         * back as null.
         */
        override fun createFromParcel(parcel: Parcel) = KeyFrameAttribute(
            parcel.readFloat(), parcel.readFloat(),
            parcel.readParcelable(KeyFrameAttribute::class.java.classLoader)!!
        )

        override fun newArray(size: Int) = arrayOfNulls<KeyFrameAttribute>(size)
    }
}
