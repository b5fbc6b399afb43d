/*
 * Gradient holds a start color, an end color and an angle, and writes them to a Parcel as a long,
 * a float and another long.
 */
package com.garrilia.story.bean

import android.os.Parcel
import android.os.Parcelable

data class Gradient(
    /** 渐变色结尾颜色值 */
    var endColor: Long,

    /** 设置渐变色的角度 */
    var gradientAngle: Float,
    /** 渐变色起始颜色值 */
    var startColor: Long
): Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readFloat(),
        parcel.readLong()
    )

    /**
     * The order end color, angle, start color must match the Parcel constructor's reads. Otherwise
     * the two colors swap or the angle is read from color bytes.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(endColor)
        parcel.writeFloat(gradientAngle)
        parcel.writeLong(startColor)
    }

    override fun describeContents(): Int {
        return 0
    }
    companion object CREATOR : Parcelable.Creator<Gradient> {
        override fun createFromParcel(parcel: Parcel): Gradient {
            return Gradient(parcel)
        }

        override fun newArray(size: Int): Array<Gradient?> {
            return arrayOfNulls(size)
        }
    }
}
