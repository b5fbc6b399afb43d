/*
 * Holds alpha, angle, distance, duration, a rotate flag, x and y scale, and a transition type for
 * an animation, and parcels them field by field. createFromParcel reads back the same sequence
 * that writeToParcel writes.
 */
package com.garrilia.story.bean

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

data class TransformAnim(
    var alpha: Float,
    var angle: Float,
    var distance: Float,
    var duration: Float,
    var enableRotate: Boolean,
    var scaleX: Float,
    var scaleY: Float,
    var transitionType: String
) : Parcelable {

    @SuppressLint("ParcelCreator")
    companion object CREATOR : Parcelable.Creator<TransformAnim> {
        /**
         * The read order must mirror writeToParcel: four floats, then the boolean as an int, then
         * two floats, then the string. The !! on the string fails if it is absent.
         */
        override fun createFromParcel(parcel: Parcel): TransformAnim = TransformAnim(
            parcel.readFloat(),
            parcel.readFloat(),
            parcel.readFloat(),
            parcel.readFloat(),
            parcel.readInt() != 0,
            parcel.readFloat(),
            parcel.readFloat(),
            parcel.readString()!!
        )

        override fun newArray(size: Int): Array<out TransformAnim?> = arrayOfNulls(size)
    }


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeFloat(alpha)
        out.writeFloat(angle)
        out.writeFloat(distance)
        out.writeFloat(duration)
        // The flag is stored as 1 or 0, and reading treats any nonzero value as true.
        out.writeInt(if (enableRotate) 1 else 0)
        out.writeFloat(scaleX)
        out.writeFloat(scaleY)
        out.writeString(transitionType)
    }
}
