/*
 * GuideInfoBean carries the resource ids of a guide's title, subtitle and raw video, and passes
 * them through a Parcel as three ints.
 */
package com.garrilia.story.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.RawRes
import androidx.annotation.StringRes

data class GuideInfoBean(@StringRes val titleRes: Int, @StringRes val subtitleRes: Int,@RawRes val videoRes: Int):Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt()
    )

    /**
     * The ints go out as title, subtitle, video, the same order the Parcel constructor reads them.
     * The ids travel as plain ints, not as resolved strings or media.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(titleRes)
        parcel.writeInt(subtitleRes)
        parcel.writeInt(videoRes)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GuideInfoBean> {
        override fun createFromParcel(parcel: Parcel): GuideInfoBean {
            return GuideInfoBean(parcel)
        }

        override fun newArray(size: Int): Array<GuideInfoBean?> {
            return arrayOfNulls(size)
        }
    }
}
