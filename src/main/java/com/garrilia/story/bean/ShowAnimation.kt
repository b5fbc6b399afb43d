/*
 * Pairs a TransformAnim with a type string for Parcel transport. The nested object writes itself
 * first and the string follows, and reading follows the same order.
 */
package com.garrilia.story.bean

import android.os.Parcel
import android.os.Parcelable

data class ShowAnimation(
    var transformAnim: TransformAnim,  //动画参数
    var type: String, //动画类型
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        transformAnim.writeToParcel(parcel, flags)
        parcel.writeString(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ShowAnimation> {
        override fun createFromParcel(parcel: Parcel): ShowAnimation {
            // A null type written here would make the !! read throw.
            return ShowAnimation(
                TransformAnim.CREATOR.createFromParcel(parcel),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<ShowAnimation?> {
            return arrayOfNulls(size)
        }
    }
}
