/*
 * Carries four shadow settings and writes them into a Parcel. CREATOR reads them back in the same
 * order they were written, so both sides must change together.
 */
package com.garrilia.story.bean

import android.os.Parcel
import android.os.Parcelable

data class ShadowScheme(
    var alpha: Float, //阴影透明度，阴影颜色中的alpha
    var blurRadius: Float, //阴影模糊半径
    var colorValue: Long, //阴影颜色
    var isEnabled: Boolean,  //阴影是否开启
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeFloat(alpha)
        parcel.writeFloat(blurRadius)
        parcel.writeLong(colorValue)
        // The Boolean is sent as an int, 1 or 0, and any nonzero value reads back as true.
        parcel.writeInt(if (isEnabled) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ShadowScheme> {
        override fun createFromParcel(parcel: Parcel): ShadowScheme {
            return ShadowScheme(
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readLong(),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<ShadowScheme?> {
            return arrayOfNulls(size)
        }
    }
}
